/*
 * HttpMessage holding a single ClientIdentifier, set once by the constructor. It shares its
 * serialVersionUID value with DisconnectionResponse.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.data.misc.ClientIdentifier;

public class DisconnectionMessage extends HttpMessage
{

	private static final long serialVersionUID = 4662461491809395681L;

	private final ClientIdentifier clientIdentifier;


	public DisconnectionMessage(final ClientIdentifier clientIdentifierarg)
	{
		super();
		this.clientIdentifier = clientIdentifierarg;
	}

	public ClientIdentifier getClientIdentifier()
	{
		return this.clientIdentifier;
	}
}
