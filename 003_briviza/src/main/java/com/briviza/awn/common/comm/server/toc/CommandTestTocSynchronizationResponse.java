/*
 * Reply to CommandTestTocSynchronization holding a single flag, set once in the constructor and
 * read through isTocSynchronizationEnabled.
 */
package com.briviza.awn.common.comm.server.toc;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandTestTocSynchronizationResponse extends AWNServerResponse {

	private static final long serialVersionUID = 7521693086821704502L;
	// =========================== ATTRIBUTES ==============================


	private final boolean isTocSynchronizationEnabled;
	

	// =========================== CONSTRUCTORS ============================


	public CommandTestTocSynchronizationResponse(boolean isTocSynchronizationEnabled) {
		// The field is final and has no setter, so the answer cannot change after the response is
		// built; being a primitive boolean, it has no null case.
		this.isTocSynchronizationEnabled = isTocSynchronizationEnabled;
	}


	// ============================== METHODS ==============================


	//~ Getters and setters ----------------------------------------------------------------------------

	
	public boolean isTocSynchronizationEnabled() {return isTocSynchronizationEnabled;}
	
}
