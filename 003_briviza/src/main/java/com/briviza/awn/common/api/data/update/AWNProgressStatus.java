package com.briviza.awn.common.api.data.update;

/**
 * status of publication operation (update, delete, create, etc.)
 * 
 */
public enum AWNProgressStatus {
    
    /**
     * toAWN only ever yields NONE, PENDING or PROGRESS; every other value here has to be set
     * directly.
     */
    NONE,
    PENDING, // the operation is waiting for execution
    PROGRESS, // the operation is in progress
    WAITING_FOR_SWITCH, // wwaiting for switch before being finished
    WAITING_FOR_ORGINAL_TO_BE_CLEANED, // waiting for original publication to be cleaned
    ERROR, // The operation is got in error
    PARTIAL_UPDATE, // The operation is done on only part of the publication (some files in error)
    SWITCH_IN_PROGRESS, // switch is in progress
    SWITCH_ERROR, // error during switch
    SWITCH_DONE, // switch is done
    CLEAN_IN_PROGRESS, // clean in progress
    CLEAN_ERROR, // error during clean
    DONE // Operation is done
}
