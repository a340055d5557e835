/*
 * Holds one node of a tree with its identifier, label, type and program, plus links both ways. The
 * parent is fixed when the node is built, and the children list starts empty and is handed out as
 * is, so callers grow the tree by adding to getChildren().
 */
package com.briviza.fodm.manual.manager.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the manual manager tree: the root, the group containers ("CONTAINER") and the manuals
 * ("ACVALUE").
 */
public class ManualManagerTreeElement {
	private String	identifier;
	private String  label;
	private String  type;
	private String  acProgram;
	private List<ManualManagerTreeElement> children;
	/**
	 * Only the constructor sets the parent, so a node cannot later be moved under another one.
	 */
	private ManualManagerTreeElement parent;

	/**
	 * The new node is not added to the parent's children here; the caller must add it to keep both
	 * links consistent.
	 */
	public ManualManagerTreeElement(ManualManagerTreeElement parent) {
		this.parent = parent;
		this.children = new ArrayList<ManualManagerTreeElement>();
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAcProgram() {
		return acProgram;
	}

	public void setAcProgram(String acProgram) {
		this.acProgram = acProgram;
	}

	public List<ManualManagerTreeElement> getChildren() {
		return children;
	}

	public ManualManagerTreeElement getParent() {
		return parent;
	}
}
