/*
 * A window that shows the spooler task list and refreshes it whenever the OpsSpoolerScheduler
 * notifies its observers. It registers itself with the scheduler while it is being built.
 * getInstance creates one shared frame the first time it is called.
 */
package com.briviza.ops.publisher.composer.gui.spooler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;

public class OpsSpoolerFrame extends JFrame implements Observer {

	private static OpsSpoolerFrame instance;

	private OpsSpoolerPanel spoolerList = null;

	public OpsSpoolerFrame() {
		super();
		initialize();
	}

	private void initialize() {
		OpsSpoolerScheduler.getInstance().addObserver(this);
		this.setSize(new Dimension(516, 258));
		this.setContentPane(getSpoolerList());
		this.setTitle("Spooler");
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(OpsSpoolerPanel.getInstance(), BorderLayout.CENTER);
	}

	public static OpsSpoolerFrame getInstance() {
		if (instance == null) {
			instance = new OpsSpoolerFrame();
			return instance;
		} else {
			return instance;
		}
	}

	private OpsSpoolerPanel getSpoolerList() {
		if (spoolerList == null) {
			spoolerList = new OpsSpoolerPanel();
		}
		return spoolerList;
	}

	/**
	 * Runs on whichever thread makes the scheduler notify, for example a worker thread that is
	 * ending a task. The refresh happens while holding this frame's monitor.
	 */
	public void update(Observable o, Object event) {
		synchronized (this) {
			update();
		}
	}

	private void update() {
		getSpoolerList().update();
	}

}
