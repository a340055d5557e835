/*
 * Command asking the server for the title of the table of contents in one consultation context,
 * answered by CommandTocTitleResponse; the context identifier is its only data.
 */
package com.briviza.awn.common.comm.server.toc;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandTocTitle extends AWNServerCommand<CommandTocTitleResponse> {
	
	private static final long serialVersionUID = -6205954205599288235L;
	//============================================================
	//			ATTRIBUTES
	//============================================================

	private String consultationContextIdentifier;

	
	//============================================================
	//			CONSTRUCTEUR
	//============================================================

	public CommandTocTitle(String consultationContextIdentifier){
		// The field is not final, so setConsultationContextIdentifier can later point the same
		// command at another context; no null check is made here.
		this.consultationContextIdentifier = consultationContextIdentifier;
	}
	
	//============================================================
	//			GETTERS AND SETTERS
	//============================================================

	public String getConsultationContextIdentifier() {
		return consultationContextIdentifier;
	}

	public void setConsultationContextIdentifier(
			String consultationContextIdentifier) {
		this.consultationContextIdentifier = consultationContextIdentifier;
	}

	
	
}
