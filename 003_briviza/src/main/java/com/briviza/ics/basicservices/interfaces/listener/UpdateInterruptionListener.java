package com.briviza.ics.basicservices.interfaces.listener;

/**
 * Asked between the steps of an update whether it is to stop.
 */
public interface UpdateInterruptionListener {

    boolean isInterruptAsked();
}
