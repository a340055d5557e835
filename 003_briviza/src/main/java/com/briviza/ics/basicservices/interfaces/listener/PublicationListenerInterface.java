package com.briviza.ics.basicservices.interfaces.listener;

/**
 * Common type of the listeners told about changes of publications.
 */
public interface PublicationListenerInterface {

    /**
     * State of the event being notified.
     */
    enum EventStatus {
        FINISHED, IN_PROGRESS, REQUEST_PENDING
    }
}
