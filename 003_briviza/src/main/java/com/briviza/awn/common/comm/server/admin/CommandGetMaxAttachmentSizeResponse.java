package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Class for get max attachment size 
 * 
 */
public class CommandGetMaxAttachmentSizeResponse extends AWNServerResponse {


	/**
	 * Changing this id breaks reading instances serialized with the old one.
	 */
	private static final long serialVersionUID = 2457043639125836591L;


}
