/*
 * Orders allocation table rows by the Msn, Registration, Model or Fsn text for columns 0 to 3,
 * ignoring case; other columns compare as equal. The caller invokes setColumn on a header click
 * and reads getDirection for the sort arrow.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableAllocationTableElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerDetailsAllocationTableViewerComparator extends ViewerComparator {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * Both constructors reset this to 0, so a new instance starts ascending.
	 */
	private int direction = DESCENDING;

	public ManualExplorerDetailsAllocationTableViewerComparator() {
		this.propertyIndex = 0;
		direction = 0;
	}
	
	public ManualExplorerDetailsAllocationTableViewerComparator(int column) {
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Starting from a new instance: setColumn(1) selects column 1 with direction 1 (SWT.DOWN);
	 * setColumn(1) again flips to 0 (SWT.UP); setColumn(0) then returns to descending.
	 */
	public void setColumn(int column) {
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; do a descending sort
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int rc = 0;
		if (e1 instanceof ManualExplorerTableAllocationTableElement) {
			ManualExplorerTableAllocationTableElement first = (ManualExplorerTableAllocationTableElement) e1;
			ManualExplorerTableAllocationTableElement second = (ManualExplorerTableAllocationTableElement) e2;
			switch (propertyIndex) {
			case 0: 				
				rc = first.getElementMsn().compareToIgnoreCase(second.getElementMsn());
				break;
			case 1:
				rc = first.getElementRegistration().compareToIgnoreCase(second.getElementRegistration());
				break;
			case 2:
				rc = first.getElementModel().compareToIgnoreCase(second.getElementModel());
				break;
			case 3:				
				rc = first.getElementFsn().compareToIgnoreCase(second.getElementFsn());
				break;				
			default:
				rc = 0;
				break;
			}

			// Negating rc reverses the order. Pairs whose first element is not an allocation row
			// stay at 0.
			if (direction == DESCENDING) {
				rc = -rc;
			}
		}
		
		return rc;
	}

}
