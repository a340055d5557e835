/*
 * Writes a fleet row's msn into column 0 and its registration into column 1 of a column viewer,
 * leaving other columns and other element types unchanged.
 */
package com.briviza.fodm.manual.manager.ui.views;

import com.briviza.fodm.manual.manager.ui.model.ManualManagerFleetTableElement;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("unused")
public class ManualManagerFleetColumnLabelProvider extends
		ColumnLabelProvider {

	/**
	 * Only the Composite constructor sets this manager, which JFace disposes together with that
	 * parent widget; the no-argument constructor leaves it null.
	 */
	private LocalResourceManager resManager;
	
	public ManualManagerFleetColumnLabelProvider(Composite parent) {
		resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
	}

	public ManualManagerFleetColumnLabelProvider() {
		
	}

	/**
	 * The cell's text is only overwritten for ManualManagerFleetTableElement rows in columns 0 and
	 * 1.
	 */
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		
		if(element instanceof ManualManagerFleetTableElement) {
			ManualManagerFleetTableElement elt = (ManualManagerFleetTableElement)element;
			
			switch (cell.getColumnIndex()) {
			case 0:
				cell.setText(elt.getMsn());
				break;
			case 1:
				cell.setText(elt.getRegistration());
				break;
			default:
			}
		}
	}
}
