/*
 * Mutable response holding a single AWNNodeIdentifier that is set after construction; the getter
 * returns null until setNodeIdentifier is called, because the field has no initial value.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.AWNNodeIdentifier;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandNodeIdentifierResponse extends AWNServerResponse {

	private static final long serialVersionUID = -2207909603719579674L;

	private AWNNodeIdentifier nodeIdentifier;

	public AWNNodeIdentifier getNodeIdentifier() {
		return nodeIdentifier;
	}

	public void setNodeIdentifier(final AWNNodeIdentifier nodeIdentifier) {
		this.nodeIdentifier = nodeIdentifier;
	}
	
	
}
