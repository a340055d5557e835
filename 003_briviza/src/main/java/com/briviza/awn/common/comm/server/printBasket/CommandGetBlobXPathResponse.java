/*
 * Response carrying one string from the server, fixed at construction and read back through
 * getXPath, whose name differs from the field's.
 */
package com.briviza.awn.common.comm.server.printBasket;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetBlobXPathResponse extends AWNServerResponse {

	private static final long serialVersionUID = -3827072979306670627L;
	
	private final String blobXPath;
	
	public CommandGetBlobXPathResponse(String blobXPath) {
		this.blobXPath = blobXPath;
	}
	
	public String getXPath() {
		return this.blobXPath;
	}

}
