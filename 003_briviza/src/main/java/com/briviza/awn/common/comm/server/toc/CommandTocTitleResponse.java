/*
 * Reply to CommandTocTitle holding the title text, given at construction and replaceable later
 * through setTocTitle.
 */
package com.briviza.awn.common.comm.server.toc;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandTocTitleResponse extends AWNServerResponse {
	
	private static final long serialVersionUID = 9106491027284474226L;

	//============================================================
	//			ATTRIBUTES
	//============================================================

	private String tocTitle;

	
	//============================================================
	//			CONSTRUCTEUR
	//============================================================

	public CommandTocTitleResponse(final String tocTitle) {
		// Stored as given with no null or empty check, so getTocTitle returns exactly what was
		// passed in or last set.
		this.tocTitle = tocTitle;
	}
	
	//============================================================
	//			GETTERS AND SETTERS
	//============================================================

	public String getTocTitle() {
		return tocTitle;
	}

	public void setTocTitle(String tocTitle) {
		this.tocTitle = tocTitle;
	}

	
}
