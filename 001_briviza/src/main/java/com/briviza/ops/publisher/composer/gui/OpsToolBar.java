/*
 * Builds a toolbar with a single Spooler button, and clicking it shows the spooler frame taken
 * from that frame's shared instance.
 */
package com.briviza.ops.publisher.composer.gui;

import com.briviza.ops.publisher.composer.gui.spooler.OpsSpoolerFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class OpsToolBar extends JToolBar implements ActionListener {


	JButton spooler;

	private static OpsToolBar instance;

	public OpsToolBar() {
		initialize();
	}

	private void initialize() {
		spooler = new JButton("Spooler");
		spooler.setActionCommand(OpsAction.SHOW_SPOOLER.toString());
		spooler.addActionListener(this);
		add(spooler);
	}

	/**
	 * Lazily creates the shared toolbar on the first call, and later calls return that same
	 * instance.
	 */
	public static OpsToolBar getInstance() {
		if (instance == null) {
			instance = new OpsToolBar();
		} else {
			return instance;
		}
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		OpsSpoolerFrame f = OpsSpoolerFrame.getInstance();
		f.setVisible(true);
		
		
	}

}
