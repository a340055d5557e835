/*
 * Turns byte counts into percent steps sent to a ProcessActionListener and passes cancel checks on
 * to it. A null listener disables both.
 */
package com.briviza.pdom.util;

import com.briviza.pdom.repository.IPDOMProgressController;

public final class DefragmentProgressController implements IPDOMProgressController {

    private final ProcessActionListener mProcessActionListener;

    final long mStep;

    long mRemain;

    private int mCurrentProgress;

    public DefragmentProgressController(ProcessActionListener pProcessActionListener, long pTotalByteCount) {
        mProcessActionListener = pProcessActionListener;
        // One percent of the total, at least 1, so totals under 100 bytes still advance.
        mStep = Math.max(1, (pTotalByteCount / 100));
        mCurrentProgress = 0;
    }

    @Override
    public boolean isActionCancelRequested() {
        if (mProcessActionListener != null) {
            return mProcessActionListener.isActionCancelRequested();
        }
        return false;
    }

    @Override
    public void progressStatusChanged(int pByteProgress) {
        if (mProcessActionListener != null) {
            mRemain += pByteProgress;
            // Reports when the bytes gathered exceed a step; any excess is dropped on reset. E.g.
            // total 1000 gives step 10, so 11 bytes report 0. Reports stop after 100.
            if (mRemain > mStep && mCurrentProgress <= 100) {
                mRemain = 0;
                mProcessActionListener.progressStatusChanged(mCurrentProgress++);
            }
        }
    }
}
