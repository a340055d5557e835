/*
 * HttpMessage holding one ClientDefinition.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.data.misc.ClientDefinition;

/**
 * Identification of client to server.
 */
public class Identification extends HttpMessage
{

	private static final long serialVersionUID = 4662461491809395680L;

	/**
	 * Not final, but with no setter, so only the constructor assigns it.
	 */
	private ClientDefinition clientDefinition;


	public Identification(final ClientDefinition clientDefinitionarg)
	{
		super();
		this.clientDefinition = clientDefinitionarg;
	}

	public ClientDefinition getClientDefinition()
	{
		return this.clientDefinition;
	}
}
