package com.briviza.ics.query;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.query.ProgressListener;

/**
 * Adaptation class between xini progress listener and ICS progress listener. It forwards cancel requests of user and progress changes.
 */
public class ICSQueryProgressListener implements ProgressListener {

    /** Listener associated to ICS builder */
    private final ProcessActionListener actionListener;

    /**
     * Creates a new ICSQueryProgressListener
     * 
     * @param actionListener ICS action listener to work with
     */
    public ICSQueryProgressListener(final ProcessActionListener actionListener) {
        // actionListener may be null; the listener then never reports a cancel and ignores
        // progress.
        this.actionListener = actionListener;
    }

    /**
     * {@inheritDoc}
     */
    public double getElapsedPercent() {
        // Elapsed percent is not tracked
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public void incrementResultCount() {
        // Result count is not tracked
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCancelRequested() {
        // With no ICS listener a cancel is never requested.
        boolean cancelRequested = false;
        if (actionListener != null) {
            cancelRequested = actionListener.isActionCancelRequested();
        }

        return cancelRequested;
    }

    /**
     * {@inheritDoc}
     */
    public void setElapsedPercent(final double elapsedPercent) {
        if (actionListener != null) {
            // The cast truncates, e.g. 42.9 is reported as 42. getElapsedPercent() still returns 0
            // regardless of this value.
            actionListener.progressStatusChanged((int) elapsedPercent);
        }
    }

}
