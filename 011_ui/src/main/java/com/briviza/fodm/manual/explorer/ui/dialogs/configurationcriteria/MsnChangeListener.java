/*
 * Callback for an effectivity row's checkbox change, given the element and whether it is now
 * ticked.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaEffectivityDialogElement;

public interface MsnChangeListener {

    void hasChanged(ConfigurationCriteriaEffectivityDialogElement element, boolean isTicked);
}
