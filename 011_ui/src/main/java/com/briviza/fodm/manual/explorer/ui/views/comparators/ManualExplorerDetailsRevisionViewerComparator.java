/*
 * Orders the rows of a JFace table of RevisionTableElement objects by one chosen column, comparing
 * text ignoring case. setColumn chooses the column and the direction, and getDirection maps that
 * direction to SWT.UP or SWT.DOWN. compare negates each result while the direction is descending.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.RevisionTableElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerDetailsRevisionViewerComparator extends ViewerComparator
{
	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * The constructors reset this to 0, so sorting starts ascending.
	 */
	private int direction = DESCENDING;

	public ManualExplorerDetailsRevisionViewerComparator()
	{
		this.propertyIndex = 0;
		direction = 0;
	}

	public ManualExplorerDetailsRevisionViewerComparator(int column)
	{
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection()
	{
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Choosing the same column flips the direction; a new column starts descending.
	 */
	public void setColumn(int column)
	{
		if (column == this.propertyIndex)
		{
			direction = 1 - direction;
		}
		else
		{
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}

	public int compare(Viewer viewer, Object e1, Object e2)
	{
		int rc = 0;
		if (e1 instanceof RevisionTableElement)
		{
			RevisionTableElement p1 = (RevisionTableElement) e1;
			RevisionTableElement p2 = (RevisionTableElement) e2;

			// There is no case 0, so column 0 falls to the default and every pair counts as equal.
			// Columns 1 to 4 compare text ignoring case.
			switch (propertyIndex)
			{
			case 1:
				rc = p1.getChg().compareToIgnoreCase(p2.getChg());
				break;
			case 2:
				rc = p1.getOrigin().compareToIgnoreCase(p2.getOrigin());
				break;
			case 3:
				rc = p1.getPath().compareToIgnoreCase(p2.getPath());
				break;
			case 4:
				rc = p1.getLocationLabel().compareToIgnoreCase(p2.getLocationLabel());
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
