package com.briviza.awn.common.comm.server;

import com.briviza.awn.common.api.data.ActionErrorStatus;
import com.briviza.awn.common.comm.AWNCommandResponse;

/**
 * A server response serves as a response to a command on the server. 
 * <p/>
 * It carries the error status of the action, see {@link #getErrorType()}.
 *
 */
public abstract class AWNServerResponse extends AWNCommandResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setErrorType is called; nothing here gives a response a default status.
	 */
	private ActionErrorStatus errorType;

	public ActionErrorStatus getErrorType() {
		return errorType;
	}

	public void setErrorType(final ActionErrorStatus type) {
		this.errorType = type;
	}
}
