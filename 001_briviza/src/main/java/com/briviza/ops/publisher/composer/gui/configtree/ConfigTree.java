/*
 * Shows a ConfigTreeModel in a JTree inside a scroll pane whose vertical scrollbar is always
 * visible, with the root hidden. setData passes the tests to the model, which rebuilds its nodes,
 * and then expands every node so the whole hierarchy is visible. Several separate paths can be
 * selected at once. getSelectedFolders turns that selection into the OpsTest objects held by the
 * selected nodes.
 */
package com.briviza.ops.publisher.composer.gui.configtree;

import com.briviza.ops.publisher.composer.gui.OpsTest;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ConfigTree extends JPanel {

	private final ConfigTreeModel model = new ConfigTreeModel();

	private final JTree tree;

	private void expandAll(JTree tree, boolean expand) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandAll(tree, new TreePath(root), expand);
	}

	/**
	 * Recurses into every child before acting on the given path, so each path under the root is
	 * expanded or collapsed, with the starting path handled last.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand) {
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}

		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}

	public List<OpsTest> getConfigurations() {
		return model.getConfigurations();
	}

	// Collects the tests of the currently selected nodes
	public List<OpsTest> getSelectedFolders() {
		List<OpsTest> toRefresh = new ArrayList<OpsTest>();
		// getSelectionPaths returns null rather than an empty array when nothing is selected, so
		// that case gives back the empty list.
		TreePath[] selections = tree.getSelectionPaths();
		if (null == selections) {
			return toRefresh;
		}

		for (TreePath path : selections) {
			// Only nodes holding an OpsTest are collected; an intermediate folder node holds its
			// name as a String and is skipped.
			Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (userObject instanceof OpsTest) {
				toRefresh.add((OpsTest) userObject);
			}
		}
		return toRefresh;
	}

	public void setData(List<OpsTest> data) {
		model.setData(data);
		// This runs after the model rebuild, so the paths it expands are the new nodes.
		expandAll(tree, true);
	}

	public ConfigTree() {
		setLayout(new BorderLayout());
		tree = new JTree(model);
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setCellRenderer(new ConfigTestRenderer());
		add(new JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
	}
}
