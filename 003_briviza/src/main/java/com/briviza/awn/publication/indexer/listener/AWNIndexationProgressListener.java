package com.briviza.awn.publication.indexer.listener;

/**
 * Receives indexation progress; each implementation decides which values to act on.
 */
public interface AWNIndexationProgressListener {
	/**
	 * Callback for the listener to be notified of the indexation progression.
	 * Notifies the listener with the progression, from 0 to 100.
	 * @param lastProgress
	 */
	void notifyProgress(int lastProgress);
}
