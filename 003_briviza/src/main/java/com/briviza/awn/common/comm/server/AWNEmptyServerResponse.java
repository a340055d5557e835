package com.briviza.awn.common.comm.server;

/**
 * A server response carrying no data besides the action status.
 * <br/>
 * This empty class is used to mark comunication responses.<br/>
 * 
 */
public class AWNEmptyServerResponse extends AWNServerResponse {
	/**
	 * No fields of its own; only the inherited error type is sent.
	 */
	private static final long serialVersionUID = -6938460303596900472L;

}
