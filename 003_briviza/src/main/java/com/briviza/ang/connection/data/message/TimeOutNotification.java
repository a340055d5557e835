/*
 * Response subclass with no state of its own; its type alone is the content.
 */
package com.briviza.ang.connection.data.message;

import com.briviza.ang.connection.data.response.Response;

public class TimeOutNotification extends Response
{

	private final static long serialVersionUID = -4470597356342897740L;

}
