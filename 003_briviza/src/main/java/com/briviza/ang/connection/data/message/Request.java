/*
 * HttpMessage holding a ClientIdentifier, an array of ServiceIdentification and a two-dimensional
 * parameter array.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.ServiceIdentification;
import com.briviza.ang.connection.data.misc.ClientIdentifier;

import java.io.Serializable;

public class Request extends HttpMessage
{
	private static final long serialVersionUID = 3227349010249545209L;

	private ClientIdentifier clientIdentifier;
	private ServiceIdentification id[];
	private Serializable[][] parameters;


	public Request(final ClientIdentifier clientIdentifier, final ServiceIdentification[] id,
			final Serializable[][] parameters)
	{
		super();
		this.clientIdentifier = clientIdentifier;
		// The arrays are kept by reference, and the getters return those same arrays without
		// copying them.
		this.id = id;
		this.parameters = parameters;
	}

	public ClientIdentifier getClientIdentifier()
	{
		return this.clientIdentifier;
	}

	public ServiceIdentification[] getId()
	{
		return this.id;
	}

	public Serializable[][] getParameters()
	{
		return this.parameters;
	}

}
