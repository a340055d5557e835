/*
 * Maps an IcsEventStatus to the AWNProgressStatus of the same name for NONE, PENDING and PROGRESS.
 * A null status, and every other constant, becomes NONE.
 */
package com.briviza.awn.common.api.data.update;

import com.briviza.awn.common.api.comm.server.pub.IcsEventStatus;

public final class AWNProgressStatusConverter {
    
    private AWNProgressStatusConverter() {
        // hidden
    }
    
    public static AWNProgressStatus toAWN(final IcsEventStatus pStatus) {
        // Null is checked first because a switch on a null enum throws NullPointerException.
        if (null == pStatus) {
            return AWNProgressStatus.NONE;
        }
        
        switch (pStatus) {
            case NONE:
                return AWNProgressStatus.NONE;
            case PENDING:
                return AWNProgressStatus.PENDING;
            case PROGRESS:
                return AWNProgressStatus.PROGRESS;
            default:
                return AWNProgressStatus.NONE;
        }
    }
}
