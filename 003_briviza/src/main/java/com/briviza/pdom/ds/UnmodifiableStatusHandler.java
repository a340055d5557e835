package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

/**
 * Decorator Status Handler that prevents from being made dirty or clean.
 *
 */
public class UnmodifiableStatusHandler implements StatusHandler {

    /**
     * Default instance used when no write requires notifications.
     */
    public static final StatusHandler CLEAN_STATUS_HANDLER
            = new UnmodifiableStatusHandler(StatusHandler.DISABLED_STATUS_HANDLER, true);

    /**
     * When true, setDirty throws and setClean is passed on; when false, it is the other way round.
     */
    private final boolean staysClean;
    private final String message;
    private final StatusHandler statusHandler;

    /**
     * Constructor.
     *
     * @param message the message displayed as a returned illegal state exception, when attempting clean/dirty.
     * @param statusHandler the encapsulated handler.
     * @param staysClean <code>true</code> to reject setDirty, <code>false</code> to reject setClean.
     */
    public UnmodifiableStatusHandler(StatusHandler statusHandler, boolean staysClean, String message) {
        this.staysClean = staysClean;
        this.message = message;
        this.statusHandler = statusHandler;
    }

    private UnmodifiableStatusHandler(StatusHandler statusHandler, boolean staysClean) {
        // Builds the default message from the transition being refused: "dirty" when the handler
        // stays clean, "clean" otherwise.
        this(statusHandler, staysClean, "This status handler can not be set to " + (staysClean ? "dirty" : "clean"));
    }

    @Override
    public void setClean(Object writer) throws PDOMException {
        if (!staysClean) {
            throw new IllegalStateException(message);
        } else {
            // Only the allowed transition reaches the wrapped handler. CLEAN_STATUS_HANDLER passes
            // setClean on to DISABLED_STATUS_HANDLER.
            statusHandler.setClean(writer);
        }

    }

    @Override
    public void setDirty(Object writer) throws IllegalStateException, PDOMException {
        if (staysClean) {
            throw new IllegalStateException(message);
        } else {
            statusHandler.setDirty(writer);
        }
    }
}
