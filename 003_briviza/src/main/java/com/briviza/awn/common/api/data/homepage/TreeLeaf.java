package com.briviza.awn.common.api.data.homepage;

/**
 * Leaf of the home page tree. It carries display settings and target fields but has no child list.
 */
public class TreeLeaf extends HomePageNode {

	private static final long serialVersionUID = 1070084616807696007L;

	/**
	 * Every field is a plain string, null until set. Script, constraint and query text is stored
	 * as given and not parsed or checked here.
	 */
	private String link;
	private String activationJscript;
	private String visibilityJscript;
	private String constraint;
	private String label;
	private String font;
	/**
	 * Integer, so null means no size was set rather than a size of zero.
	 */
	private Integer fontSize;
	private String colour;
	private String iconPath;
	private String targetPath;
	private String xquery;
	/**
	 * dynamicLabel and dynamicLink are kept apart from label and link, and setting one never
	 * touches the other.
	 */
	private String dynamicLabel;
	private String dynamicLink;

	/**
	 * Leaves every field null, so no field is required at construction.
	 */
	public TreeLeaf() {
		super();
	}

	/**
	 * @return the activationJscript
	 */
	public String getActivationJscript() {
		return this.activationJscript;
	}

	/**
	 * @return the colour
	 */
	public String getColour() {
		return this.colour;
	}

	/**
	 * @return the constraint
	 */
	public String getConstraint() {
		return this.constraint;
	}

	/**
	 * @return the dynamicLabel
	 */
	public String getDynamicLabel() {
		return this.dynamicLabel;
	}

	/**
	 * @return the dynamicLink
	 */
	public String getDynamicLink() {
		return this.dynamicLink;
	}

	/**
	 * @return the font
	 */
	public String getFont() {
		return this.font;
	}

	/**
	 * @return the fontSize
	 */
	public Integer getFontSize() {
		return this.fontSize;
	}

	/**
	 * @return the iconPath
	 */
	public String getIconPath() {
		return this.iconPath;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return this.link;
	}

	/**
	 * @return the targetPath
	 */
	public String getTargetPath() {
		return this.targetPath;
	}

	/**
	 * @return the visibilityJscript
	 */
	public String getVisibilityJscript() {
		return this.visibilityJscript;
	}

	/**
	 * @return the xquery
	 */
	public String getXQuery() {
		return this.xquery;
	}

	/**
	 * @param activationJscript
	 *            the activationJscript to set
	 */
	public void setActivationJscript(final String activationJscript) {
		this.activationJscript = activationJscript;
	}

	/**
	 * @param colour
	 *            the colour to set
	 */
	public void setColour(final String colour) {
		this.colour = colour;
	}

	/**
	 * @param constraint
	 *            the constraint to set
	 */
	public void setConstraint(final String constraint) {
		this.constraint = constraint;
	}

	/**
	 * @param dynamicLabel
	 *            the dynamicLabel to set
	 */
	public void setDynamicLabel(final String dynamicLabel) {
		this.dynamicLabel = dynamicLabel;
	}

	/**
	 * @param dynamicLink
	 *            the dynamicLink to set
	 */
	public void setDynamicLink(final String dynamicLink) {
		this.dynamicLink = dynamicLink;
	}

	/**
	 * @param font
	 *            the font to set
	 */
	public void setFont(final String font) {
		this.font = font;
	}

	/**
	 * @param fontSize
	 *            the fontSize to set
	 */
	public void setFontSize(final Integer fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * @param iconPath
	 *            the iconPath to set
	 */
	public void setIconPath(final String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(final String label) {
		this.label = label;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(final String link) {
		this.link = link;
	}

	/**
	 * @param targetPath
	 *            the targetPath to set
	 */
	public void setTargetPath(final String targetPath) {
		this.targetPath = targetPath;
	}

	/**
	 * @param visibilityJscript
	 *            the visibilityJscript to set
	 */
	public void setVisibilityJscript(final String visibilityJscript) {
		this.visibilityJscript = visibilityJscript;
	}

	/**
	 * @param xquery
	 *            the xquery to set
	 */
	public void setXQuery(final String xquery) {
		this.xquery = xquery;
	}
}
