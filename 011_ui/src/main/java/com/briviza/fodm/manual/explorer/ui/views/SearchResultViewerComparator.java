/*
 * Orders SearchResultElement rows by the column index last chosen. Text columns are compared
 * case-insensitively, and the customized flag puts false before true. The result is negated when
 * the direction is descending. Both constructors set direction to 0, which means ascending,
 * overriding the field initializer.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.domain.explorer.SearchResultElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class SearchResultViewerComparator extends ViewerComparator {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;

	public SearchResultViewerComparator() {
		this.propertyIndex = 0;
		direction = 0;
	}

	public SearchResultViewerComparator(int column) {
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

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

	public int compare(Viewer viewer, Object e1, Object e2) {
		int rc = 0;
		// Anything else yields 0, and so do index 0 and unknown indexes, which leaves those rows
		// in input order.
		if (e1 instanceof SearchResultElement) {
			SearchResultElement p1 = (SearchResultElement) e1;
			SearchResultElement p2 = (SearchResultElement) e2;
			switch (propertyIndex) {
			case 0:
				rc = 0;
				break;
			case 1:
				rc = p1.getElementIdentifier().compareToIgnoreCase(p2.getElementIdentifier());
				break;
			case 2:
				rc = p1.getElementLabel().compareToIgnoreCase(p2.getElementLabel());
				break;
			case 3:
				if (p1.isCustomized() == p2.isCustomized()) {
					rc = 0;
				} else {
					// A customized p1 against a plain p2 gives 1 ascending, and -1 after the
					// descending negation.
					rc = p1.isCustomized() ? 1 : -1;
				}
				break;
			case 4:
				rc = p1.getAuthor().compareToIgnoreCase(p2.getAuthor());
				break;
			case 5:
				rc = p1.getPath().compareToIgnoreCase(p2.getPath());
				break;
			default:
				rc = 0;
			}
			if (direction == DESCENDING) {
				rc = -rc;
			}
		}
		return rc;
	}
}
