package com.briviza.ics.basicservices.interfaces.listener;

/**
 * Told of each database request and of its duration.
 */
public interface StatsListener {

    /**
     * Kind of database request.
     */
    enum RequestType {
        DELETE, INSERT, SELECT, UPDATE
    }

    void fireDbRequest(RequestType requestType, long duration);
}
