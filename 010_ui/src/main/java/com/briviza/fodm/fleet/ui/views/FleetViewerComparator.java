/*
 * Orders rows of the fleet viewers by the chosen column, for three row kinds: table elements,
 * aircraft selections and tree elements. The column index picks the value compared,
 * case-insensitively, and the result is negated when direction equals DESCENDING. setColumn
 * toggles the direction when the same column is chosen again and switches to DESCENDING for a new
 * one. The row kind is taken from the first argument, and the second is cast to the same type, so
 * both must be of one kind.
 */
package com.briviza.fodm.fleet.ui.views;

import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.model.AircraftSelection;
import com.briviza.fodm.fleet.ui.model.FleetManagerTableElement;
import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
* This class represents the comparator used
* to sort the fleet elements.
* 
*
*/
public class FleetViewerComparator extends ViewerComparator{
	
	/**
	 * Its meaning depends on the row kind: for example, 1 is the program for table rows but the
	 * MSN for aircraft selections.
	 */
	private int propertyIndex;
	private static final int DESCENDING = 1;
	/**
	 * setColumn only produces 0 or 1; 1 flips the comparison results, and any other value keeps
	 * natural order.
	 */
	private int direction = DESCENDING;

	/**
	 * Default constructor
	 */
	public FleetViewerComparator() {
		
		propertyIndex = 0;
		// Starts at 0, so a new comparator sorts ascending and getDirection reports SWT.UP until
		// setColumn changes it.
		direction = 0;
	}

	/**
	 * Constructor
	 * @param column
	 */
	public FleetViewerComparator(int column) {
		
		propertyIndex = column;
		direction = 0;
	}

	/**
	 * @return the sort order > [SWT#UP, SWT#DOWN]
	 */
	public int getDirection() {
		
		// Maps the internal flag to an SWT sort-direction constant for the column header: 1 gives
		// SWT.DOWN, anything else SWT.UP.
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * @param direction the direction to set
	 */
	public void setDirection(int direction) {
		
		this.direction = direction;
	}
	
	/**
	 * Set the column direction to sort to.
	 * @param column the column to sort
	 */
	public void setColumn(int column) {
		
		// Example: on column 2 at direction 0, setColumn(2) gives 1 and setColumn(2) again gives
		// 0; setColumn(4) then moves to column 4 at direction 1.
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; do a descending sort
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}

	/**
	 * Compares two elements on the current column, reversing the result
	 * when the sort order is descending.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		
		int rc = 0;
		
		if(e1 instanceof FleetManagerTableElement){
			FleetManagerTableElement p1 = (FleetManagerTableElement) e1;
			
			FleetManagerTableElement p2 = (FleetManagerTableElement) e2;
			
			switch (propertyIndex) {
				case 0: rc = p1.getMsn().compareToIgnoreCase(p2.getMsn()); break;
				case 1: rc = p1.getAcProgram().compareToIgnoreCase(p2.getAcProgram()); break;
				case 2: rc = p1.getFsn().compareToIgnoreCase(p2.getFsn()); break;
				case 3: rc = p1.getCustomerCode().compareToIgnoreCase(p2.getCustomerCode()); break;
				case 4: rc = p1.getRegistration().compareToIgnoreCase(p2.getRegistration()); break;
				case 5: rc = p1.getAircraftModel().compareToIgnoreCase(p2.getAircraftModel()); break;
				default: rc = 0;
			}
			
			if(direction == DESCENDING)
				rc = -rc;
		}
		else if(e1 instanceof AircraftSelection){
			AircraftSelection p1 = (AircraftSelection) e1;
			
			AircraftSelection p2 = (AircraftSelection) e2;
			
			switch (propertyIndex) {
				// Selection is compared as the text "1" or "0", so an ascending sort puts
				// unselected aircraft before selected ones.
				case 0:
					String sel1 = p1.isSelection() ? "1" : "0";
					String sel2 = p2.isSelection() ? "1" : "0";
					
					rc = sel1.compareToIgnoreCase(sel2);
					break;
				case 1: rc = p1.getAircraft().getMsn().compareToIgnoreCase(p2.getAircraft().getMsn()); break;
				case 2: rc = p1.getAircraft().getAcProgram().compareToIgnoreCase(p2.getAircraft().getAcProgram()); break;
				case 3:
					// An aircraft without FSNs sorts by the unknown label; otherwise only its
					// first FSN counts, as in the group tree leaves.
					String fsn1 = FleetUIActivator.getString("fleet.label.unknown");
					String fsn2 = FleetUIActivator.getString("fleet.label.unknown");
					
					if(p1.getAircraft().getFsns().size() > 0)
						fsn1 = p1.getAircraft().getFsns().get(0).getFsn();
					if(p2.getAircraft().getFsns().size() > 0)
						fsn2 = p2.getAircraft().getFsns().get(0).getFsn();
					
					rc = fsn1.compareToIgnoreCase(fsn2); break;
				case 4:
					// Customer codes follow the same first-FSN-or-unknown rule as the FSN column.
					String code1 = FleetUIActivator.getString("fleet.label.unknown");
					String code2 = FleetUIActivator.getString("fleet.label.unknown");
					
					if(p1.getAircraft().getFsns().size() > 0)
						code1 = p1.getAircraft().getFsns().get(0).getCustomerCode();
					if(p2.getAircraft().getFsns().size() > 0)
						code2 = p2.getAircraft().getFsns().get(0).getCustomerCode();
					
					rc = code1.compareToIgnoreCase(code2); break;
				case 5: rc = p1.getAircraft().getAcn().compareToIgnoreCase(p2.getAircraft().getAcn()); break;
				case 6: rc = p1.getAircraft().getAircraftModel().compareToIgnoreCase(p2.getAircraft().getAircraftModel()); break;
				default: rc = 0;
			}
			
			if(direction == DESCENDING)
				rc = -rc;
		}
		else if(e1 instanceof FleetManagerTreeElement){
			FleetManagerTreeElement p1 = (FleetManagerTreeElement) e1;
			
			FleetManagerTreeElement p2 = (FleetManagerTreeElement) e2;
			
			switch (propertyIndex) {
				// Tree nodes sort only by label; every other column compares them as equal.
				case 0:	rc = p1.getLabel().compareToIgnoreCase(p2.getLabel()); break;
				default: rc = 0;
			}
			
			if(direction == DESCENDING)
				rc = -rc;
		}
		
		return rc;
	}
}
