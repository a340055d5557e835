/*
 * Fills the LEDU table from ManualExplorerTableLEDUElement. Column 0 draws an icon loaded from
 * "icons/" plus the element's icon name through a resource manager tied to the parent composite.
 * Columns 1 to 4 show identifier, title, MSN and date text. Other element types and columns are
 * left unchanged.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableLEDUElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;

/**
 * Label provider for LEDU table
 */
public class ManualExplorerDetailsLEDUColumnLabelProvider extends ColumnLabelProvider {

    /**
     * Created images live until the parent composite passed to the constructor is disposed.
     */
    private LocalResourceManager resManager;

    // ====================================================================
    public ManualExplorerDetailsLEDUColumnLabelProvider(final Composite parent) {
        resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
    }

    /**
     * @see CellLabelProvider#update(ViewerCell)
     */
    // ====================================================================
    @Override
    public void update(final ViewerCell cell) {
        Object element = cell.getElement();

        // Any other element type leaves the cell unchanged.
        if (!(element instanceof ManualExplorerTableLEDUElement)) {
            return;
        }

        ManualExplorerTableLEDUElement elt = (ManualExplorerTableLEDUElement) element;

        switch (cell.getColumnIndex()) {
        case 0:
            // The icon path is built by elementToKey, for example "icons/a.gif" from an icon named
            // "a.gif".
            ImageDescriptor image = ManualExplorerUIActivator.getImageDescriptor(elementToKey(elt));
            cell.setImage(resManager.createImage(image));
            break;
        case 1:
            cell.setText(elt.getIdentifierElement());
            break;
        case 2:
            cell.setText(elt.getTitleElement());
            break;
        case 3:
            cell.setText(elt.getMsnElement());
            break;
        case 4:
            // The date is shown exactly as the element's string, with no formatting here.
            cell.setText(elt.getDateElement());
            break;
        default:
            break;
        }
    }

    private String elementToKey(final ManualExplorerTableLEDUElement elt) {
        // A null icon name yields "icons/null".
        return new StringBuilder("icons/").append(elt.getIcon()).toString();
    }
}
