/*
 * Feeds publication-copy progress into the inherited progress reporting, scaled to half the
 * percentage range, and halves the increment passed to the parent.
 */
package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;

public class OfflineInstructionProgressListener extends InstructionsProgressListener implements PublicationCopyProgressListener {
    private static final float ONE_HUNDRED = 100.0f;
    public OfflineInstructionProgressListener(double progressUpdateIncrement, ProcessActionListener progressActionListener,
                                              double rate) {
        super(progressUpdateIncrement / 2 , progressActionListener);
    }

    @Override
    public void copyUpdateStatusChanged(float rate) {
        // A rate of 1 gives 50 and a rate of 0.5 gives 25. The int cast truncates, so 0.333
        // reports 16.
        currentValue = (rate * ONE_HUNDRED / 2);
        progressActionListener.progressStatusChanged((int)currentValue);
    }
}
