/*
 * Server reply that declares nothing beyond what AWNServerResponse already provides.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Response to {@link CommandUpdateKeystore}.
 */
public class CommandUpdateKeystoreResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1L;
}
