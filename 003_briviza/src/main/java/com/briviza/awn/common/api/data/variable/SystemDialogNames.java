package com.briviza.awn.common.api.data.variable;

/**
 * Set of names for system dialogs.<br>
 */
public enum SystemDialogNames {

	/**
	 * The type is the whole identity of a SystemDialog in equals and hashCode.
	 */
	USER_PREFERENCES_DIALOG,
	PRINT_DOCUMENT_DIALOG,
	PRINT_OTHER_DIALOG,
	PRINT_BASKET_DIALOG;

}
