package com.briviza.ang.util.listeners;

/**
 * Listener of specific event (external to ANG).
 * 
 */
public interface SpecificEventListener
{

    /**
     * method to execute when an event occurs.
     */
    void eventOccurs();
}
