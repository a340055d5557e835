/*
 * Response holding one ServiceIdentification and its Serializable parameter array.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.ServiceIdentification;
import com.briviza.ang.connection.data.response.Response;

import java.io.Serializable;

public class PollingResponse extends Response
{

	private static final long serialVersionUID = 6313881568102709802L;

	private ServiceIdentification id;
	private Serializable[] parameters;


	public PollingResponse(final ServiceIdentification id, final Serializable[] parameters)
	{
		super();
		this.id = id;
		// The array is stored as given, and the getter returns that same reference.
		this.parameters = parameters;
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
