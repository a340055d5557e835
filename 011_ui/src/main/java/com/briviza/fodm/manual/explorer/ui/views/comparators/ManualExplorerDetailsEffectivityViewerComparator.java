/*
 * Orders effectivity rows by Msn text (column 0), check flag (1) or solution id (2), ignoring case
 * for text; other columns compare as equal. setColumn chooses the column and direction, and
 * getDirection maps the direction to SWT.UP or SWT.DOWN for the header arrow.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableEffectivityElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerDetailsEffectivityViewerComparator extends ViewerComparator {

	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * Both constructors reset this to 0, so a new instance sorts ascending.
	 */
	private int direction = DESCENDING;

	public ManualExplorerDetailsEffectivityViewerComparator() {
		this.propertyIndex = 0;
		direction = 0;
	}
	
	public ManualExplorerDetailsEffectivityViewerComparator(int column) {
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Starting from a new instance (column 0, direction 0): setColumn(0) gives descending
	 * (SWT.DOWN); setColumn(1) moves to the check column, still descending; a second setColumn(1)
	 * gives ascending.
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
		if (e1 instanceof ManualExplorerTableEffectivityElement) {
			ManualExplorerTableEffectivityElement first = (ManualExplorerTableEffectivityElement) e1;
			ManualExplorerTableEffectivityElement second = (ManualExplorerTableEffectivityElement) e2;
			switch (propertyIndex) {
			case 0: 
				rc = first.getMsn().compareToIgnoreCase(second.getMsn());
				break;
			case 1:
				// In ascending order, unchecked rows come before checked ones.
				if (first.isCheck() == second.isCheck()) {
					rc = 0;							
				} else if (first.isCheck()) {
					rc = 1;
				} else {
					rc = -1;
				}
				break;				
			case 2:
				// A null id counts as "", so it ties with an empty id and, in ascending order,
				// sorts ahead of any non-empty one.
				if (first.getSolutionId() == null && second.getSolutionId() == null) {
					rc = 0;
				} else if (first.getSolutionId() == null) {
					rc = "".compareToIgnoreCase(second.getSolutionId());
				} else if (second.getSolutionId() == null) {
					rc = first.getSolutionId().compareToIgnoreCase("");
				} else {
					rc = first.getSolutionId().compareToIgnoreCase(second.getSolutionId());
				}
				break;
			default:
				rc = 0;
				break;
			}

			// Descending negates the ascending result. If e1 is not an effectivity row, rc stays
			// 0.
			if (direction == DESCENDING) {
				rc = -rc;
			}
		}
		
		return rc;
	}

}
