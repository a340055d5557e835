package com.briviza.awn.common.api.service.progress;

/**
 * To be implemented when a UI element needs to be notified of start or stop are requested during a long running task, but only concerns the
 * time when the task is running.
 * 
 */
public interface ClientProgressEventListener {

	/**
	 * Tells the listener to unregister itself from the task.
	 */
	void unregisterListener();

	/**
	 * Tells the listener to perform something on the {@link ClientProgressEvent}.
	 * 
	 * @param anEvent
	 *            the {@link ClientProgressEvent}
	 */
	void clientProgressEvent(final ClientProgressEvent anEvent);

	/**
	 * Tells the listener to start the wait cursor, only if the task duration is greater than the given value.
	 * 
	 * @param anEvent
	 *            the {@link ClientProgressEvent}, usually {@link ClientProgressEvent#START_IN_EDT_THREAD}
	 * @param aDelay
	 *            value to use to check task duration
	 */
	void delayedStart(final ClientProgressEvent anEvent, final int aDelay);

	/**
	 * Tells the listener to get the current progress bar value.
	 * 
	 * @return the progress bar value
	 */
	int getProgress();

	/**
	 * Tells the listener to set the progress bar value.
	 * 
	 * @param anIntegerValue
	 *            the value to set
	 */
	void setProgress(int anIntegerValue);

	/**
	 * Tells the listener to update the message in progress bar waiting cursor popup.
	 * 
	 * @param aMessageValue
	 *            the message to update with
	 */
	void updateMessage(final String aMessageValue);

	/**
	 * Tells the listener to update the message in the UI element which triggered the action.
	 * 
	 * @param aMessageValue
	 *            the message to update with
	 */
	void updateMessageDisplayedInProgressBar(final String aMessageValue);
}
