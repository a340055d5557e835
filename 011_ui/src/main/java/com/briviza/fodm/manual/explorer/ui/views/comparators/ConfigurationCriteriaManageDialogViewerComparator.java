/*
 * Sorts criteria rows in a dialog table by the clicked column, ignoring case: type, id, title or
 * the raw effectivity's string form for indices 0 to 3. Any other index leaves rows equal.
 * setColumn picks the column and direction, and getDirection gives the matching SWT header arrow.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ConfigurationCriteriaManageDialogViewerComparator extends ViewerComparator {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * Both constructors set this back to 0, so a new instance sorts ascending.
	 */
	private int direction = DESCENDING;

	public ConfigurationCriteriaManageDialogViewerComparator() {
		this.propertyIndex = 0;
		direction = 0;
	}
	
	public ConfigurationCriteriaManageDialogViewerComparator(int column) {
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Starting from a new instance (column 0, direction 0): setColumn(0) gives 1 and SWT.DOWN;
	 * setColumn(2) switches to column 2, still descending; setColumn(2) again gives 0 and SWT.UP.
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
		if (e1 instanceof ConfigurationCriteriaManageDialogElement) {
			ConfigurationCriteriaManageDialogElement first = (ConfigurationCriteriaManageDialogElement) e1;
			ConfigurationCriteriaManageDialogElement second = (ConfigurationCriteriaManageDialogElement) e2;
			switch (propertyIndex) {
			case 0: 
				rc = first.getCritType().compareToIgnoreCase(second.getCritType());
				break;
			case 1:
				rc = first.getCritId().compareToIgnoreCase(second.getCritId());
				break;				
			case 2:
				rc = first.getCritTitle().compareToIgnoreCase(second.getCritTitle());
				break;
			case 3:
				// The two raw effectivity values are compared through their toString text.
				rc = first.getCritRawEffectivity().toString().compareToIgnoreCase(second.getCritRawEffectivity().toString());
				break;				
			default:
				rc = 0;
				break;
			}

			// Descending just negates the ascending result. When e1 is not a criteria element, rc
			// stays 0.
			if (direction == DESCENDING) {
				rc = -rc;
			}
		}
		
		return rc;
	}

}
