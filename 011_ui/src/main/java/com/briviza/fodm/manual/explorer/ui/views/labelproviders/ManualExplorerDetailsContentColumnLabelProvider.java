/*
 * Fills the content table from ManualExplorerTableElement. Column 0 draws an icon looked up under
 * "icons/" plus the element's icon name. Columns 1 to 5 show identifier, title, a Yes/No
 * customization flag, author and procedure number. Other element types and columns are left
 * unchanged.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;

/**
 * Label provider pour le tableau du contenu.
 */
public class ManualExplorerDetailsContentColumnLabelProvider extends ColumnLabelProvider {

    /**
     * Images from this manager are tied to the parent composite and are released when that
     * composite is disposed.
     */
    private LocalResourceManager resManager;

    // ====================================================================
    public ManualExplorerDetailsContentColumnLabelProvider(final Composite parent) {
        resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
    }

    /**
     * @see CellLabelProvider#update(ViewerCell)
     */
    // ====================================================================
    @Override
    public void update(final ViewerCell cell) {
        Object element = cell.getElement();

        // Non-matching elements leave the cell as it was.
        if (!(element instanceof ManualExplorerTableElement)) {
            return;
        }

        ManualExplorerTableElement elt = (ManualExplorerTableElement) element;

        switch (cell.getColumnIndex()) {
        case 0:
            // For an icon name "x.png" the descriptor is looked up at "icons/x.png".
            ImageDescriptor image = ManualExplorerUIActivator.getImageDescriptor(elementToKey(elt));
            cell.setImage(resManager.createImage(image));
            break;
        case 1:
            cell.setText(elt.getElementIdentifier());
            break;
        case 2:
            cell.setText(elt.getElementTitle());
            break;
        case 3:
            // The flag is shown as capitalized "Yes" or "No", unlike the lowercase values in the
            // workspace table.
            if (elt.isCustomizedByAirline()) {
                cell.setText("Yes");
            }
            else {
                cell.setText("No");
            }
            break;
        case 4:
            cell.setText(elt.getAuthor());
            break;
        case 5:
            cell.setText(elt.getProcNumber());
            break;
        default:
            break;
        }
    }

    private String elementToKey(final ManualExplorerTableElement elt) {
        // A null icon name is appended as the text "null", giving "icons/null".
        return new StringBuilder("icons/").append(elt.getIcon()).toString();
    }
}
