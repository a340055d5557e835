package com.briviza.awn.common.comm.client.publication;

/**
 * Enumeration of event listener names.
 *
 */
public enum PublicationListenerName {
    //Defragmentation progression events
    DEFRAGMENTATION_IN_PROGRESS,
    /**
     * Java serializes enum constants by name, so renaming a constant breaks deserialization of
     * requests that hold it, while reordering does not.
     */
    DEFRAGMENTATION_START,
    DEFRAGMENTATION_END,
    DEFRAGMENTATION_PENDING,
    DEFRAGMENTATION_ERROR,
    DEFRAGMENTATION_CANCELED,

    //Initialization progression events
    INITIALIZATION_START,
    INITIALIZATION_END,
    INITIALIZATION_PENDING,
    INITIALIZATION_IN_PROGRESS,
    INITIALIZATION_ERROR,
    INITIALIZATION_CANCELED,

    //Publication update events
    PUBLICATION_UPDATE_START,
    /**
     * The request classes report the start, end and pending steps of an update with these
     * PUBLICATION_UPDATE_ names.
     */
    PUBLICATION_UPDATE_END,
    PUBLICATION_UPDATE_PENDING,
    UPDATE_START,
    UPDATE_END,
    UPDATE_PENDING,
    UPDATE_ERROR,
    UPDATE_IN_PROGRESS,
    UPDATE_CANCELED,
    SWITCH_WAIT_CANCELED,

    //Non data related events or indications
    OPEN,
    CLOSE,
    CORRUPTED,
    DEFINED,
    MARKS_EXIST,
    VALID,
    INVALID

}
