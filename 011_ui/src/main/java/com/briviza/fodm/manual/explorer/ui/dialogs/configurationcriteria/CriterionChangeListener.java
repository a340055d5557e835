/*
 * Callback for a criterion row's checkbox change, given the element and whether it is now ticked.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement;

public interface CriterionChangeListener {

    void hasChanged(ConfigurationCriteriaManageDialogElement profile, boolean isTicked);
}
