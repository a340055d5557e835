package com.briviza.awn.common.api.data.variable;

/**
 * Set of names for GUI properties that can be used as variables.<br>
 */
public enum GuiPropertyNames {
	/**
	 * Referenced by GUIVariable through guiProperty, which plays no part in its equality.
	 */
	APPLICATION_TITLE,
	CONTEXT_TITLE,
	VIEWER_TITLE,
	STATUS_TEXT,
	CONSULTATION_MODE;

}
