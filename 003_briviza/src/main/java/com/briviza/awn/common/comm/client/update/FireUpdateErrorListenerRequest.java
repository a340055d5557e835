/*
 * Client command that carries the AWNSerializableException for the update-error listener request.
 * The reference is fixed at construction, and the getter returns it as given, including null.
 */
package com.briviza.awn.common.comm.client.update;

import com.briviza.awn.common.api.exception.AWNSerializableException;
import com.briviza.awn.common.comm.client.AWNClientCommand;

public class FireUpdateErrorListenerRequest extends AWNClientCommand {

	private static final long serialVersionUID = 6657299420086001557L;

	private final AWNSerializableException awnSerializableException;
	
	public FireUpdateErrorListenerRequest(AWNSerializableException awnSerializableException) {
		this.awnSerializableException = awnSerializableException;
	}

	public AWNSerializableException getAwnSerializableException() {
		return awnSerializableException;
	}
}
