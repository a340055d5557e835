/*
 * Response that carries a client's identifier, its attribute definition and a polling time, all
 * fixed at construction and exposed only through getters.
 */
package com.briviza.ang.connection.data.response;

import com.briviza.ang.connection.data.misc.ClientDefinition;
import com.briviza.ang.connection.data.misc.ClientIdentifier;

public class ClientDescriptor extends Response {
	private static final long serialVersionUID = -1291889450127065477L;

	private final ClientIdentifier clientIdentifier;

	private final ClientDefinition clientDefinition;

	private final int clientPollingTime;

	public ClientDescriptor(final ClientIdentifier clientIdentifier, final ClientDefinition clientDefinition,
			final int clientPollingTime) {
		this.clientIdentifier = clientIdentifier;
		// Keeps a reference to the given ClientDefinition object, so later updateActivity calls on
		// that object show through this descriptor's getter.
		this.clientDefinition = clientDefinition;
		this.clientPollingTime = clientPollingTime;
	}

	public ClientDefinition getClientDefinition() {
		return this.clientDefinition;
	}

	public ClientIdentifier getClientIdentifier() {
		return this.clientIdentifier;
	}

	public int getClientPollingTime() {
		return this.clientPollingTime;
	}

}
