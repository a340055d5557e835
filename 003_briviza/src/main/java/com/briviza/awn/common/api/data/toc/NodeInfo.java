package com.briviza.awn.common.api.data.toc;

/**
 * One toc node info
 * 
 * 
 */
public class NodeInfo {

	/**
	 * Not Serializable; TocNode copies the values it needs out of it rather than keeping a
	 * reference.
	 */
	private String nodeTitle;
	private String nodeId;
	private String iconName;
	private String nodeTooltip;

	/**
	 * @param newNodeTitle
	 *            Toc node title
	 * @param newNodeId
	 *            Toc node id
	 * @param newIconName
	 *            toc node icon name
	 * @param newNodeTooltip
	 *            toc node tooltip
	 * @param newSearchHitCount
	 * 			  ignored
	 * @deprecated See getSearchHitCount()
	 */
	@Deprecated
	public NodeInfo(final String newNodeTitle, final String newNodeId, final String newIconName, final int newSearchHitCount, final String newNodeTooltip) {
		// The search hit count argument is dropped; only the four text fields are stored.
		this.nodeTitle = newNodeTitle;
		this.nodeId = newNodeId;
		this.iconName = newIconName;
		this.nodeTooltip = newNodeTooltip;
	}

	/**
	 * @param newNodeTitle
	 *            Toc node title
	 * @param newNodeId
	 *            Toc node id
	 * @param newIconName
	 *            toc node icon name
	 * @param newNodeTooltip
	 *            toc node tooltip
	 */
	public NodeInfo(final String newNodeTitle, final String newNodeId, final String newIconName, final String newNodeTooltip) {
		this.nodeTitle = newNodeTitle;
		this.nodeId = newNodeId;
		this.iconName = newIconName;
		this.nodeTooltip = newNodeTooltip;
	}

	/**
	 * @return The icon name
	 */
	public String getIconName() {
		return this.iconName;
	}

	/**
	 * @return The toc node id
	 */
	public String getNodeId() {
		return this.nodeId;
	}

	/**
	 * @return The title of the toc node
	 */
	public String getNodeTitle() {
		return this.nodeTitle;
	}

	/**
	 * @return The tooltip of the toc node
	 */
	public String getNodeTooltip() {
		return this.nodeTooltip;
	}

	/**
	 * @return always 0
	 */
	@Deprecated
	public int getSearchHitCount() {
		// Kept only for callers of the deprecated API; no hit count is stored anywhere.
		return 0;
	}

	/**
	 * @param newIconName
	 *            Toc node icon name
	 */
	public void setIconName(final String newIconName) {
		this.iconName = newIconName;
	}

	/**
	 * @param newNodeId
	 *            Toc node id
	 */
	public void setNodeId(final String newNodeId) {
		this.nodeId = newNodeId;
	}

	/**
	 * @param newNodeTitle
	 *            Toc node title
	 */
	public void setNodeTitle(final String newNodeTitle) {
		this.nodeTitle = newNodeTitle;
	}

	/**
	 * @param newNodeTooltip
	 *            Toc node tooltip
	 */
	public void setNodeTooltip(final String newNodeTooltip) {
		this.nodeTooltip = newNodeTooltip;
	}
}
