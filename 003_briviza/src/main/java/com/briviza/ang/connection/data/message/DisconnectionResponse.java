/*
 * Response subclass holding a single final ClientIdentifier, set by the constructor and read
 * through its getter. It shares its serialVersionUID value with DisconnectionMessage.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.data.misc.ClientIdentifier;
import com.briviza.ang.connection.data.response.Response;

public class DisconnectionResponse extends Response
{

	private static final long serialVersionUID = 4662461491809395681L;

	private final ClientIdentifier clientIdentifier;


	public DisconnectionResponse(final ClientIdentifier argClientIdentifier)
	{
		super();
		this.clientIdentifier = argClientIdentifier;
	}

	public ClientIdentifier getClientIdentifier()
	{
		return this.clientIdentifier;
	}
}
