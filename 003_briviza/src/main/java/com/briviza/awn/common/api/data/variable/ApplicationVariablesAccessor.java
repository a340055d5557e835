package com.briviza.awn.common.api.data.variable;

import com.briviza.awn.common.api.data.AWNContainer;

/**
 * Provides access to some typed application variables.
 */
public interface ApplicationVariablesAccessor {

	/**
	 * Used for Elements that are not applicable.
	 */
	public static final String HATCHED = "HATCH";

	/**
	 * Used for Elements that are not applicable.
	 */
	public static final String HIDDEN = "HIDE";

	/**
	 * The consultation page size in number of chars.
	 */
	public static final int DEFAULT_CONSULTATION_PAGE_SIZE = 70000;

	/**
	 * The print page size in number of chars.
	 */
	public static final int DEFAULT_PRINT_PAGE_SIZE = 4000000;

	/**
	 * The print graphics resolution.
	 */
	public static final int DEFAULT_PRINT_GRAPHICS_RESOLUTION = 300;

	/**
	 * The default zoom gain.
	 */
	public static final float DEFAULT_ZOOM_GAIN = 125 / 100f;

	/**
	 * The width of the graphic magnifier glass.
	 */
	public static final int DEFAULT_MAGNIFIER_WIDTH = 100;

	/**
	 * The height of the graphic magnifier glass.
	 */
	public static final int DEFAULT_MAGNIFIER_HEIGHT = 100;

	/**
	 * Used for the notes print mode.
	 */
	public static final String ON_THE_FLOW = "ON_THE_FLOW";

	/**
	 * Used for the notes print mode.
	 */
	public static final String AT_THE_END_OF_THE_FLOW = "AT_THE_END_OF_THE_FLOW";

	/**
	 * Used for the notes print mode.
	 */
	public static final String NOT_INSERTED = "NOT_INSERTED";

	/**
	 * A4 paper format.
	 */
	public static final String PAPER_FORMAT_A4 = "A4";

	/**
	 * Letter paper format.
	 */
	public static final String PAPER_FORMAT_LETTER = "letter";

	/**
	 * landscape paper orientation.
	 */
	public static final String PAPER_ORIENTATION_LANDSCAPE = "landscape";

	/**
	 * portrait paper orientation.
	 */
	public static final String PAPER_ORIENTATION_PORTRAIT = "portrait";

	/**
	 * Used for print effect format.
	 */
	public static final String EFFECT_FORMAT_MSN = "MSN";

	/**
	 * Used for print effect format.
	 */
	public static final String EFFECT_FORMAT_FSN = "FSN";

	/**
	 * Used for print effect format.
	 */
	public static final String EFFECT_FORMAT_ACN = "ACN";

	/**
	 * The default font size factor
	 */
	public static final float DEFAULT_FONT_SIZE_FACTOR = 1.0f;



	/**
	 * Returns true if the applicability of the pilot must be saved/restored in memory as long as it stays connected.
	 *
	 * @param container the container to which apply the variables values.
	 * @return true if the applicability of the pilot must be saved/restored in memory as long as it stays connected.
	 */
	public boolean isSaveAndRestoreApplicability(AWNContainer container);

	/**
	 * Retrieves whether not applicable elements are hatched rather than hidden.
	 *
	 * @param container the container to which apply the variables values.
	 * @return true if the pilot has set that option to true, false otherwise.
	 */
	public boolean isNotApplicableElementsHatched(AWNContainer container);

	/**
	 * Returns true if the access history of the pilot must be saved/restored in memory as long as it stays connected.
	 *
	 * @param container the container to which apply the variables values.
	 * @return true if the access history of the pilot must be saved/restored in memory as long as it stays connected.
	 */
	public boolean isSaveAndRestoreAccessHistory(AWNContainer container);

	/**
	 * Retrieves the pilot preference for consultation page size in number of chars.
	 *
	 * @param container the container to which apply the variables values.
	 * @return The pilot preference for consultation page size in number of chars.
	 */
	public int getConsultationPageSize(AWNContainer container);

	/**
	 * Retrieves the pilot preference for print page size in number of chars.
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for print page size in number of chars.
	 */
	public int getPrintPageSize(AWNContainer container);

	/**
	 * Retrieves the pilot preference for default graphic zoom.
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for default graphic zoom.
	 */
	public float getZoomGain(AWNContainer container);

	/**
	 * Retrieves the pilot preference for graphic magnifier glass width .
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for graphic magnifier glass width.
	 */
	public int getMagnifierWidth(AWNContainer container);

	/**
	 * Retrieves the pilot preference for pilot preference for graphic magnifier glass height.
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for graphic magnifier glass height.
	 */
	public int getMagnifierHeight(AWNContainer container);

	/**
	 * Retrieves the pilot preference for the off-the-flow print mode for the <code>NOTES</code> element.
	 * <p>
	 * Possible values:
	 * <ul>
	 * <li>ON_THE_FLOW
	 * <li>AT_THE_END_OF_THE_FLOW
	 * <li>NOT_INSERTED
	 * </ul>
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for the off-the-flow print mode for the <code>NOTES</code> element.
	 */
	public String getNotePrintMode(AWNContainer container);

	/**
	 * Retrieves the pilot preference for the off-the-flow print mode for the <code>GRAPHIC</code> element.
	 * <p>
	 * Possible values:
	 * <ul>
	 * <li>ON_THE_FLOW
	 * <li>AT_THE_END_OF_THE_FLOW
	 * <li>NOT_INSERTED
	 * </ul>
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for the off-the-flow print mode for the <code>GRAPHIC</code> element.
	 */
	public String getGraphicsPrintMode(AWNContainer container);

	/**
	 * Retrieves the pilot preference for the print effect format.
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for the print effect format.
	 */
	public String getPrintEffectFormat(AWNContainer container);

	/**
	 * Retrieves the pilot preference for the print header.
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for the print header.
	 */
	public String getPrintHeader(AWNContainer container);

	/**
	 * Retrieves the pilot preference for the paper format.
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for the paper format.
	 */
	public String getPrintPaperFormat(AWNContainer container);

	/**
	 * Retrieves the pilot preference for the paper orientation.
	 *
	 * @param container the container to which apply the variables values.
	 * @return the pilot preference for the paper orientation.
	 */
	public String getPrintPaperOrientation(AWNContainer container);

	/**
	 * Returns true if attached documents must be printed.
	 *
	 * @param container the container to which apply the variables values.
	 * @return true if attached documents must be printed.
	 */
	public boolean isPrintingAttachedDocuments(AWNContainer container);

	/**
	 * Return true if the graphics must be rotated automatically, false otherwise.
	 *
	 * @param container the container to which apply the variables values.
	 * @return true if the graphics must be rotated automatically, false otherwise.
	 */
	public boolean isAutomaticGraphicRotation(AWNContainer container);

	/**
	 * Sets the print page size in number of chars.
	 *
	 * @param container the container to which apply the given new value.
	 * @param pageSize
	 *            the new print page size in number of chars.
	 */
	public void setPrintPageSize(AWNContainer container, int pageSize);

	/**
	 * Returns true if print basket is mergeable, false otherwise.
	 *
	 * @param container the container to which apply the variables values.
	 * @return true if print basket is mergeable, false otherwise.
	 */
	@Deprecated
	public boolean isPrintBasketMergeable(AWNContainer container);

	/**
	 * Retrieves whether the tool bar must be hidden.
	 *
	 * @param container the container to which apply the variables values.
	 * @return true if the tool bar must be hidden, false otherwise.
	 */
	public boolean isHideToolBar(AWNContainer container);

	/**
	 * Modifies if the tool bar must be hidden.
	 *
	 * @param container the container to which apply the given new value.
	 * @param hideToolBar
	 *            the new value
	 * @return true if change of value was accepted, false otherwise.
	 */
	public boolean setHideToolBar(AWNContainer container, boolean hideToolBar);

	/**
	 * Returns whether the applicability dialog should be opened at startup or not.
	 *
	 * @param container the container to which apply the variables values.
	 * @return whether the applicability dialog should be opened at the startup or not.
	 */
	public boolean isOpenApplicabilityDialog(AWNContainer container);

	/**
	 * Returns true if quick print must be activated, false otherwise.
	 *
	 * @param container the container to which apply the variables values.
	 * @return true if quick print must be activated, false otherwise.
	 */
	public boolean isQuickPrint(AWNContainer container);

	/**
	 * Returns true if optimized print must be activated, false otherwise.
	 *
	 * @param container the container to which apply the variables values.
	 * @return true if optimized print must be activated, false otherwise.
	 */
	public boolean isOptimizedPrint(AWNContainer container);

	/**
	 * Returns the current font size factor.
	 *
	 * @param container the container to which apply the variables values.
	 * @return the current font size factor.
	 */
	public float getFontSizeFactor(AWNContainer container);
}
