package com.briviza.ics.util.progress;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;

/**
 * ProgressActionListener for a part of a global action.
 * It will inform on its local progression and transmit the info to its master listener taking into account its local position.
 * To initialize, a local listener will need a progress start value and a depth value.
 * 
 * 
 */
public class ICSProgressActionListener implements CommonProgressActionListener {

	private static final int ONE_HUNDRED = 100;
	
	/** The listener of the master process */
	private final ProcessActionListener processActionListener;

	/** Depth of the progress */
	private final int iProgressDepthValue; // iProgressEndStatusValue - progressStartStatusValue

	/** Start value (0 to 100) */
	private final int progressStartStatusValue;

	/**
	 * Constructor. When initializing this listener, if there are >> <<  things to do before the local process, we will need to initialize the
	 * progress start position. At same moment we will need to know the ICSProgressActionListener depth.
	 *
	 * @param processActionListener master listener to report to
	 */
	public ICSProgressActionListener(ProcessActionListener processActionListener) {
		// Full-range default: local percentages pass through unchanged (p * 100 / 100 + 0).
		this(processActionListener, 0, ONE_HUNDRED);
	}

	/**
	 * Constructor. When initializing this listener, if there are >> <<  things to do before the local process, we will need to initialize the
	 * progress start position. At same moment we will need to know the ICSProgressActionListener depth.
	 *
	 * @param processActionListener
	 *            The listener of the master process
	 * @param progressStartStatusValue
	 *            Start value
	 * @param progressEndStatusValue
	 *            End value. This value need to be >= progressStartStatusValue
	 */
	public ICSProgressActionListener(ProcessActionListener processActionListener, int progressStartStatusValue,
			int progressEndStatusValue) {
		this.processActionListener = processActionListener;
		// Depth is the width of the master range this listener maps onto. An end below the start
		// gives a negative depth, and reported progress then runs backwards.
		iProgressDepthValue = progressEndStatusValue - progressStartStatusValue;
		this.progressStartStatusValue = progressStartStatusValue;
	}

	/**
	 * Transmit to the master. Just relay to the master.
	 *
	 * @return true if the action is cancelled.
	 * @see com.briviza.pdom.util.ProcessActionListener#isActionCancelRequested()
	 */
	@Override
	public boolean isActionCancelRequested() {
		return processActionListener.isActionCancelRequested();
	}

	/**
	 * Relay to master the percentage of progress for the part he is working on.
	 * 
	 * @param progressStatus value in percentage not scaled by depth
	 */
	@Override
	public void progressStatusChanged(int progressStatus) {
		// Maps a local 0-100 value into start..end, dividing before the start is added. Example:
		// start 40, end 60, local 50 gives 50*20/100+40 = 50. Local 33 gives 660/100 = 6, so 46,
		// with the fraction truncated.
		processActionListener.progressStatusChanged(((progressStatus * iProgressDepthValue) / ONE_HUNDRED) + progressStartStatusValue);
	}
}
