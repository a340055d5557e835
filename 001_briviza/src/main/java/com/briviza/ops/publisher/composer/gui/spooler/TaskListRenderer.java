/*
 * Shows each spooler task as "Thread" followed by its id. The background is white while the task
 * runs and green once it is done. If it finished with an exception, the background is red and the
 * exception message is appended.
 */
package com.briviza.ops.publisher.composer.gui.spooler;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TaskListRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

		OpsSpoolerThread o = (OpsSpoolerThread) value;
		this.setText("Thread" + o.getId());
		if (o.isDone()) {
			if (o.getException() != null) {
				setBackground(Color.red);
				setText("Thread" + o.getId() + " " + o.getException().getMessage());
			} else {
				setBackground(Color.green);
			}
		} else {
			setBackground(Color.white);
		}

		return this;
	}
}
