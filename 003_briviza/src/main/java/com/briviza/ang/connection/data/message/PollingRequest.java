/*
 * HttpMessage holding a ClientIdentifier and an int polling request time, both final. It shares
 * its serialVersionUID value with TimeOutNotification.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.data.misc.ClientIdentifier;

public class PollingRequest extends HttpMessage
{

	private final static long serialVersionUID = -4470597356342897740L;

	private final ClientIdentifier clientIdentifier;
	private final int pollingRequestTime;


	public PollingRequest(final ClientIdentifier clientIdentifier, final int pollingRequestTime)
	{
		super();
		this.clientIdentifier = clientIdentifier;
		this.pollingRequestTime = pollingRequestTime;
	}

	public ClientIdentifier getClientIdentifier()
	{
		return this.clientIdentifier;
	}

	public int getPollingRequestTime()
	{
		return this.pollingRequestTime;
	}

}
