/*
 * Abstract serializable base of the message classes; it declares no members of its own.
 */
package com.briviza.ang.connection.data.message;

import java.io.Serializable;

public abstract class HttpMessage implements Serializable
{

	private static final long serialVersionUID = 3216931237729486522L;
}
