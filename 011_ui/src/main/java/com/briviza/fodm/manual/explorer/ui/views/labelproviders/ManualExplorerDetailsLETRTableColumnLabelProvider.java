/*
 * Fills the LETR table from ManualExplorerTableLETRElement, showing five text columns in order,
 * from getElementM through approval date and applicability to deleted-by.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLETRElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label provider for for LETR table
 */
public class ManualExplorerDetailsLETRTableColumnLabelProvider extends ColumnLabelProvider {

    /**
     * @see CellLabelProvider#update(ViewerCell)
     */
    // ====================================================================
    @Override
    public void update(final ViewerCell cell) {
        Object element = cell.getElement();

        // Other element types are skipped and their cells keep their content.
        if (!(element instanceof ManualExplorerTableLETRElement)) {
            return;
        }

        ManualExplorerTableLETRElement elt = (ManualExplorerTableLETRElement) element;

        // Indices above 4 fall to the default and stay empty.
        switch (cell.getColumnIndex()) {
        case 0:
            cell.setText(elt.getElementM());
            break;
        case 1:
            cell.setText(elt.getElementTrId());
            break;
        case 2:
            cell.setText(elt.getElementApprovalDate());
            break;
        case 3:
            cell.setText(elt.getElementApplicableTo());
            break;
        case 4:
            cell.setText(elt.getElementDeletedBy());
            break;
        default:
            break;
        }
    }

}
