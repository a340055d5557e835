/*
 * HttpMessage holding a ClientIdentifier, an ApplicationIdentifier, and one id and one parameter
 * block as byte arrays. It is the byte-form counterpart of StreamRequest.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.data.misc.ClientIdentifier;
import com.briviza.ang.util.identifier.ApplicationIdentifier;

public class StreamRequestFromPlugin extends HttpMessage
{

	private static final long serialVersionUID = 3227349010249545209L;

	private ClientIdentifier clientIdentifier;
	private ApplicationIdentifier applicationIdentifier;
	private byte[] id;
	private byte[] parameters;


	public StreamRequestFromPlugin(final ClientIdentifier clientIdentifierarg, final ApplicationIdentifier applicationIdentifierarg,
	        final byte[] idarg, final byte[] parametersarg)
	{
		super();
		this.clientIdentifier = clientIdentifierarg;
		this.applicationIdentifier = applicationIdentifierarg;
		// Both arrays are kept by reference; the getters hand back the same arrays.
		this.id = idarg;
		this.parameters = parametersarg;
	}

	public ClientIdentifier getClientIdentifier()
	{
		return this.clientIdentifier;
	}

	public byte[] getId()
	{
		return this.id;
	}

	public byte[] getParameters()
	{
		return this.parameters;
	}
	
	public ApplicationIdentifier getApplicationIdentifier()
	{
		return this.applicationIdentifier;
	}
}
