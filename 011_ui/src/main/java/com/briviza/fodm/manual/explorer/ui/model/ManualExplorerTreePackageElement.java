/*
 * Extends JFace's TreeNode, which holds the node's value and its parent and child links, and adds
 * the text fields that describe the node: id, label, type, importance and icon. These extra fields
 * are set one by one after construction and start as null. Tree structure is changed only through
 * the TreeNode methods, which this subclass leaves as they are.
 */
package com.briviza.fodm.manual.explorer.ui.model;

import org.eclipse.jface.viewers.TreeNode;

/**
 * Node of the package tree of a product: package types, packages, then their DUs.
 */
public class ManualExplorerTreePackageElement extends TreeNode {

	private String elementID;
	private String elementLabel;
	private String elementType;
	private String elementImportance;
	private String icon;

	/**
	 * The value is handed to TreeNode unchanged and is what getValue returns; the descriptive
	 * fields below are unrelated to it.
	 */
	public ManualExplorerTreePackageElement(final Object value) {
		super(value);
	}

	public String getElementID() {
		return elementID;
	}

	public void setElementID(String elementID) {
		this.elementID = elementID;
	}

	public String getElementLabel() {
		return elementLabel;
	}

	public void setElementLabel(String elementLabel) {
		this.elementLabel = elementLabel;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getElementImportance() {
		return elementImportance;
	}

	public void setElementImportance(String elementImportance) {
		this.elementImportance = elementImportance;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
