/*
 * Server reply that adds no fields of its own; all its content comes from AWNServerResponse.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Response to {@link CommandGetUserInAdminDialog}.
 */
public class CommandGetUserInAdminDialogResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1L;
}
