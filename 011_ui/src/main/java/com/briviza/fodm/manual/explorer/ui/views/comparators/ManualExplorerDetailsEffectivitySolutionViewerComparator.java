/*
 * Orders effectivity solutions by identifier (column 1), title (2) or the getEffactMsnList text
 * (3), ignoring case. Column 0 and any other index have no case and compare as equal. A new column
 * starts descending, and a repeat setColumn toggles.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.domain.element.EffectivitySolution;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerDetailsEffectivitySolutionViewerComparator extends ViewerComparator {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * Both constructors reset this to 0, so a new instance starts ascending.
	 */
	private int direction = DESCENDING;

	public ManualExplorerDetailsEffectivitySolutionViewerComparator() {
		this.propertyIndex = 0;
		direction = 0;
	}
	
	public ManualExplorerDetailsEffectivitySolutionViewerComparator(int column) {
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Starting from a new instance (column 0, direction 0): setColumn(2) gives title descending
	 * and SWT.DOWN; setColumn(2) again gives 0 and SWT.UP.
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
		if (e1 instanceof EffectivitySolution) {
			EffectivitySolution first = (EffectivitySolution) e1;
			EffectivitySolution second = (EffectivitySolution) e2;
			switch (propertyIndex) {
			case 1: 
				rc = first.getSolutionIdentifier().compareToIgnoreCase(second.getSolutionIdentifier());
				break;
			case 2:
				rc = first.getTitle().compareToIgnoreCase(second.getTitle());
				break;				
			case 3:
				// A null list counts as "", so it ties with an empty one and, in ascending order,
				// sorts before any non-empty text.
				if (first.getEffactMsnList() == null && second.getEffactMsnList() == null) {
					rc = 0;
				} else if (first.getEffactMsnList() == null) {
					rc = "".compareToIgnoreCase(second.getEffactMsnList());
				} else if (second.getEffactMsnList() == null) {
					rc = first.getEffactMsnList().compareToIgnoreCase("");
				} else {
					rc = first.getEffactMsnList().compareToIgnoreCase(second.getEffactMsnList());
				}
				break;
			default:
				rc = 0;
				break;
			}

			// Negation turns the ascending result into descending. Non-solution elements leave rc
			// at 0.
			if (direction == DESCENDING) {
				rc = -rc;
			}
		}		
		return rc;
	}

}
