/*
 * Reply to CommandToc carrying the list of nodes found, plus a flag for form highlighting that is
 * set separately after construction.
 */
package com.briviza.awn.common.comm.server.toc;

import com.briviza.awn.common.api.data.toc.TocNode;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandTocResponse extends AWNServerResponse {
	
	private static final long serialVersionUID = 9106491027284474226L;

	//============================================================
	//			ATTRIBUTES
	//============================================================

	private final List<TocNode> tocNodeList;
	/**
	 * Not set by the constructor, so it is false until setFormHighlighted(true) is called.
	 */
	private boolean isFormHighlighted;
	//============================================================
	//			CONSTRUCTEUR
	//============================================================

	public CommandTocResponse(final List<TocNode> tocNodeList) {
		// Stored by reference with no copy or null check; the final field always points to the
		// same list object, but that list's contents may still change.
		this.tocNodeList = tocNodeList;
	}
	
	//============================================================
	//			GETTERS AND SETTERS
	//============================================================

	public List<TocNode> getTocNodeList() {return tocNodeList;}
	public boolean isFormHighlighted() {return isFormHighlighted;}
	public void setFormHighlighted(boolean isFormHighlighted) {this.isFormHighlighted = isFormHighlighted;}
}
