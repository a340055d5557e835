/*
 * Sorts manual explorer detail rows. Column 0 is not sorted; columns 1 and 2 compare identifier
 * and title, 3 the customized flag, 4 the author and 5 the getProcNumber value, with all text
 * compared ignoring case. A new column starts descending, and a repeat call with the same column
 * toggles.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerDetailsContentViewerComparator extends ViewerComparator {

	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * Both constructors reset this to 0, so a new instance sorts ascending.
	 */
	private int direction = DESCENDING;

	public ManualExplorerDetailsContentViewerComparator() {
		this.propertyIndex = 0;
		direction = 0;
	}

	public ManualExplorerDetailsContentViewerComparator(int column) {
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Starting from a new instance: setColumn(3) selects column 3 descending (SWT.DOWN); a second
	 * setColumn(3) switches to ascending (SWT.UP).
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
		if (e1 instanceof ManualExplorerTableElement) {
			ManualExplorerTableElement first = (ManualExplorerTableElement) e1;
			ManualExplorerTableElement second = (ManualExplorerTableElement) e2;
			switch (propertyIndex) {
			case 0:				
				// Column 0 always compares equal, so the viewer's stable sort keeps the input
				// order.
				break;
			case 1:
				rc = first.getElementIdentifier().compareToIgnoreCase(second.getElementIdentifier());
				break;
			case 2:
				rc = first.getElementTitle().compareToIgnoreCase(second.getElementTitle());
				break;
			case 3:
				// In ascending order, non-customized rows come before customized ones; descending
				// reverses this.
				if (first.isCustomizedByAirline() == second.isCustomizedByAirline()) {
					rc = 0;					
				} else if (first.isCustomizedByAirline()) {
					rc = 1;
				} else {
					rc = -1;
				}
				break;				
			case 4 :				
				rc = first.getAuthor().compareToIgnoreCase(second.getAuthor());
				break;
			case 5 : 
				// A null number counts as "", so null and empty compare equal and, in ascending
				// order, sort before any non-empty value.
				if (first.getProcNumber() == null && second.getProcNumber() == null) {
					rc = 0;
				} else if (first.getProcNumber() == null) {
					rc = "".compareToIgnoreCase(second.getProcNumber());
				} else if (second.getProcNumber() == null) {
					rc = first.getProcNumber().compareToIgnoreCase("");
				} else {
					rc = first.getProcNumber().compareToIgnoreCase(second.getProcNumber());
				}				
				break;
				
			default:
				rc = 0;
				break;
			}

			// Descending negates the ascending result. Pairs whose first element has another type
			// stay equal.
			if (direction == DESCENDING) {
				rc = -rc;
			}	
		}
		return rc;
	}

}
