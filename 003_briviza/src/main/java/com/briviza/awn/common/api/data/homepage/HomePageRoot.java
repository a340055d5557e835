package com.briviza.awn.common.api.data.homepage;

import java.util.ArrayList;
import java.util.List;

public class HomePageRoot extends HomePageNode {

	private static final long serialVersionUID = -1273826041801830522L;

	private final List<HomePageTreeNode> nodes;

	public HomePageRoot() {
		this.nodes = new ArrayList<HomePageTreeNode>();
	}

	/**
	 * Add a node.
	 * 
	 * @param node
	 *            node to add
	 */
	public void addNode(final HomePageTreeNode node) {
		this.nodes.add(node);
	}

	/**
	 * Returns the live list, so callers that change it change this root.
	 */
	public List<HomePageTreeNode> getNodes() {
		return this.nodes;
	}

	/**
	 * Remove a node.
	 * 
	 * @param node
	 *            node to remove
	 */
	public void removeNode(final HomePageTreeNode node) {
		// Removes only the first matching entry. Tree nodes do not override equals, so matching is
		// by identity.
		this.nodes.remove(node);
	}

}
