package com.briviza.ics.util.progress;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;

/**
 * Proxy action listener to deal with the concurrent access to the action listener.
 * 
 * We allocate sub listeners to be used so we are aware of all of them and we handle the incrementation of status depending 
 * on the number of tasks.
 * 
 * 
 */
public class ICSProcessActionListenerProxyManager {

	/**
	 * Growth step of the progress array. The array gains this many slots whenever the sub listener
	 * ids reach its length.
	 */
	private static final int NB_SUB_LISTENER_EXTEND = 64;
	/** the main action listener */
	private final ProcessActionListener mainActionListener;

	/** the number of dealed tasks */
	private int nbTasks;

	/** the current list of advances, one per sub listener */
	private short[] currentProgressList;

	/** the current progress value */
	private float currentProgress;

	/** the current in used max number of listener */
	private int iCurrentMaxNbListener = NB_SUB_LISTENER_EXTEND;
	/**
	 * This flag is set once and never cleared, not even by reset. After one explicit cancellation,
	 * every later query answers true.
	 */
	private volatile boolean iExplicitCancellation = false;

	/**
	 * Constructor.
	 * 
	 * @param actionListener
	 *            on which to cast the progression (when someone set sub listeners)
	 */
	public ICSProcessActionListenerProxyManager(ProcessActionListener actionListener) {
		this.mainActionListener = actionListener;
		// Called here so the progress array exists before the first sub listener is handed out.
		reset();
	}

	/**
	 * Ask explicitely to cancel the action (in a more official way than just force to return true to
	 * isActionCancelRequested).
	 * This method exists for the special case of the multithreads progress managers.
	 */
	public void askExplicitCancellation() {
		iExplicitCancellation = true;
	}

	/**
	 * @return true if the cancel has been requested.
	 */
	public boolean isActionCancelRequested() {
		return iExplicitCancellation || mainActionListener.isActionCancelRequested();
	}

	/**
	 * Prepare a new sub action listener.
	 *
	 * @return the new sub listener, or null if there is no main action listener.
	 */
	public synchronized ICSProcessActionSubListener newSubProcessActionListener() {
		ICSProcessActionSubListener newSubActionListener = null;
		if (mainActionListener != null) {
			nbTasks++;
			// nbTasks is incremented before use, so ids start at 1 and slot 0 stays unused. Growth
			// happens when an id reaches the array length: id 64 with 64 slots grows the array to
			// 128.
			if (nbTasks >= iCurrentMaxNbListener) {
				// we need to allocate more sub listeners
				short[] newProgressList = new short[iCurrentMaxNbListener + NB_SUB_LISTENER_EXTEND];
				System.arraycopy(currentProgressList, 0, newProgressList, 0, iCurrentMaxNbListener);
				iCurrentMaxNbListener += NB_SUB_LISTENER_EXTEND;
				currentProgressList = newProgressList;
			}
			newSubActionListener = new ICSProcessActionSubListener(nbTasks, this);
			currentProgressList[nbTasks] = 0;
		}
		return newSubActionListener;
	}

	/**
	 * Notify the task ended. Add the task progress percentage to the action listener.
	 *
	 * @param subListenerId
	 *            the sub listener id of the task which ended
	 * @param percentageStatus the ending percentage
	 */
	public synchronized void progressStatusChanged(int subListenerId, final int percentageStatus) {
		// Each task weighs 1/nbTasks of the whole, using the task count at call time. Example:
		// with 4 tasks, a task moving from 0 to 50 adds 12.5. nbTasks is at least 1 whenever a sub
		// listener exists.
		float progressIncrement = (float) (percentageStatus - currentProgressList[subListenerId]) / nbTasks;
		currentProgress = currentProgress + progressIncrement;
		currentProgressList[subListenerId] = (short) percentageStatus;
		// Rounding is applied only for reporting. The float keeps the fractions, so small
		// increments still add up.
		mainActionListener.progressStatusChanged(Math.round(currentProgress));
	}

	/**
	 * Reset the dealing to start another use of the same manager :-)
	 */
	public void reset() {
		iCurrentMaxNbListener = NB_SUB_LISTENER_EXTEND;
		currentProgressList = new short[iCurrentMaxNbListener];
		nbTasks = 0;
		currentProgress = 0f;
	}

}
