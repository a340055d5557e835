package com.briviza.ics.basicservices.interfaces.data.administration;

/** An Action Listener able to be notified of the progress status of an action. 
 * A ProcessActionListener is different from a PublicationListenerInterface because an ActionListener 
 * can be unregistered as soon as its usage is completed by the CM.
 * A PublicationListenerInterface must not be unregistered by the CM.
 * An ActionListener is also different from a PublicationListenerInterface because 
 * its role is to be notified of progress status change.
 * A PublicationListenerInterface focus more on the notification of entities changes.
 */
public interface ProcessActionListener {
    /**
     * The Publication Integration is notifying the listener of the status of the current request.
     * Such status is comprised between 0 and 100.
     * @param progressValue The integer corresponding to the status of the current query.
     */
    void progressStatusChanged(final int progressValue);
    
    /**
     * Method for interrupting an action.
     * 
     * @return true iff an interruption has been requested.
     */
    boolean isActionCancelRequested();
}
