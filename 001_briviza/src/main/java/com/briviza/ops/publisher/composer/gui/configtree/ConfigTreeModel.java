/*
 * Builds a tree of DefaultMutableTreeNodes from a list of OpsTest objects and keeps a copy of that
 * list for getConfigurations. Each test's path names one node per level below the root. Nodes with
 * the same name under one parent are shared, and the test becomes the user object of the last node
 * on its path.
 */
package com.briviza.ops.publisher.composer.gui.configtree;

import com.briviza.ops.publisher.composer.gui.OpsTest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ConfigTreeModel extends DefaultTreeModel {

	private DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getRoot();

	private List<OpsTest> data = new ArrayList<OpsTest>();

	/**
	 * Matches on the toString of each child's user object and returns the first match, or null if
	 * there is none. A node that already holds an OpsTest is therefore matched by that test's
	 * text, not by a path name.
	 */
	private DefaultMutableTreeNode searchChild(DefaultMutableTreeNode parent, String value) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (child.getUserObject().toString().equals(value)) {
				return child;
			}
		}
		return null;
	}

	public List<OpsTest> getConfigurations() {
		return data;
	}

	public void setData(List<OpsTest> data) {
		this.data.clear();
		this.data.addAll(data);
		rootNode.removeAllChildren();
		for (OpsTest test : data) {
			String[] path = test.getPath();
			DefaultMutableTreeNode currentNode = rootNode;
			for (String name : path) {
				DefaultMutableTreeNode node = searchChild(currentNode, name);
				if (null == node) {
					node = new DefaultMutableTreeNode(name);
					currentNode.add(node);
				}
				currentNode = node;
			}
			// When two tests share one path, the later test replaces the earlier one as the node's
			// user object. A test with an empty path replaces the root's user object.
			currentNode.setUserObject(test);
		}
		nodeStructureChanged(rootNode);
	}

	public ConfigTreeModel() {
		super(new DefaultMutableTreeNode());
	}
}
