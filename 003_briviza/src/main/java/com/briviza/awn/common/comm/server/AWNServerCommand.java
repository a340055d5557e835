package com.briviza.awn.common.comm.server;

import com.briviza.awn.common.comm.AWNCommand;

/**
 * A command destined to the server. Each instance gets a request id taken from a counter shared
 * by all server commands.
 *
 * @param <T> the type of the server response
 */
public abstract class AWNServerCommand<T extends AWNServerResponse> extends AWNCommand<T> {
	private static final long serialVersionUID = 1L;
	/**
	 * Per JVM; restarts at 0 whenever the class is loaded.
	 */
	private static long requestCounter = 0;
	private static final Object ID_LOCK = new Object();

	private long requestId;

	public AWNServerCommand() {
		// Read and increment happen under one lock, so concurrent constructors never share an id.
		synchronized (ID_LOCK) {
			requestId = requestCounter;
			requestCounter++;
		}
	}

	public long getRequestId() {
		return requestId;
	}


}
