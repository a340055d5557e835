package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;

/**
 * This class manages the progression of the instructions by sending his progressActionListener his percentage of the
 * progression.
 */
public class InstructionsProgressListener implements ProcessActionListener
{
    /**
     * Percentage added per step. For example, 8 instructions give 12.5, so after 3 steps 37.5 is
     * reported as 37.
     */
    protected double stepValue;

    protected ProcessActionListener progressActionListener;

    protected double currentValue;

    /**
     * Constructor
     */
    public InstructionsProgressListener(double stepValue, ProcessActionListener progressActionListener)
    {
        this.stepValue = stepValue;
        this.progressActionListener = progressActionListener;
        this.currentValue = 0;
    }

    @Override
    public synchronized boolean isActionCancelRequested()
    {
        return progressActionListener.isActionCancelRequested();
    }

    /**
     * Method called when the status is changed
     */
    public synchronized void progressStatusChanged()
    {
        currentValue += stepValue;

        // Capped so rounding over many steps cannot report more than 100.
        if (currentValue > 100)
        {
            currentValue = 100;
        }

        progressActionListener.progressStatusChanged((int) currentValue);
    }

    /**
     * Method called when the status is changed
     */
    @Override
    public synchronized void progressStatusChanged(int progression)
    {
        // The given progression is ignored; each call advances by exactly one step.
        progressStatusChanged();
    }

    /**
     * Method called when the status is changed several times
     */
    public synchronized void progressStatusChangedSeveralTimes(int numberOfTimes)
    {
        // Equivalent to numberOfTimes single steps, but reported to the wrapped listener only
        // once.
        currentValue += (double) numberOfTimes * stepValue;

        progressActionListener.progressStatusChanged((int) currentValue);
    }

}
