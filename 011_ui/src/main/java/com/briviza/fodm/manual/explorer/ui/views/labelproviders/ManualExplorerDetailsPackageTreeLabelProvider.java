/*
 * Labels the package tree nodes. Text comes from the element's label, and each icon is chosen from
 * the element type: fixed icons for ROOT and TYPE, and for PACK an icon picked by the importance
 * value. Any other type uses the element's own icon name. Images are built through a resource
 * manager tied to the parent composite.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreePackageElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Label provider for for Package tree
 */
public class ManualExplorerDetailsPackageTreeLabelProvider extends LabelProvider {

    /**
     * Images it creates are released when the parent composite is disposed.
     */
    private LocalResourceManager resManager;

    // ====================================================================
    public ManualExplorerDetailsPackageTreeLabelProvider(final Composite parent) {
        resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
    }

    /** {@inheritDoc}
     * @see LabelProvider#getText(Object)
     */
    @Override
    public String getText(final Object element) {
        if (element instanceof ManualExplorerTreePackageElement) {
            ManualExplorerTreePackageElement elt = (ManualExplorerTreePackageElement) element;
            return elt.getElementLabel();
        }
        else {
            // Elements of another type are labelled "?" instead of null.
            return "?";
        }
    }

    /** {@inheritDoc}
     * @see LabelProvider#getImage(Object)
     */
    @Override
    public Image getImage(final Object element) {
        if (element instanceof ManualExplorerTreePackageElement) {
            ImageDescriptor image = ManualExplorerUIActivator
                    .getImageDescriptor(elementToKey((ManualExplorerTreePackageElement) element));
            return resManager.createImage(image);
        }
        // Returning null leaves the node without an icon.
        return null;
    }

    /**
     * build the image icon associated to the current element
     */
    private String elementToKey(final ManualExplorerTreePackageElement elt) {
        String importance;
        // Calling equals on the constant makes a null type fall through every branch to the
        // generic key at the end.
        if ("ROOT".equals(elt.getElementType())) {
            return "icons/package_tree_root.png";
        }
        else if ("TYPE".equals(elt.getElementType())) {
            return "icons/package_folder.png";
        }
        else if ("PACK".equals(elt.getElementType())) {
            // A null importance becomes empty and so reaches the default; toUpperCase makes the
            // match case-insensitive, so "vp" picks the VP icon.
            importance = elt.getElementImportance() != null ? elt.getElementImportance() : "";
            switch (importance.toUpperCase()) {
            case "VP":
                return "icons/package_type_vp.png";
            case "TR":
                return "icons/package_type_tr.png";
            case "CP":
                return "icons/package_type_cp.png";
            case "FCBUL":
                return "icons/package_type_fcbul.png";
            case "FCTBUL":
                return "icons/package_type_fctbul.png";
            case "WHITE":
                return "icons/package_type_oeb_white.png";
            case "RED":
                return "icons/package_type_oeb_red.png";
            // Unknown or empty importance, for example "XYZ", falls back to the TR icon.
            default:
                return "icons/package_type_tr.png";
            }
        }
        // Any other type, null included, uses "icons/" plus the element's own icon name.
        return new StringBuilder("icons/").append(elt.getIcon()).toString();
    }

}
