/*
 * Fills the table of checked-out solutions from ManualExplorerTableCheckoutedSolutionElement.
 * Column 0 draws an icon loaded from "icons/" plus the element's icon name. Columns 1 to 6 show
 * identifier, title, a yes/no customization flag, author, path and who checked it out. Images are
 * created through a resource manager released with the parent composite.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableCheckoutedSolutionElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;

/** 
 * Label provider pour le tableau Solutions en cours d'Edition
 */
public class WorkspaceColumnLabelProvider extends ColumnLabelProvider {

    private LocalResourceManager resManager;

    /**
     * Login and manual flag are stored at construction and stay fixed for the provider's lifetime.
     */
    private String currentUserLogin;

    private boolean isAFMManual;

    // ====================================================================
    public WorkspaceColumnLabelProvider(Composite parent, String currentUserLogin, boolean isAFMManual) {
        resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
        this.currentUserLogin = currentUserLogin;
        this.isAFMManual = isAFMManual;
    }

    /** 
     * @see CellLabelProvider#update(ViewerCell)
     */
    // ====================================================================
    @Override
    public void update(final ViewerCell cell) {
        Object element = cell.getElement();

        // Other element types leave the cell as it was.
        if (!(element instanceof ManualExplorerTableCheckoutedSolutionElement)) {
            return;
        }

        ManualExplorerTableCheckoutedSolutionElement elt = (ManualExplorerTableCheckoutedSolutionElement) element;

        switch (cell.getColumnIndex()) {
        case 0:
            ImageDescriptor image = ManualExplorerUIActivator.getImageDescriptor(elementToKey(elt));
            cell.setImage(resManager.createImage(image));
            break;
        case 1:
            cell.setText(elt.getIdentifier());
            break;
        case 2:
            cell.setText(elt.getTitle());
            break;
        case 3:
            // Lowercase "yes" and "no", unlike the capitalized values of the content table.
            cell.setText(elt.isCustomized() ? "yes" : "no");
            break;
        case 4:
            cell.setText(elt.getAuthor());
            break;
        case 5:
            cell.setText(elt.getPath());
            break;
        case 6:
            cell.setText(elt.getCheckoutedBy());
            break;
        default:
            break;
        }
    }

    private String elementToKey(ManualExplorerTableCheckoutedSolutionElement elt) {
        // For an icon "s.png" this gives "icons/s.png"; a null icon gives "icons/null".
        return new StringBuilder().append("icons/").append(elt.getIcon()).toString();
    }
}
