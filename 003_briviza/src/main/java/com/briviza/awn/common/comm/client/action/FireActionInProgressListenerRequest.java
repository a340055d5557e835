package com.briviza.awn.common.comm.client.action;

import com.briviza.awn.common.api.service.AWNServiceIdentification;
import com.briviza.awn.common.comm.client.AWNClientCommand;

/**
 * Class corresponding to action's in progress event.
 *
 */
public class FireActionInProgressListenerRequest extends AWNClientCommand {

    /**
     * Changing this value makes instances serialized by the other side fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8392559297115233490L;

    /**
     * the service concerned
     */
    private final AWNServiceIdentification serviceInProgress;

    /**
     * the percentage of job's progress
     */
    private final int progressValue;

    /**
     * Class constructor.
     *
     * @param serviceInProgress
     * @param progressValue
     */
    public FireActionInProgressListenerRequest(AWNServiceIdentification serviceInProgress, int progressValue) {
        // Neither argument is checked, so a null service or a progress outside 0 to 100 is sent as
        // given.
        this.serviceInProgress = serviceInProgress;
        this.progressValue = progressValue;
    }

    /**
     * @return the progressValue
     */
    public int getProgressValue() {
        return progressValue;
    }

    /**
     * @return the serviceInProgress
     */
    public AWNServiceIdentification getServiceInProgress() {
        return serviceInProgress;
    }


}
