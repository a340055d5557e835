/*
 * Renders the nodes of the configuration tree. A node whose user object is an OpsTest is labelled
 * with the name of its test folder, in red when its DTD is missing and in black otherwise. Any
 * other node keeps the default label text and is drawn in black.
 */
package com.briviza.ops.publisher.composer.gui.configtree;

import com.briviza.ops.publisher.composer.gui.OpsTest;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ConfigTestRenderer extends DefaultTreeCellRenderer {

	private static final Color CLR_DTD_MISSING = Color.RED;

	private static final Color CLR_DTD_OK = Color.BLACK;

	public ConfigTestRenderer() {
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		JLabel cmp = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		if (userObject instanceof OpsTest) {
			OpsTest configFolder = (OpsTest) userObject;
			cmp.setForeground(configFolder.isDtdExists() ? CLR_DTD_OK : CLR_DTD_MISSING);
			cmp.setText(configFolder.getTestFolder().getName());
			return cmp;
		} else {
			// This overrides the foreground that the base renderer picked, so folder nodes stay
			// black even while selected.
			cmp.setForeground(CLR_DTD_OK);
		}
		return cmp;
	}
}
