/*
 * Fills each cell of the fleet viewer with text from its row element, picking the getter by column
 * index. Table rows fill six columns; tree nodes fill only column 0, with their label. Any other
 * column index or element type leaves the cell text as it was.
 */
package com.briviza.fodm.fleet.ui.views;

import com.briviza.fodm.fleet.ui.model.FleetManagerTableElement;
import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * This class is the class responsible to provide labels for each element in the
 * TreeViewer.
 * 
 */
public class FleetManagerColumnLabelProvider extends ColumnLabelProvider{

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.CellLabelProvider#update(org.eclipse.jface.viewers.ViewerCell)
	 */
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		
		if(element instanceof FleetManagerTableElement){
			FleetManagerTableElement elt = (FleetManagerTableElement) element;
			
			// The column order (MSN, program, FSN, customer code, registration, model) matches the
			// order FleetViewerComparator sorts table elements by, so changing one means changing
			// the other.
			switch(cell.getColumnIndex()){
				case 0: cell.setText(elt.getMsn());break;
				case 1: cell.setText(elt.getAcProgram());break;
				case 2: cell.setText(elt.getFsn());break;
				case 3: cell.setText(elt.getCustomerCode()); break;
				case 4: cell.setText(elt.getRegistration());break;
				case 5: cell.setText(elt.getAircraftModel());break;
				default:
					break;
			}
		}
		
		if(element instanceof FleetManagerTreeElement){
			FleetManagerTreeElement elt = (FleetManagerTreeElement) element;
			
			switch(cell.getColumnIndex()){
				case 0: cell.setText(elt.getLabel());break;
				default:
					break;
			}
		}
	}
}
