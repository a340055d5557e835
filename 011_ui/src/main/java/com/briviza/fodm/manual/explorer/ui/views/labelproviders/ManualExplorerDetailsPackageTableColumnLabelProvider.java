/*
 * Fills the package table from ManualExplorerTablePackageElement, showing id, issue and importance
 * in columns 0 to 2.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTablePackageElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label provider for Package table
 */
public class ManualExplorerDetailsPackageTableColumnLabelProvider extends ColumnLabelProvider {

    /** {@inheritDoc}
     * @see CellLabelProvider#update(ViewerCell)
     */
    // ====================================================================
    @Override
    public void update(final ViewerCell cell) {
        Object element = cell.getElement();

        // Any other element type leaves the cell untouched.
        if (!(element instanceof ManualExplorerTablePackageElement)) {
            return;
        }

        ManualExplorerTablePackageElement elt = (ManualExplorerTablePackageElement) element;

        // Columns past 2 have no case and are not set.
        switch (cell.getColumnIndex()) {
        case 0:
            cell.setText(elt.getIdElement());
            break;
        case 1:
            cell.setText(elt.getIssueElement());
            break;
        case 2:
            cell.setText(elt.getImportanceElement());
            break;
        default:
            break;
        }

    }

}
