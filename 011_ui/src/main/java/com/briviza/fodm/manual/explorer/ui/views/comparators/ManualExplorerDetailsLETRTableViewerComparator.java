/*
 * Orders the rows of a JFace table of ManualExplorerTableLETRElement objects by one chosen column,
 * comparing text ignoring case. setColumn sets the column and the direction, and getDirection
 * reports that direction as SWT.UP or SWT.DOWN. compare negates each result while the direction is
 * descending.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLETRElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerDetailsLETRTableViewerComparator extends ViewerComparator
{

	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * The constructors overwrite this with 0, so sorting starts ascending.
	 */
	private int direction = DESCENDING;

	public ManualExplorerDetailsLETRTableViewerComparator()
	{
		this.propertyIndex = 0;
		direction = 0;
	}

	public ManualExplorerDetailsLETRTableViewerComparator(int column)
	{
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection()
	{
		return direction== DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Choosing the current column again toggles the direction between 0 and 1; a new column starts
	 * at 1, which is descending.
	 */
	public void setColumn(int column)
	{
		if (column == this.propertyIndex)
		{
			direction= 1- direction;
		}
		else
		{
			this.propertyIndex= column;
			direction= DESCENDING;
		}
	}	
	
	public int compare(Viewer viewer, Object e1, Object e2)
	{
		int rc = 0;
		if(e1 instanceof ManualExplorerTableLETRElement)
		{
			ManualExplorerTableLETRElement p1 = (ManualExplorerTableLETRElement) e1;
			ManualExplorerTableLETRElement p2 = (ManualExplorerTableLETRElement) e2;

			switch (propertyIndex)
			{
				// Column 0 compares no field, so every pair counts as equal.
				case 0:
					break;
				case 1:
					rc = p1.getElementTrId().compareToIgnoreCase(p2.getElementTrId());
					break;
				case 2:
					rc = p1.getElementApprovalDate().compareToIgnoreCase(p2.getElementApprovalDate());
					break;
				case 3:
					rc = p1.getElementApplicableTo().compareToIgnoreCase(p2.getElementApplicableTo());
					break;	
				case 4:
					rc = p1.getElementDeletedBy().compareToIgnoreCase(p2.getElementDeletedBy());
					break;
				default:
					rc = 0;
			}

			// If descending order, flip the direction
			if (direction == DESCENDING)
			{
				rc = -rc;
			}
		}
		return rc;
	}

}
