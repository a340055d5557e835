/*
 * Response holding an ApplicationIdentifier plus an id and parameters in raw byte form. It shares
 * its serialVersionUID value with PollingResponse.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.data.response.Response;
import com.briviza.ang.util.identifier.ApplicationIdentifier;

public class PollingResponseFromPlugin extends Response
{

	private static final long serialVersionUID = 6313881568102709802L;

	private ApplicationIdentifier applicationIdentifier;
	private byte[] id;
	private byte[] parameters;


	public PollingResponseFromPlugin(final ApplicationIdentifier applicationIdentifierarg, final byte[] idarg,
			final byte[] parametersarg)
	{
		super();

		this.applicationIdentifier = applicationIdentifierarg;
		// Both byte arrays are stored as given, and the getters return the same references, so
		// changes made through either side are seen by the other.
		this.id = idarg;
		this.parameters = parametersarg;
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
