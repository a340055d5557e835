/*
 * Fills allocation table cells from ManualExplorerTableAllocationTableElement, showing MSN,
 * registration, model and FSN in columns 0 to 3.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableAllocationTableElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label provider for the allocation table
 */
public class ManualExplorerDetailsAllocationTableColumnLabelProvider extends ColumnLabelProvider {

    /**
     * @see CellLabelProvider#update(ViewerCell)
     */
    // ====================================================================
    @Override
    public void update(final ViewerCell cell) {
        Object element = cell.getElement();

        // Cells of any other element type, including null, are left untouched and keep their
        // previous text.
        if (!(element instanceof ManualExplorerTableAllocationTableElement)) {
            return;
        }

        ManualExplorerTableAllocationTableElement elt = (ManualExplorerTableAllocationTableElement) element;

        // The column comes from the cell itself, so one instance can serve every column of the
        // table.
        switch (cell.getColumnIndex()) {
        case 0:
            cell.setText(elt.getElementMsn());
            break;
        case 1:
            cell.setText(elt.getElementRegistration());
            break;
        case 2:
            cell.setText(elt.getElementModel());
            break;
        case 3:
            cell.setText(elt.getElementFsn());
            break;
        default:
            break;
        }
    }

}
