/*
 * Fills the effectivity table from ManualExplorerTableEffectivityElement, writing the MSN to
 * column 0 and the solution id to column 2.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableEffectivityElement;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;

/**
 * Label provider for the Effectivity table
 */
public class ManualExplorerDetailsEffectivityColumnLabelProvider extends ColumnLabelProvider {

    private LocalResourceManager resManager;

    // ====================================================================
    public ManualExplorerDetailsEffectivityColumnLabelProvider(final Composite parent) {
        // The manager is bound to the parent composite and released with it.
        resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
    }

    /**
     * @see CellLabelProvider#update(ViewerCell)
     */
    // ====================================================================
    @Override
    public void update(final ViewerCell cell) {
        Object element = cell.getElement();

        // Other element types keep whatever the cell already shows.
        if (!(element instanceof ManualExplorerTableEffectivityElement)) {
            return;
        }

        ManualExplorerTableEffectivityElement elt = (ManualExplorerTableEffectivityElement) element;

        // Column 1 has no case, so this provider never sets its cells, just as for any index above
        // 2.
        switch (cell.getColumnIndex()) {
        case 0:
            cell.setText(elt.getMsn());
            break;
        case 2:
            cell.setText(elt.getSolutionId());
            break;
        default:
            break;
        }
    }

}
