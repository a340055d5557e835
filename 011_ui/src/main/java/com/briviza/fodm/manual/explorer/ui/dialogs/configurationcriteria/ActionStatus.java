package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

/**
 * This enumeration is used in {@link ConfigurationCriteriaManageContentProvider} to know the state (added, edited, removed, unchanged) of each
 * {@link com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement}.
 */
public enum ActionStatus {
  /**
   * The content provider shown here builds the loaded criteria with UNCHANGED and the added ones with ADDED.
   */
  ADDED, EDITED, REMOVED, UNCHANGED
}
