package com.briviza.awn.common.comm.client.print;

import com.briviza.awn.common.comm.client.AWNClientCommand;

/**
 * Class corresponding to a print in progress event.
 *
 */
public class FirePrintInProgressListenerRequest extends AWNClientCommand {

    private static final long serialVersionUID = -1676353202907277332L;

    /**
     * percentage of job's progress
     */
    private final int progressValue;

    /**
     * Class constructor.
     *
     * @param progressValue
     */
    public FirePrintInProgressListenerRequest(int progressValue) {
        super();
        // The progress is stored as given with no range check, and the final field means one
        // request carries one value.
        this.progressValue = progressValue;
    }

    /**
     * @return the progressValue
     */
    public int getProgressValue() {
        return progressValue;
    }


}
