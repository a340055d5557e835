/*
 * Carries a consultation context identifier to the server as a command whose reply type, fixed by
 * the generic argument, is CommandTestTocSynchronizationResponse.
 */
package com.briviza.awn.common.comm.server.toc;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandTestTocSynchronization extends AWNServerCommand<CommandTestTocSynchronizationResponse> {
	
	private static final long serialVersionUID = 2653032941974040622L;
	// =========================== ATTRIBUTES ==============================


	private final String consultationContextIdentifier;
	
	
	// =========================== CONSTRUCTORS ============================
	
	
	public CommandTestTocSynchronization(String consultationContextIdentifier) {
			// Stored as given, with no null or format check; the field is final, so a command
			// always names the same context for its whole life.
			this.consultationContextIdentifier = consultationContextIdentifier;
	}


	// ============================== METHODS ==============================
	
	
	//~ Getters and setters ----------------------------------------------------------------------------
	
	
	public String getConsultationContextIdentifier() {return consultationContextIdentifier;}

}
