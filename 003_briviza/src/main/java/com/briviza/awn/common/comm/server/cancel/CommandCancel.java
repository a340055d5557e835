package com.briviza.awn.common.comm.server.cancel;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command cancelling a previous request.
 * 
 */
public class CommandCancel extends AWNServerCommand<CommandCancelResponse> {

	private static final long serialVersionUID = 7406804520238721893L;

	/**
	 * Final, so the identifier of the earlier request is fixed when the command is built and
	 * cannot be changed.
	 */
	private final long cancelRequestId;

	/**
	 * @param cancelRequestId identifier of the request to cancel
	 */
	public CommandCancel(long cancelRequestId) {
		this.cancelRequestId = cancelRequestId;
	}

	/**
	 * @return the cancelRequestId
	 */
	public long getCancelRequestId() {
		return cancelRequestId;
	}

}
