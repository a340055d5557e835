/*
 * Orders the rows of a JFace table of ManualExplorerTableLOMElement objects by one chosen column.
 * setColumn sets the column and the direction, and getDirection maps that direction to SWT.UP or
 * SWT.DOWN for the header. compare reads both, comparing text ignoring case and negating the
 * result while descending.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLOMElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerDetailsLOMViewerComparator extends ViewerComparator
{

	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * The constructors set this to 0, so sorting starts ascending even though the field starts at
	 * DESCENDING.
	 */
	private int direction = DESCENDING;

	public ManualExplorerDetailsLOMViewerComparator()
	{
		this.propertyIndex = 0;
		direction = 0;
	}

	public ManualExplorerDetailsLOMViewerComparator(int column)
	{
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection()
	{
		return direction== DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * The same column toggles the direction, and a new column starts descending.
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
		if(e1 instanceof ManualExplorerTableLOMElement)
		{
			ManualExplorerTableLOMElement p1 = (ManualExplorerTableLOMElement) e1;
			ManualExplorerTableLOMElement p2 = (ManualExplorerTableLOMElement) e2;

			switch (propertyIndex)
			{
			case 0:
				rc = p1.getTypeElement().compareToIgnoreCase(p2.getTypeElement());
				break;
			case 1:
				rc = p1.getsolIdentifier().compareToIgnoreCase(p2.getsolIdentifier());
				break;
			case 2:
				rc = p1.getDateElement().compareToIgnoreCase(p2.getDateElement());
				break;
			case 3:
				rc = p1.getTitleElement().compareToIgnoreCase(p2.getTitleElement());
				break;
			case 4:
				// The range objects are compared through their toString text, so the order follows
				// that text character by character, ignoring case. For example, a text starting
				// "10" sorts before one starting "9".
				rc= p1.getAcRangeElement().toString().compareToIgnoreCase(p2.getAcRangeElement().toString());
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
