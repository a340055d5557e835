/*
 * Client command that carries the CurrentUpdateProperties for the update-start listener request.
 * The value sits in a final field set by the constructor and is read through the getter.
 */
package com.briviza.awn.common.comm.client.update;

import com.briviza.awn.common.api.data.update.CurrentUpdateProperties;
import com.briviza.awn.common.comm.client.AWNClientCommand;

public class FireUpdateStartListenerRequest extends AWNClientCommand {

	private static final long serialVersionUID = -7076702071695768902L;
	
	private final CurrentUpdateProperties currentUpdate;
	
	public FireUpdateStartListenerRequest(CurrentUpdateProperties currentUpdate) {
		this.currentUpdate = currentUpdate;
	}

	public CurrentUpdateProperties getCurrentUpdate() {
		return currentUpdate;
	}

}
