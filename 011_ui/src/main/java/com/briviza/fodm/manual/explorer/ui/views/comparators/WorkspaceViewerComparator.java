package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableCheckoutedSolutionElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Orders the rows of a JFace table of ManualExplorerTableCheckoutedSolutionElement objects by one
 * chosen column. setColumn chooses the column and the direction, and getDirection maps that
 * direction to SWT.UP or SWT.DOWN. compare compares text columns ignoring case, ranks the
 * customized flag, and negates the result while descending.
 */
public class WorkspaceViewerComparator extends ViewerComparator
{

	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * The constructors reset this to 0, so sorting starts ascending.
	 */
	private int direction = DESCENDING;

	public WorkspaceViewerComparator()
	{
		this.propertyIndex = 0;
		direction = 0;
	}
	
	public WorkspaceViewerComparator(int column)
	{
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection()
	{
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Choosing the same column toggles the direction; a new column starts descending.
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
		if (e1 instanceof ManualExplorerTableCheckoutedSolutionElement)
		{
			ManualExplorerTableCheckoutedSolutionElement p1 = (ManualExplorerTableCheckoutedSolutionElement) e1;
			ManualExplorerTableCheckoutedSolutionElement p2 = (ManualExplorerTableCheckoutedSolutionElement) e2;

			switch (propertyIndex)
			{
			// Column 0 compares nothing, so every pair counts as equal.
			case 0:
				break;
			case 1:
				rc = p1.getIdentifier().compareToIgnoreCase(p2.getIdentifier());
				break;
			case 2:
				rc = p1.getTitle().compareToIgnoreCase(p2.getTitle());
				break;
			case 3:
				// In ascending order, customized rows rank after non-customized ones: true against
				// false gives 1, false against true gives -1, and equal flags give 0.
				if (p1.isCustomized() == p2.isCustomized())
				{
					rc = 0;
				}
				else
				{
					rc = p1.isCustomized() ? 1 : -1;
				}
				break;
			case 4:
				rc = p1.getAuthor().compareToIgnoreCase(p2.getAuthor());
				break;
			case 5:
				rc = p1.getPath().compareToIgnoreCase(p2.getPath());
				break;
			case 6:
				rc = p1.getCheckoutedBy().compareToIgnoreCase(p2.getCheckoutedBy());
				break;
			// Indexes above 6 leave every pair equal.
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
