/*
 * HttpMessage pairing a ClientIdentifier with a ResponseType; both fields are final and set by the
 * constructor.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.data.misc.ClientIdentifier;

/**
 * Sent from client to server to keep connection alive
 */
public class KeepClientAliveNotification extends HttpMessage
{

	/**
	 * Three values whose toString is the lower-cased constant name, so KEEP_ALIVE prints as
	 * keep_alive. name() keeps the upper-case form that valueOf expects.
	 */
	public enum ResponseType
	{
		KILL, WAIT, KEEP_ALIVE;

		private static final long serialVersionUID = 7386041641667758332L;


		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString()
		{
			return super.toString().toLowerCase();
		}
	}

	private final static long serialVersionUID = -5470597356342897740L;

	private final ClientIdentifier clientIdentifier;
	private final ResponseType responseType;


	public KeepClientAliveNotification(final ClientIdentifier clientIdentifier, final ResponseType responseType)
	{
		super();
		this.clientIdentifier = clientIdentifier;
		this.responseType = responseType;
	}

	public ClientIdentifier getClientIdentifier()
	{
		return this.clientIdentifier;
	}

	public ResponseType getResponseType()
	{
		return this.responseType;
	}
}
