package com.briviza.ics.util.progress;

/**
 * Sub listener for a ProcessActionListener.
 * 
 * Act as a master slave notification system.
 * 
 * 
 */
public class ICSProcessActionSubListener implements CommonProgressActionListener {

	/**
	 * Index into the manager's progress array. The manager assigns it, starting at 1.
	 */
	private final int iSubListenerId;

	/** the manager to report to */
	private final ICSProcessActionListenerProxyManager aMasterPALProxyManager;

	/**
	 * Local constructor.
	 * 
	 * @param subListenerId
	 *            the local id of the sub listener.
	 *            This id is used to increment the progressStatus of the main action listener.
	 * @param newMaster the master listener
	 */
	public ICSProcessActionSubListener(int subListenerId, ICSProcessActionListenerProxyManager newMaster) {
		this.aMasterPALProxyManager = newMaster;
		this.iSubListenerId = subListenerId;
	}

	
	/**
	 * Ask explicitely to cancel the action. In addition to the fact to force isActionCancelRequested to answer true we will inform that
	 * cancellation occured to the master ICSProcessActionListenerProxyManager.
	 * This method existing for the special case of the multithreads progress managers. For non thread things, you can use the naive
	 * method :
	 * ActionListener  aListener = ...
	 * aListener.isActionCancelRequested().
	 * @see ActionListener#isActionCancelRequested
	 * @see ICSProcessActionListenerProxyManager#askExplicitCancellation
	 */
	public void askCancellation() {
		// The flag lives in the shared manager, so cancelling through one sub listener makes every
		// sibling from the same manager, and the manager itself, answer true.
		aMasterPALProxyManager.askExplicitCancellation();
	}

	/**
	 * Return the isActionCancelRequested value of the main action listener.
	 * Return also true if cancellation has been explicitly asked one time on one of sub listeners.
	 * This last functionality exists for the special case of the multithreads progress managers.
	 * For non thread things, this "askCancellation mechanism" is strictly equivalent to the naive version :
	 * ActionListener  aListener = ...
	 * aListener.isActionCancelRequested().
	 * @see ActionListener#isActionCancelRequested
	 * @see ICSProcessActionListenerProxyManager#askExplicitCancellation
	 * @return true if sub listener asked for canceling action
	 * @see com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener#isActionCancelRequested()
	 */
	@Override
	public boolean isActionCancelRequested() {
		// True if any sibling asked for cancellation or the main listener reports one.
		return aMasterPALProxyManager.isActionCancelRequested();
	}

	/**
	 * Report the value to the main action listener.
	 * 
	 * @param progressStatus value to report to the master
	 */
	@Override
	public void progressStatusChanged(int progressStatus) {
		// Pass this task's own percentage (0 to 100), not a pre-scaled value. The manager turns it
		// into this task's share of the overall progress.
		aMasterPALProxyManager.progressStatusChanged(iSubListenerId, progressStatus);
	}

}
