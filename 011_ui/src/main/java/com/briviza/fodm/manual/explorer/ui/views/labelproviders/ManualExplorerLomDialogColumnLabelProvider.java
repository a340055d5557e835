/*
 * Fills the LOM dialog table from ManualExplorerLomDialogElement, writing the MSN to column 0 and
 * the two getDummy values to columns 2 and 3.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerLomDialogElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label provider pour les tableaux.
 */
public class ManualExplorerLomDialogColumnLabelProvider extends ColumnLabelProvider {

    /**
     * @see CellLabelProvider#update(ViewerCell)
     */
    // ====================================================================
    @Override
    public void update(final ViewerCell cell) {
        Object element = cell.getElement();

        // Other element types leave the cell untouched.
        if (!(element instanceof ManualExplorerLomDialogElement)) {
            return;
        }

        ManualExplorerLomDialogElement elt = (ManualExplorerLomDialogElement) element;

        // Column 1 has no case, so its cells are never set here.
        switch (cell.getColumnIndex()) {
        case 0:
            cell.setText(elt.getMsn());
            break;
        case 2:
            cell.setText(elt.getDummy1());
            break;
        case 3:
            cell.setText(elt.getDummy2());
            break;
        default:
            break;
        }
    }

}
