/*
 * A list model that reads the scheduler's task map live on every call, so the rows follow the
 * map's insertion order.
 */
package com.briviza.ops.publisher.composer.gui.spooler;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataListener;

public class TaskListModel extends AbstractListModel {

	private static final long serialVersionUID = -5920647820695758939L;

	OpsSpoolerScheduler scheduler = OpsSpoolerScheduler.getInstance();

	public void addListDataListener(ListDataListener l) {

	}

	public Object getElementAt(int index) {

		// Copies the map values into a new list on every call in order to reach the element at
		// index.
		ArrayList<OpsSpoolerThread> al = new ArrayList<OpsSpoolerThread>(scheduler.getThreads().values());
		return al.get(index);

	}

	public int getSize() {
		return scheduler.getThreads().size();
	}

	public void refresh() {
		fireContentsChanged(this, 0, scheduler.getThreads().size());
	}

	public void removeListDataListener(ListDataListener l) {

	}

}
