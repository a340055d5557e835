package com.briviza.pdom.repository;

import com.briviza.pdom.util.ProcessActionListener;

/**
 * Implementation of a progress controller.
 * This implementation wraps the given progress controller
 * <br>
 * It allows a finer granularity towards what is done in the given progress
 * controller.
 */
public final class ProgressController implements IPDOMProgressController {

	/** A (optional) progress controller. */
	private final ProcessActionListener mProcessActionListener;
	
	/** the total number of elements. */
	private final int mNbDocs;
	
	/** Progress so for. */
	private int mCurrentProgress;
	
	/** The remaining value so far. */
	private int mRemains;
	/**
	 * Is the cancellation enabled or not.
	 */
	private final boolean mEnableCancel;
	
	/**
	 * Constructor
	 * All the calls/events sent to a progressController must be
	 * done within the max number of document/elements (nbDocs).
	 * <br>
	 * @param WrappedProgressController the wrapped progress controller to use
	 * @param nbDocs the number of doc to use for the progress controller.
	 * @param isEnableCancel <code>true</code> if the cancellation is enabled, <code>false</code> if not.
	 */
	public ProgressController(final ProcessActionListener WrappedProgressController, int nbDocs, boolean isEnableCancel) {

		// The wrapped listener receives every progress report; it is asked about cancellation only
		// when cancellation is enabled.
		mProcessActionListener = WrappedProgressController;
		mNbDocs = nbDocs;
		mEnableCancel = isEnableCancel;
		//start progress
		mCurrentProgress = 0;
		mRemains=0;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.util.ProcessActionListener#isActionCancelRequested()
	 */
	@Override
	public final boolean isActionCancelRequested() {
		// With cancellation disabled the answer is always false and the wrapped listener is not
		// consulted.
		if (mEnableCancel) {
			return mProcessActionListener.isActionCancelRequested();
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.util.ProcessActionListener#progressStatusChanged(int)
	 */
	@Override
	public final void progressStatusChanged(int aValue) {

		// Raw units accumulate, and reported progress grows by one for each mNbDocs units. With
		// mNbDocs 4, calls of 3 and then 6 report nothing, then the cumulative value 2 with 1 unit
		// left over. With mNbDocs 0 the division throws ArithmeticException.
		mRemains+=aValue;
		if(mRemains >= mNbDocs) {
			//prepare the next step
			mCurrentProgress +=  mRemains/ mNbDocs;
			// The leftover is carried into the next call, so no units are lost between reports.
			mRemains	 %= mNbDocs;

			//Apply this state
			mProcessActionListener.progressStatusChanged(mCurrentProgress);
		}
	}
	
}
