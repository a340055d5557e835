package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.api.data.ClientRuntimeProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The response of the CommandGetClientRuntimeProperties.
 */
public class CommandGetClientRuntimePropertiesResponse extends AWNServerResponse {

	private static final long serialVersionUID = -5741978102481672776L;

	/** The client runtime properties. */
	private final ClientRuntimeProperties properties;

	/**
	 * Create a new CommandGetClientRuntimePropertiesResponse instance.
	 * 
	 * @param properties
	 *            The client runtime properties.
	 */
	public CommandGetClientRuntimePropertiesResponse(ClientRuntimeProperties properties) {
		// Stored as given with no null check. getProperties returns this same instance, so the
		// response is only as fixed as that object.
		this.properties = properties;
	}

	/**
	 * Returns the client runtime properties.
	 * 
	 * @return the client runtime properties.
	 */
	public ClientRuntimeProperties getProperties() {
		return properties;
	}

}
