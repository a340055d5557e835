/*
 * Client command that carries the CurrentUpdateProperties for the update-end listener request. The
 * value is set once in the constructor and the getter returns it unchanged.
 */
package com.briviza.awn.common.comm.client.update;

import com.briviza.awn.common.api.data.update.CurrentUpdateProperties;
import com.briviza.awn.common.comm.client.AWNClientCommand;

public class FireUpdateEndListenerRequest extends AWNClientCommand {

	private static final long serialVersionUID = -140393574639011674L;
	
	private final CurrentUpdateProperties currentUpdate;
	
	public FireUpdateEndListenerRequest(CurrentUpdateProperties currentUpdate) {
		this.currentUpdate = currentUpdate;
	}

	public CurrentUpdateProperties getCurrentUpdate() {
		return currentUpdate;
	}

}
