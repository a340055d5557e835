package com.briviza.awn.common.api.resource;

/**
 * Paths of the icons used by the GUI.
 */
public final class GUIIconResource {

	/**
	 * These paths have no leading '/', while EXPORT_BUTTON_ICON has one. ClassPathResourceLocator
	 * builds both forms from either, so both resolve the same way.
	 */
	public static final String MAIN_WINDOW_ICON = "graphics/awn/ic-awn.png"; //$NON-NLS-N$
	public static final String PRINT_BUTTON_ICON = "graphics/awn/cic-print.png"; //$NON-NLS-N$
	public static final String RESET_BUTTON_ICON = "graphics/awn/cic-reset.png"; //$NON-NLS-N$
	public static final String HELP_BUTTON_ICON = "graphics/awn/ic-help-button.png"; //$NON-NLS-N$
	public static final String TITLE_BAR_HELP_BUTTON_ICON = "graphics/awn/cic-help.png"; //$NON-NLS-N$
	public static final String EXPORT_BUTTON_ICON = "/graphics/awn/cic-export.png";

	private GUIIconResource() {

		// empty constructor
	}

}
