/*
 * Fills the cells of a JFace column viewer. update reads the cell's element and column index,
 * writes one field per column for table rows (columns 0 to 5), and writes the label into column 0
 * for tree nodes.
 */
package com.briviza.fodm.manual.manager.ui.views;

import com.briviza.fodm.manual.manager.ui.model.ManualManagerTableElement;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

@SuppressWarnings("unused")
public class ManualManagerColumnLabelProvider extends ColumnLabelProvider {

	/**
	 * The two type checks are independent. An element of neither type, or a column outside the
	 * handled indexes, leaves the cell's text as it was.
	 */
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		if(element instanceof ManualManagerTableElement) {
			ManualManagerTableElement elt = (ManualManagerTableElement)element;
			switch (cell.getColumnIndex()) {
			case 0:
				cell.setText( elt.getManName());
				break;
			case 1:
				cell.setText( elt.getCustomerName());
				break;
			case 2:
				cell.setText( elt.getAcSetType());
				break;
			case 3:
				cell.setText( elt.getAcSetDesig());
				break;
			case 4:
				cell.setText( elt.getAcSetValue());
				break;
			case 5:
				cell.setText( elt.getAcProgram());
				break;
			// Column indexes above 5 get no text, so any extra table column stays blank unless
			// something else fills it.
			default:
			}
		}
		if(element instanceof ManualManagerTreeElement) {
			ManualManagerTreeElement elt = (ManualManagerTreeElement)element;
			switch (cell.getColumnIndex()) {
			case 0:
				cell.setText( elt.getLabel());
				break;
			default:
			}			
		}
	}

}
