/*
 * Renders rows of the Manage Configuration Criteria table from
 * ConfigurationCriteriaManageDialogElement. Column 0 shows only an icon reflecting whether the
 * element is marked for removal. Columns 1 to 4 show its criterion type, id, title and formatted
 * raw effectivity.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.domain.manual.EffectivityFormatter;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label and check box provider for the Manage Configuration Criteria dialog
 */
public class ConfigurationCriteriaManageDialogColumnLabelProvider extends ColumnLabelProvider {

    /**
     * Both images are created once when the class loads and are shared by every instance, so no
     * instance's dispose touches them.
     */
    private static final Image TICKED = ManualExplorerUIActivator.getImageDescriptor("icons/checked.gif").createImage();

    private static final Image UNTICKED = ManualExplorerUIActivator.getImageDescriptor("icons/unchecked.gif")
            .createImage();

    /**
     * Selects which branch of getImage and getText applies to this column.
     */
    private final int colIndex;

    // ====================================================================
    public ConfigurationCriteriaManageDialogColumnLabelProvider(final int i) {
        colIndex = i;
    }

    @Override
    public Image getImage(final Object element) {
        ConfigurationCriteriaManageDialogElement elt;

        // Only column 0 draws an icon; every other column is text only.
        if (colIndex != 0) {
            return null;
        }

        elt = (ConfigurationCriteriaManageDialogElement) element;

        if (elt.isMarkedAsRemove()) {
            // Ticked box
            return TICKED;
        }
        else {
            // not ticked box
            return UNTICKED;
        }
    }

    @Override
    public String getText(final Object element) {
        ConfigurationCriteriaManageDialogElement elt = (ConfigurationCriteriaManageDialogElement) element;

        switch (colIndex) {
        case 0:
            // Column 0 shows only the tick image, so it gets no text.
            return null;
        case 1:
            return elt.getCritType();
        case 2:
            return elt.getCritId();
        case 3:
            return elt.getCritTitle();
        case 4:
            // The raw effectivity goes through EffectivityFormatter.format before display, as in
            // the LOM table.
            return EffectivityFormatter.format(elt.getCritRawEffectivity());
        default:
            return null;
        }
    }

}
