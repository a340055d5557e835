package com.briviza.awn.common.api.data.toc;

import com.briviza.ang.generic.Link;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One toc node
 * 
 * 
 */
public class TocNode implements Serializable {

	private static final long serialVersionUID = 3231520810683713543L;

	private String title;
	/**
	 * Icon, id, applicability, filter and the leaf and revised flags are final and fixed at
	 * construction; title, tooltip, level name, link, children, hatched flag, trailing icons and
	 * node result can be changed later.
	 */
	private final String iconName;
	private final String nodeId;
	private String levelName;
	private List<TocNode> children;
	private final boolean isLeaf;
	private final boolean isDirectRevised;
	private final boolean isIndirectRevised;
	private final String applicability;
	private boolean isHatched;
	private Link link;
	private final String filter;
	private String tooltip;
	private List<String> trailingIconsList;
	/**
	 * Null until setNodeResult is called; the constructors never set it, so it does not start as
	 * NONE.
	 */
	private NodeResult nodeResult;

	/**
	 * @param newLevelName
	 *            The level name
	 * @param newApplicability
	 *            The applicability
	 * @param newNodeInfo
	 *            A {@link NodeInfo} object
	 * @param newIsLeaf
	 *            True if it is a toc leaf node
	 * @param newIsDirectRevised
	 *            True if the toc node is directly revised
	 * @param newIsIndirectRevised
	 *            True if the children nodes is revised
	 * @param newIsPathHatched
	 *            True if the node is hatched
	 * @param newLink
	 *            The link of the node
	 * @param newFilter
	 *            The filter
	 */
	public TocNode(final String newLevelName, final String newApplicability, final NodeInfo newNodeInfo,
			final boolean newIsLeaf, final boolean newIsDirectRevised, final boolean newIsIndirectRevised,
			final boolean newIsPathHatched, final Link newLink, final String newFilter) {

		// Passes null for the trailing icons, so getTrailingIconsList returns null rather than an
		// empty list.
		this(newLevelName, newApplicability, newNodeInfo, newIsLeaf, newIsDirectRevised, newIsIndirectRevised,
				newIsPathHatched, newLink, newFilter, null);
	}

	/**
	 * @param newLevelName
	 *            The level name
	 * @param newApplicability
	 *            The applicability
	 * @param newNodeInfo
	 *            A {@link NodeInfo} object
	 * @param newIsLeaf
	 *            True if it is a toc leaf node
	 * @param newIsDirectRevised
	 *            True if the toc node is directly revised
	 * @param newIsIndirectRevised
	 *            True if the children nodes is revised
	 * @param newIsPathHatched
	 *            True if the node is hatched
	 * @param newLink
	 *            The link of the node
	 * @param newFilter
	 *            The filter
	 * @param newTrailingIconsList
	 *            The trailing icons list
	 */
	public TocNode(final String newLevelName, final String newApplicability, final NodeInfo newNodeInfo,
			final boolean newIsLeaf, final boolean newIsDirectRevised, final boolean newIsIndirectRevised,
			final boolean newIsPathHatched, final Link newLink, final String newFilter,
			final List<String> newTrailingIconsList) {

		this.applicability = newApplicability;
		// Values are copied out of the NodeInfo, so later changes to it do not reach this node. A
		// null NodeInfo throws NullPointerException here.
		this.iconName = newNodeInfo.getIconName();
		this.nodeId = newNodeInfo.getNodeId();
		this.title = newNodeInfo.getNodeTitle();
		this.isLeaf = newIsLeaf;
		this.isDirectRevised = newIsDirectRevised;
		this.isIndirectRevised = newIsIndirectRevised;
		this.levelName = newLevelName;
		// Starts as an empty modifiable list so addChild works on a fresh node.
		this.children = new ArrayList<TocNode>();
		this.isHatched = newIsPathHatched;
		this.link = newLink;
		this.filter = newFilter;
		// Stored by reference, not copied; the caller and this node share the list.
		this.trailingIconsList = newTrailingIconsList;
		this.tooltip = newNodeInfo.getNodeTooltip();
	}

	/**
	 * @param node
	 *            Adds a new node to the current children list
	 */
	public void addChild(final TocNode node) {
		// Adds to whatever list the node currently holds; after setChildren that is the caller's
		// list, which must be modifiable and non-null.
		this.children.add(node);
	}

	/**
	 * @return The applicability
	 */
	public String getApplicability() {
		return this.applicability;
	}

	/**
	 * @return The list of sub-nodes
	 */
	public List<TocNode> getChildren() {
		// Returns the live list, so changes through it alter this node's children.
		return this.children;
	}

	/**
	 * @return The filter
	 */
	public String getFilter() {
		return this.filter;
	}

	/**
	 * @return The name of the icon
	 */
	public String getIconName() {
		return this.iconName;
	}

	/**
	 * @return The level name
	 */
	public String getLevelName() {
		return this.levelName;
	}

	/**
	 * @return The link
	 */
	public Link getLink() {
		return this.link;
	}

	/**
	 * @return The toc node id
	 */
	public String getNodeId() {
		return this.nodeId;
	}

	/**
	 * Retrieves the node result.
	 * 
	 * @return the node result.
	 * @see NodeResult
	 */
	public NodeResult getNodeResult() {
		return nodeResult;
	}

	/**
	 * @return always 0
	 */
	@Deprecated
	public int getSearchHitsCount() {
		// Kept only for callers of the deprecated API; no hit count is stored.
		return 0;
	}

	/**
	 * @return The title of the toc node
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return The tooltip of the toc node
	 */
	public String getTooltip() {
		return this.tooltip;
	}

	/**
	 * @return the trailing icons list
	 */
	public List<String> getTrailingIconsList() {
		return trailingIconsList;
	}

	/**
	 * @return True if the toc node is directly revised
	 */
	public boolean isDirectRevised() {
		return this.isDirectRevised;
	}

	/**
	 * @return True if the toc node is hatched
	 */
	public boolean isHatched() {
		return this.isHatched;
	}

	/**
	 * @return True if the indirect revised
	 */
	public boolean isIndirectRevised() {
		return this.isIndirectRevised;
	}

	/**
	 * @return True if it is a leaf node
	 */
	public boolean isLeaf() {
		return this.isLeaf;
	}

	/**
	 * @param newChildren
	 *            The list of sub nodes
	 */
	public void setChildren(final List<TocNode> newChildren) {
		// Replaces the list by reference. Serializing the node also serializes this list, the link
		// and the trailing icons, so each must be serializable at that time.
		this.children = newChildren;
	}

	/**
	 * @param newIsHatched
	 *            The flag hatched
	 */
	public void setHatched(final boolean newIsHatched) {
		this.isHatched = newIsHatched;
	}

	/**
	 * @param newLevelName
	 *            The level name
	 */
	public void setLevelName(final String newLevelName) {
		this.levelName = newLevelName;
	}

	/**
	 * @param newLink
	 *            The link to set
	 */
	public void setLink(final Link newLink) {
		this.link = newLink;
	}

	/**
	 * Sets the node result.
	 * 
	 * @param newNodeResult
	 *            the node result
	 * @see NodeResult
	 */
	public void setNodeResult(final NodeResult newNodeResult) {
		this.nodeResult = newNodeResult;
	}

	/**
	 * @param newTitle
	 *            The title of the node
	 */
	public void setTitle(final String newTitle) {
		this.title = newTitle;
	}

	/**
	 * @param newTooltip
	 *            Toc node tooltip
	 */
	public void setTooltip(final String newTooltip) {
		this.tooltip = newTooltip;
	}

	/**
	 * @param trailingIconsList
	 *            the trailing icons list to set
	 */
	public void setTrailingIconsList(final List<String> trailingIconsList) {
		this.trailingIconsList = trailingIconsList;
	}

}
