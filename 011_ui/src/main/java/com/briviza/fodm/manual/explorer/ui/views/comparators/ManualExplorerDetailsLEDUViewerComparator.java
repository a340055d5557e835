/*
 * Orders the rows of a JFace table of ManualExplorerTableLEDUElement objects by one column at a
 * time. setColumn picks the column and either flips or resets the sort direction, and getDirection
 * turns that direction into the SWT.UP or SWT.DOWN flag for the column header. compare reads the
 * same two fields to order each pair of rows. Text columns compare ignoring case, while column 0
 * ranks icon file names through compareIcons and getIconValue.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLEDUElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerDetailsLEDUViewerComparator extends ViewerComparator 
{

	/**
	 * Column that compare reads; 0 to 4 each select a field, and any other value makes every pair
	 * equal.
	 */
	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * 1 means descending and 0 means ascending; both constructors reset it to 0, so a new
	 * comparator starts ascending.
	 */
	private int direction = DESCENDING;

	public ManualExplorerDetailsLEDUViewerComparator()
	{
		this.propertyIndex = 0;
		direction = 0;
	}

	public ManualExplorerDetailsLEDUViewerComparator(int column)
	{
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection()
	{
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Choosing the current column again toggles between 0 and 1, while a different column starts
	 * descending. Example: from column 0 ascending, setColumn(2) gives column 2 descending
	 * (SWT.DOWN), and calling setColumn(2) again gives ascending (SWT.UP).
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
		// Only e1 is type-checked; for rows of any other type, rc stays 0.
		if(e1 instanceof ManualExplorerTableLEDUElement)
		{
			ManualExplorerTableLEDUElement p1 = (ManualExplorerTableLEDUElement) e1;
			ManualExplorerTableLEDUElement p2 = (ManualExplorerTableLEDUElement) e2;

			switch (propertyIndex)
			{
				case 0:
					rc = compareIcons(p1.getIcon(), p2.getIcon());
					break;
				case 1:
					rc = p1.getIdentifierElement().compareToIgnoreCase(p2.getIdentifierElement());
					break;
				case 2:
					rc = p1.getTitleElement().compareToIgnoreCase(p2.getTitleElement());
					break;
				case 3:
					// If reading or comparing the MSN values throws, the stack trace is printed
					// and rc stays 0, so the pair counts as equal.
					try
					{
						rc = p1.getMsnElement().compareToIgnoreCase(p2.getMsnElement());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 4:
					rc = p1.getDateElement().compareToIgnoreCase(p2.getDateElement());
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

	/**
	 * Returns -1, 0 or 1 from the two ranks, so ascending order puts rank 1 icons first.
	 */
	private int compareIcons(String icon1, String icon2)
	{
		int value1 = getIconValue(icon1);
		int value2 = getIconValue(icon2);

		if (value1 == value2)
		{
			return 0;
		}
		else if (value1 < value2)
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

	private int getIconValue(String iconName)
	{
		// Names that match none of the checks keep rank 4, the same rank as the plain DU group.
		// Each check tests one exact name, so at most one of them assigns. Example:
		// DU_revised_by_AR_AL.png ranks 2 and DU.png ranks 4, so ascending order lists the first
		// above the second.
		int value = 4;

		if (iconName.equals("DU_revised_by_AR.png"))
		{
			value = 1;
		}
		if (iconName.equals("DU_revised_by_AR_locked_by_user.png"))
		{
			value = 1;
		}
		if (iconName.equals("DU_revised_by_AR_locked_by_other_user.png"))
		{
			value = 1;
		}
		if (iconName.equals("DU_revised_by_AR_AFM.png"))
		{
			value = 1;
		}
		if (iconName.equals("DU_revised_by_AR_locked_by_user_AFM.png"))
		{
			value = 1;
		}
		if (iconName.equals("DU_revised_by_AR_locked_by_other_user_AFM.png"))
		{
			value = 1;
		}
		
		if (iconName.equals("DU_revised_by_AR_AL.png"))
		{
			value = 2;
		}			
		if (iconName.equals("DU_revised_by_AR_AL_locked_by_user.png"))
		{
			value = 2;
		}
		if (iconName.equals("DU_revised_by_AR_AL_locked_by_other_user.png"))
		{
			value = 2;
		}
		if (iconName.equals("DU_revised_by_AR_AL_AFM.png"))
		{
			value = 2;
		}
		if (iconName.equals("DU_revised_by_AR_AL_locked_by_user_AFM.png"))
		{
			value = 2;
		}
		if (iconName.equals("DU_revised_by_AR_AL_locked_by_other_user_AFM.png"))
		{
			value = 2;
		}		
		
		if (iconName.equals("DU_revised_by_AL.png")) 
		{
			value = 3;
		}			
		if (iconName.equals("DU_revised_by_AL_locked_by_user.png")) 
		{
			value = 3;
		}
		if (iconName.equals("DU_revised_by_AL_locked_by_other_user.png")) 
		{
			value = 3;
		}
		if (iconName.equals("DU_revised_by_AL_AFM.png")) 
		{
			value = 3;
		}
		if (iconName.equals("DU_revised_by_AL_locked_by_user_AFM.png")) 
		{
			value = 3;
		}
		if (iconName.equals("DU_revised_by_AL_locked_by_other_user_AFM.png")) 
		{
			value = 3;
		}
				
		
		if (iconName.equals("DU.png"))
		{
			value = 4;
		}
		if (iconName.equals("DU_locked_by_user.png"))
		{
			value = 4;
		}
		if (iconName.equals("DU_locked_by_other_user.png"))
		{
			value = 4;
		}
		
		if (iconName.equals("DU_AFM.png"))
		{
			value = 4;
		}
		if (iconName.equals("DU_locked_by_user_AFM.png"))
		{
			value = 4;
		}
		if (iconName.equals("DU_locked_by_other_user_AFM.png"))
		{
			value = 4;
		}
		

		return value;
	}

}
