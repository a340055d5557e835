/*
 * Orders viewer elements by one chosen column. compare checks the type of the first element, casts
 * the second to the same type, compares the field selected by propertyIndex ignoring case, and
 * negates the result when direction equals DESCENDING. Table rows, ManualSelection rows and tree
 * nodes each have their own column map, and tree nodes only sort on their label in column 0.
 * setColumn handles header clicks, and getDirection turns the state into SWT.UP or SWT.DOWN for
 * the column's sort indicator.
 */
package com.briviza.fodm.manual.manager.ui.views;

import com.briviza.fodm.manual.manager.ui.model.ManualManagerTableElement;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.manual.manager.ui.model.ManualSelection;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Sorter class for the ordering
 *
 */
public class ManualManagerViewerComparator extends ViewerComparator {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * Both constructors reset this to 0, so a new comparator starts ascending despite this
	 * initializer.
	 */
	private int direction = DESCENDING;
	
	public ManualManagerViewerComparator() {
		this.propertyIndex = 0;
		direction = 0;
	}

	public ManualManagerViewerComparator(int column) {
		this.propertyIndex = column;
		direction = 0;
	}

	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	public void setDirection(int direction) {
		this.direction = direction;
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
		if(e1 instanceof ManualManagerTableElement) {
			ManualManagerTableElement table1 = (ManualManagerTableElement) e1;
			// e2 is assumed to have the same type as e1; mixing element types in one viewer throws
			// ClassCastException.
			ManualManagerTableElement table2 = (ManualManagerTableElement) e2;
			switch (propertyIndex) {
				case 0: 
					rc = table1.getManName().compareToIgnoreCase(table2.getManName()); 
					break;					
				case 1: 
					rc = table1.getCustomerName().compareToIgnoreCase(table2.getCustomerName()); 
					break;
				case 2: 
					rc = table1.getAcSetType().compareToIgnoreCase(table2.getAcSetType()); 
					break;
				case 3: 
					rc = table1.getAcSetDesig().compareToIgnoreCase(table2.getAcSetDesig()); 
					break;
				case 4: 
					rc = table1.getAcSetValue().compareToIgnoreCase(table2.getAcSetValue()); 
					break;
				case 5: 
					rc = table1.getAcProgram().compareToIgnoreCase(table2.getAcProgram()); 
					break;
				// Columns 6 and 8 compare the same fields as columns 1 and 5, customer name and
				// program.
				case 6: 
					rc = table1.getCustomerName().compareToIgnoreCase(table2.getCustomerName()); 
					break;	
				case 7: 
					rc = table1.getNorm().compareToIgnoreCase(table2.getNorm()); 
					break;	
				case 8: 
					rc = table1.getAcProgram().compareToIgnoreCase(table2.getAcProgram()); 
					break;	
				case 9: 
					rc = table1.getLanguage().compareToIgnoreCase(table2.getLanguage()); 
					break;						
				// An unmapped column makes every pair compare equal, so the direction flip has no
				// effect.
				default: 
					rc = 0;
				}
				
				// If descending order, flip the direction
				if (direction == DESCENDING) {
					rc = -rc;
				}
		} else {
			if(e1 instanceof ManualSelection) {
				 ManualSelection selection1 = (ManualSelection) e1;
				 ManualSelection selection2 = (ManualSelection) e2;
				 switch (propertyIndex) {
					case 0: {
						// Booleans become "1" and "0" for comparison, so in ascending order
						// unselected rows come before selected ones.
						String sel1 = selection1.isSelection().booleanValue()?"1":"0";
						String sel2 = selection2.isSelection().booleanValue()?"1":"0";
						rc = sel1.compareToIgnoreCase(sel2);
						break;
					}					
					case 1: 
						rc = selection1.getManual().getManualName().compareToIgnoreCase(selection2.getManual().getManualName()); 
						break;
					case 2: 
						rc = selection1.getManual().getDocId().compareToIgnoreCase(selection2.getManual().getDocId()); 
						break;
					case 3: 
						rc = selection1.getManual().getAcSetType().compareToIgnoreCase(selection2.getManual().getAcSetType()); 
						break;
					case 4: 
						rc = selection1.getManual().getAcSetValue().compareToIgnoreCase(selection2.getManual().getAcSetValue()); 
						break;
					case 5: 
						rc = selection1.getManual().getAcSetDesignation().compareToIgnoreCase(selection2.getManual().getAcSetDesignation()); 
						break;
					case 6: 
						rc = selection1.getManual().getCustomerCode().compareToIgnoreCase(selection2.getManual().getCustomerCode()); 
						break;
					case 7: 
						rc = selection1.getManual().getCustomerName().compareToIgnoreCase(selection2.getManual().getCustomerName()); 
						break;	
					case 8: 
						rc = selection1.getManual().getNorm().compareToIgnoreCase(selection2.getManual().getNorm()); 
						break;	
					case 9: 
						rc = selection1.getManual().getAcProgram().compareToIgnoreCase(selection2.getManual().getAcProgram()); 
						break;	
					case 10: 
						rc = selection1.getManual().getLang().compareToIgnoreCase(selection2.getManual().getLang()); 
						break;
					default: 
						rc = 0;
					}
					
					// If descending order, flip the direction
					if (direction == DESCENDING) {
						rc = -rc;
					}
			} else {
				// Elements of any other type always compare as 0.
				if(e1 instanceof ManualManagerTreeElement) {
					 ManualManagerTreeElement tree1 = (ManualManagerTreeElement) e1;
					 ManualManagerTreeElement tree2 = (ManualManagerTreeElement) e2;
					 switch (propertyIndex) {
						case 0: 
							rc = tree1.getLabel().compareToIgnoreCase(tree2.getLabel()); 
							break;
						default: 
							rc = 0;
						}
						
						// If descending order, flip the direction
						if (direction == DESCENDING) {
							rc = -rc;
						}
				}
			}
		}
		// rc is negative, zero or positive in the usual Comparator sense, already adjusted for
		// direction.
		return rc;
	}
}
