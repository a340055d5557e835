package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.api.data.ClientRuntimeProperties;
import com.briviza.awn.common.api.data.variable.Variables;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.Map;

/**
 * The response of the CommandRestoreVariables.
 * 
 */
public class CommandRestoreVariablesResponse extends AWNServerResponse {

	/**
	 * Changing this value breaks reading instances serialized with the old one.
	 */
	private static final long serialVersionUID = -7685022289894813955L;

	/** The client runtime properties. */
	private final ClientRuntimeProperties clientProperties;

	/** The variable values. */
	private final Variables variables;

	/** Indicate, for each variables, if they are published or not */
	private final Map<String, String> variablesPublicationProperties;

	/**
	 * Create a new CommandRestoreVariablesResponse instance.
	 * 
	 * @param variables
	 *            The documents variables.
	 * @param clientProperties
	 *            The client runtime properties.
	 * @param variablesPublicationProperties
	 *            the variables publications properties of the current user.
	 */
	public CommandRestoreVariablesResponse(Variables variables, ClientRuntimeProperties clientProperties,
			Map<String, String> variablesPublicationProperties) {
		// The order of these assignments has no effect. In the signature, variables comes first
		// and the map last, which differs from the order here.
		this.variablesPublicationProperties = variablesPublicationProperties;
		this.variables = variables;
		this.clientProperties = clientProperties;
	}

	/**
	 * Return the client runtime properties.
	 * 
	 * @return the clientProperties the client runtime properties.
	 */
	public ClientRuntimeProperties getClientProperties() {
		return clientProperties;
	}

	/**
	 * Return the values of the documents variables.
	 * 
	 * @return the variable values.
	 */
	public Variables getVariables() {
		return variables;
	}

	/**
	 * Returns the variable publications properties of the current user.
	 * 
	 * @return the variable publication properties.
	 */
	public Map<String, String> getVariablesPublicationProperties() {
		// The map is returned as passed in, not copied. Its keys and values are plain strings
		// whose meaning is set by whoever builds the response.
		return variablesPublicationProperties;
	}
}
