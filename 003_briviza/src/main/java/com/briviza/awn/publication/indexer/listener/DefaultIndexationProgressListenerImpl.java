/*
 * Logs indexation progress at info level, only for multiples of 5 that differ from the last value
 * logged.
 */
package com.briviza.awn.publication.indexer.listener;

import org.apache.log4j.Logger;

public class DefaultIndexationProgressListenerImpl implements AWNIndexationProgressListener {
	private static final Logger LOG = Logger.getLogger(DefaultIndexationProgressListenerImpl.class);
	/**
	 * Static, so all instances share it; starting at -1 lets a first progress of 0 be logged.
	 */
	private static int lastProgress = -1;
	
	public void notifyProgress(int progress) {
		// For example, the sequence 3, 5, 5, 7, 10 logs only 5 and 10.
		if (lastProgress!=progress && progress%5==0) {
			LOG.info("progress : " + progress);
			lastProgress = progress;			
		}
	}
}
