package com.briviza.pdom.util;

/**
 * A listener given to a running process to be able to interact with it and receive notifications.
 */
public interface ProcessActionListener {
	/**
	 * Periodically called by the process to know if it must stop.
	 * @return {@code true} if the process must abort, {@code false} if it shall continue.
	 */
	boolean isActionCancelRequested();

	/**
	 * Called by the process to report its progression status.
	 * @param progress The progress of the process.
	 */
	void progressStatusChanged(int progress);
}
