package com.briviza.pdom.util;

/**
 * Helper class to execute action cancel check when necessary.
 *
 *
 */
public final class CancelHandler
{

    /**
     * Must be non-null: every check calls it directly.
     */
    private final ProcessActionListener mCancelListener;

    /**
     * Creates an instance of the CancelHandler within the specified listener.
     * @param pCancelListener listener queried for cancel requests
     */
    public CancelHandler(final ProcessActionListener pCancelListener)
    {
        mCancelListener = pCancelListener;
    }

    /**
     * Execute the check on the specified listener.
     * @return <code>true</code> if a cancel request is waiting, <code>false</code>
     * otherwise.
     */
    public final boolean isActionCancelRequested()
    {
        // Each call asks the listener again. No result is cached.
        return mCancelListener.isActionCancelRequested();
    }

}
