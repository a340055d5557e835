/*
 * Fills the four text columns of the release result table (identifier, title, path and status)
 * from a manual explorer table element, choosing the value by column index.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class ManualExplorerReleaseResultColumnLabelProvider extends ColumnLabelProvider {

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		if (element instanceof ManualExplorerTableElement) {
			ManualExplorerTableElement elt = (ManualExplorerTableElement) element;
			// These column indexes match the cases in the release result comparator. Indexes above
			// 3 leave the cell untouched.
			switch (cell.getColumnIndex()) {
			case 0:
				cell.setText(elt.getElementIdentifier());
				break;
			case 1:
				cell.setText(elt.getElementTitle());
				break;
			case 2:
				cell.setText(elt.getPath());
				break;
			case 3:
				cell.setText(elt.getStatus());
				break;
			}
		}
	}

}
