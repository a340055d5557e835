package com.briviza.pdom.sax;

import com.briviza.pdom.util.ProcessActionListener;

/**
 * SasProgressListener
 *
 * Forwards SAS progress to another listener as increments since the last reported value.
 * 
 */
public final class SasProgressListener implements ProcessActionListener {
	
// ****************************************************************************************************************
    
    // --- Attributes --- //
	 /** Progress controller. */
    private final ProcessActionListener mProgressController;
	
    /** Last progress value received. */
    private int lastValue = 0;
    
// ****************************************************************************************************************
    
    // --- Constructors --- //
    /** 
     * Defined constructor.
     * @param l the listener receiving the progress increments.
     */
	public SasProgressListener(ProcessActionListener l) {
		// Receives only increments, never the absolute values.
		mProgressController = l;	
	}
	
// ****************************************************************************************************************
    
    // --- Methods --- //
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.briviza.pdom.util.ProcessActionListener#isActionCancelRequested()
	 */
	@Override
	public final boolean isActionCancelRequested() {
		// Cancellation is delegated unchanged.
		return mProgressController.isActionCancelRequested();
	}

	// ****************************************************************************************************************

	@Override
	public final void progressStatusChanged(int newValue) {
		// Only increases are forwarded, as deltas. Equal or lower values are dropped and leave
		// lastValue unchanged. For example, 10, 25, 20, 40 forwards 10, 15, nothing, 15. The
		// deltas always sum to the highest value seen.
		if (newValue > lastValue) {
			mProgressController.progressStatusChanged(newValue - lastValue);
			lastValue = newValue;
		}
	}

	// ****************************************************************************************************************
}
