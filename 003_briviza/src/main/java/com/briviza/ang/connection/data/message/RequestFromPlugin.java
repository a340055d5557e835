/*
 * HttpMessage holding a ClientIdentifier, an ApplicationIdentifier, and ids and parameters as
 * arrays of byte arrays. It shares its serialVersionUID value with Request, StreamRequest and
 * StreamRequestFromPlugin.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.data.misc.ClientIdentifier;
import com.briviza.ang.util.identifier.ApplicationIdentifier;

public class RequestFromPlugin extends HttpMessage
{

	private static final long serialVersionUID = 3227349010249545209L;

	private ClientIdentifier clientIdentifier;
	private ApplicationIdentifier applicationIdentifier;
	private byte[][] id;
	private byte[][] parameters;


	public RequestFromPlugin(final ClientIdentifier clientIdentifier, final ApplicationIdentifier applicationIdentifier, final byte[][] idarg,
			final byte[][] parametersarg)
	{
		super();
		this.clientIdentifier = clientIdentifier;
		this.applicationIdentifier = applicationIdentifier;
		// The outer arrays are stored as given and returned unchanged by the getters.
		this.id = idarg;
		this.parameters = parametersarg;
	}

	public ClientIdentifier getClientIdentifier()
	{
		return this.clientIdentifier;
	}

	public byte[][] getId()
	{
		return this.id;
	}

	public byte[][] getParameters()
	{
		return this.parameters;
	}

	public ApplicationIdentifier getApplicationIdentifier()
	{
		return this.applicationIdentifier;
	}
}
