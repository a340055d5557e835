/*
 * Orders the rows of a JFace table of ManualExplorerTablePackageElement objects by id, issue or
 * importance, comparing text ignoring case. setColumn chooses the column and the direction, and
 * getDirection maps that direction to SWT.UP or SWT.DOWN. compare negates the text comparison
 * while the direction is descending.
 */
package com.briviza.fodm.manual.explorer.ui.views.comparators;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTablePackageElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerDetailsPackageTableViewerComparator extends ViewerComparator
{
	private int propertyIndex;
	private static final int DESCENDING= 1;
	/**
	 * The constructors reset this to 0, so sorting starts ascending.
	 */
	private int direction = DESCENDING;
	
	public ManualExplorerDetailsPackageTableViewerComparator()
	{
		this.propertyIndex = 0;
		direction = 0;
	}
	
	public ManualExplorerDetailsPackageTableViewerComparator(int column)
	{
		this.propertyIndex = column;
		direction = 0;
	}
	
	 public int getDirection()
	  {
	      return direction== DESCENDING ? SWT.DOWN : SWT.UP;
	   }
	
    /**
     * Repeating the current column toggles the direction between 0 and 1; a new column starts at
     * 1, which is descending.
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
	     int rc=0;
	     if(e1 instanceof ManualExplorerTablePackageElement)
		 {
			 ManualExplorerTablePackageElement p1= (ManualExplorerTablePackageElement) e1;
			 ManualExplorerTablePackageElement p2= (ManualExplorerTablePackageElement) e2;
				
			 // Only columns 0 to 2 compare fields; any other index leaves every pair equal.
			 switch (propertyIndex)
			 {
			 	case 0:
			 		rc= p1.getIdElement().compareToIgnoreCase(p2.getIdElement());
			 		break;
			 	case 1:
			 		rc= p1.getIssueElement().compareToIgnoreCase(p2.getIssueElement());
			 		break;
			 	case 2:
			 		rc= p1.getImportanceElement().compareToIgnoreCase(p2.getImportanceElement());
			 		break;
			 	default:
					rc= 0;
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
