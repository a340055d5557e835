/*
 * Labels LOM items in the add combo as type / id / title, so type A, id 12 and title Door give "A
 * / 12 / Door". Any other element gets null text.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

import com.briviza.fodm.domain.manual.LomItem;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.LabelProvider;

public class LomItemComboboxLabelProvider extends LabelProvider {

    /**
     * Static, so every instance shares it; MessageFormat prints a null field as the word null.
     */
    private static final MessageFormat MF = new MessageFormat("{0} / {1} / {2}");

    @Override
    public String getText(Object element) {

        if (!(element instanceof LomItem)) {
            return null;
        }

        LomItem lomItem = (LomItem) element;

        return MF.format(new Object[] { lomItem.getType(), lomItem.getCritId(), lomItem.getTitle() });
    }
}
