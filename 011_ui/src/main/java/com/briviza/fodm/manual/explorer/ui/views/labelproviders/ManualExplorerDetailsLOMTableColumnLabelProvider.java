/*
 * Fills the LOM table from ManualExplorerTableLOMElement, writing type, solution identifier, date,
 * title and formatted aircraft range to columns 0 to 4.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.domain.manual.EffectivityFormatter;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLOMElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label provider for LOM table
 */
public class ManualExplorerDetailsLOMTableColumnLabelProvider extends ColumnLabelProvider {

    /**
     * @see CellLabelProvider#update(ViewerCell)
     */
    @Override
    public void update(final ViewerCell cell) {
        Object element = cell.getElement();

        // Other element types leave the cell unchanged.
        if (!(element instanceof ManualExplorerTableLOMElement)) {
            return;
        }

        ManualExplorerTableLOMElement elt = (ManualExplorerTableLOMElement) element;

        switch (cell.getColumnIndex()) {
        case 0:
            cell.setText(elt.getTypeElement());
            break;
        case 1:
            cell.setText(elt.getsolIdentifier());
            break;
        case 2:
            cell.setText(elt.getDateElement());
            break;
        case 3:
            cell.setText(elt.getTitleElement());
            break;
        case 4:
            // The range goes through EffectivityFormatter.format, the same formatter used for
            // criteria effectivity.
            cell.setText(EffectivityFormatter.format(elt.getAcRangeElement()));
            break;
        default:
            break;
        }
    }

}
