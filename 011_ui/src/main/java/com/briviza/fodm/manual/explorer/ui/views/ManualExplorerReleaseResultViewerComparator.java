package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Sorts release result rows in the same column order as the release result label provider. A new
 * comparator starts ascending on column 0.
 */
public class ManualExplorerReleaseResultViewerComparator extends ViewerComparator {

	private int propertyIndex;
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;

	/**
	 * Creates a new ManualExplorerReleaseResultViewerComparator ViewerComparator
	 */
	public ManualExplorerReleaseResultViewerComparator() {
		this.propertyIndex = 0;
		direction = 0;
	}

	/**
	 * Creates a new ManualExplorerReleaseResultViewerComparator
	 * 
	 * @param column the column
	 */
	public ManualExplorerReleaseResultViewerComparator(int column) {
		this.propertyIndex = column;
		direction = 0;
	}

	/**
	 * Returns the sort direction
	 * 
	 * @return the sort direction
	 */
	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Sets the sort column
	 * 
	 * @param column the sort column
	 */
	public void setColumn(int column) {
		// The same column flips between 1 and 0. A different column resets to DESCENDING.
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int rc = 0;
		// Elements that are not table elements compare as equal. The sorted column's getter must
		// not return null.
		if (e1 instanceof ManualExplorerTableElement) {
			ManualExplorerTableElement left = (ManualExplorerTableElement) e1;
			ManualExplorerTableElement right = (ManualExplorerTableElement) e2;
			switch (this.propertyIndex) {
			case 0:
				rc = left.getElementIdentifier().compareToIgnoreCase(right.getElementIdentifier());
				break;
			case 1:
				rc = left.getElementTitle().compareToIgnoreCase(right.getElementTitle());
				break;
			case 2:
				rc = left.getPath().compareToIgnoreCase(right.getPath());
				break;
			case 3:
				rc = left.getStatus().compareToIgnoreCase(right.getStatus());
				break;
			// Unknown columns give 0, so the order is left as it is.
			default:
				rc = 0;
			}
			// If descending order, flip the direction
			if (direction == DESCENDING) {
				rc = -rc;
			}
		}
		return rc;
	}
}
