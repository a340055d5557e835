package com.briviza.ics.util.progress;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;

/**
 * Non warning listener to just check if action has been cancelled. We create a new instance of ICSProgressActionListener just doing nothing on 
 * progress status changed.
 * 
 *
 */
public class ICSActionCancelledChecker extends ICSProgressActionListener {

	/**
	 * Constructor
	 * 
	 * @param processActionListener the master listener
	 * @param progressStartStatusValue sub listener start
	 * @param progressEndStatusValue sub listener end
	 */
	public ICSActionCancelledChecker(ProcessActionListener processActionListener, int progressStartStatusValue,
			int progressEndStatusValue) {
		// The range is stored by the base class but never used here, because progress updates are
		// dropped. Only the cancellation query still reaches the master listener.
		super(processActionListener, progressStartStatusValue, progressEndStatusValue);
	}

	/**
	 * Do nothing.
	 * 
	 * @param progressStatus int not processed
	 */
	@Override
	public void progressStatusChanged(int progressStatus) {
		// do nothing
	}

}
