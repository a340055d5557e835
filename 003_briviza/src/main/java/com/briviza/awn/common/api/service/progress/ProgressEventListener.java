package com.briviza.awn.common.api.service.progress;

/**
 * use this interface when you respond to progress event sent by ProgressBarDisplayer component.
 * 
 * use in particular when task is cancellable
 * 
 */
public interface ProgressEventListener {

	/**
	 * called when progress is completed (terminated, stopped or canceled)
	 * 
	 * @param anEvent
	 *            the event
	 */
	void progressEvent(final ProgressEvent anEvent);

}
