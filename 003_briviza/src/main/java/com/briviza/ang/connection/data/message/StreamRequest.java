/*
 * HttpMessage holding a ClientIdentifier, a single ServiceIdentification and one parameter array,
 * in contrast to the arrays of ids that Request holds.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.ServiceIdentification;
import com.briviza.ang.connection.data.misc.ClientIdentifier;

import java.io.Serializable;

public class StreamRequest extends HttpMessage
{

	private static final long serialVersionUID = 3227349010249545209L;

	private ClientIdentifier clientIdentifier;
	private ServiceIdentification id;
	private Serializable[] parameters;


	public StreamRequest(final ClientIdentifier clientIdentifierarg, final ServiceIdentification idarg, final Serializable[] parametersarg)
	{
		super();
		this.clientIdentifier = clientIdentifierarg;
		this.id = idarg;
		// The parameter array is stored by reference and returned as that same reference.
		this.parameters = parametersarg;
	}

	public ClientIdentifier getClientIdentifier()
	{
		return this.clientIdentifier;
	}

	public ServiceIdentification getId()
	{
		return this.id;
	}

	public Serializable[] getParameters()
	{
		return this.parameters;
	}
}
