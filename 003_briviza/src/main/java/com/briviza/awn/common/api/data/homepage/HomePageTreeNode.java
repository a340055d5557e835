package com.briviza.awn.common.api.data.homepage;

import java.util.List;

/**
 * Inner node of the home page tree. Its children may be tree nodes or leaves of any HomePageNode
 * subtype.
 */
public class HomePageTreeNode extends HomePageNode {

	/**
	 * Same value as in HomePageRoot. Each class's ID is checked separately when deserializing, so
	 * changing one does not require changing the other.
	 */
	private static final long serialVersionUID = -1273826041801830522L;
	private String label;
	private String font;
	/**
	 * fontSize and margins are Integer, so null means unset rather than zero.
	 */
	private Integer fontSize;
	private String colour;
	private String iconPath;
	private Integer margins;
	/**
	 * Null until setNodes is called, because this constructor creates no list, unlike
	 * HomePageRoot's.
	 */
	private List<HomePageNode> nodes;
	private boolean hpNode;

	public HomePageTreeNode() {
		super();
	}

	/**
	 * @return the colour
	 */
	public String getColour() {
		return this.colour;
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
	 * @return the margins
	 */
	public Integer getMargins() {
		return this.margins;
	}

	/**
	 * @return the nodes
	 */
	public List<HomePageNode> getNodes() {
		return this.nodes;
	}

	/**
	 * @return the hpNode
	 */
	public boolean isHpNode() {
		return this.hpNode;
	}

	/**
	 * @param colour
	 *            the colour to set
	 */
	public void setColour(final String colour) {
		this.colour = colour;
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
	 * @param hpNode
	 *            the hpNode to set
	 */
	public void setHPNode(final boolean hpNode) {
		this.hpNode = hpNode;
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
	 * @param margins
	 *            the margins to set
	 */
	public void setMargins(final Integer margins) {
		this.margins = margins;
	}

	/**
	 * @param nodes
	 *            the nodes to set
	 */
	public void setNodes(final List<HomePageNode> nodes) {
		// Keeps the caller's list itself rather than a copy.
		this.nodes = nodes;
	}

}
