/*
 * A panel holding a JList whose model is a TaskListModel, so the list shows the scheduler's tasks.
 * update makes the model fire a change, then invalidates the list and reinstalls its UI delegate
 * so the rows are redrawn. getInstance lazily creates one shared panel.
 */
package com.briviza.ops.publisher.composer.gui.spooler;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;

public class OpsSpoolerPanel extends JPanel {

	private static OpsSpoolerPanel instance;

	private javax.swing.JList taskList = null;

	private TaskListModel model;

	public OpsSpoolerPanel() {
		super();
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		setSize(new Dimension(513, 287));
		add(getTaskList(), BorderLayout.CENTER);
		model = new TaskListModel();
		taskList.setModel(model);
	}

	public ListModel getModel() {
		return model;
	}

	/**
	 * Replaces both the field and the list's model, so update refreshes the model that is actually
	 * on display.
	 */
	public void setModel(TaskListModel model) {
		this.model = model;
		taskList.setModel(model);
	}

	public static OpsSpoolerPanel getInstance() {
		if (instance == null) {
			instance = new OpsSpoolerPanel();
			return instance;
		} else {
			return instance;
		}
	}

	public void update() {
		model.refresh();
		taskList.invalidate();
		taskList.updateUI();
	}

	private javax.swing.JList getTaskList() {
		if (taskList == null) {
			taskList = new javax.swing.JList();
		}
		return taskList;
	}

}
