package com.briviza.awn.publication.indexer.listener;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;

/**
 * IndexerProcessActionListener is responsible for collecting information
 * about the indexation progression. it reveives progression update from the iteml
 * and passes them along to the AWNIndexationProgressListener.
 * 
 */
public class IndexerProcessActionListener implements ProcessActionListener {
	private AWNIndexationProgressListener awnIndexationProgressListener;
	
	/**
	 * The listener may be null; progress updates are then dropped.
	 */
	public IndexerProcessActionListener(AWNIndexationProgressListener awnIndexationProgressListener) {
		this.awnIndexationProgressListener = awnIndexationProgressListener;
	}
	
	/**
	 * mandatory method; cancellation is never requested
	 */
	public boolean isActionCancelRequested() {
		// Always false, so the caller never sees a cancel request.
		return false;
	}

	/**
	 * intercept the listener from itoml and gets the progression through the argument
	 */
	public void progressStatusChanged(int progress) {		
		// Lets progress calls arrive before a listener is set or after it is cleared.
		if(awnIndexationProgressListener != null){
			awnIndexationProgressListener.notifyProgress(progress);
		}
	}
	
	/**
	 * Replaces the constructor's listener; null stops forwarding.
	 */
	public void setAWNIndexationProgressListener(AWNIndexationProgressListener listener){
		this.awnIndexationProgressListener = listener; 
	}
}
