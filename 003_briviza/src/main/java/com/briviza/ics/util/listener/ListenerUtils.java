package com.briviza.ics.util.listener;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.util.progress.ICSProgressActionListener;

/**
 * This Utility class provides syntactic sugar methods to be used in the public methods.
 */
public final class ListenerUtils {

    /**
     * Constructor for utility class; use static methods only.
     */
    protected ListenerUtils() {
        // Nothing
    }

    /**
     * Check if the action has received a cancellation request and throws a CanceledActionException if so.
     * @param listener the listener.
     * @throws CanceledActionException if the action is cancelled.
     */
    public static final void checkCancellation(ProcessActionListener listener) throws CanceledActionException {
        // A null listener can never request cancellation, so the check passes without throwing.
        if (null != listener && listener.isActionCancelRequested()) {
            // Callers stop the running action by letting this exception propagate.
            throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, null);
        }
    }

    /**
     * Creates a progress listener encapsulating the given listener.
     * @param listener The listener to encapsulate into a progress listener; may be null.
     * @param startValue The start value for the enclosed listener.
     * @param endValue The end value for the enclosed listener.
     * @return The created progress listener, or null if the given listener is null.
     */
    public static ICSProgressActionListener createICSProgressActionListener(ProcessActionListener listener, int startValue, int endValue) {
        ICSProgressActionListener progressListener = null;
        // For a null listener this returns null, so callers must null-check the result before
        // reporting progress. startValue and endValue are passed through unchecked.
        if (listener != null) {
            progressListener =
                new ICSProgressActionListener(listener, startValue, endValue);
        }
        return progressListener;
    }
}
