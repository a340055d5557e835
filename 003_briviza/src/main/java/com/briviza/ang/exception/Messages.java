package com.briviza.ang.exception;

import java.io.Serializable;

/**
 * This class contents an exception message for the maintenance process.
 * we keep all contextually messages(description, reason...) from a resource file.
 * 
 * @see ExceptionMessages
 */
public class Messages implements Serializable {
    /**
     * Version of serialisation.
     */
    private static final long serialVersionUID = -7997113753256400847L;

    /**
     * This field keep the solution for the exception
     */
    private String solution;

    /**
     * This field keep a description for the exception
     */
    private String description;

    /**
     * This field keep the reason why throws this exception
     */
    private String reason;

    /**
     * This field keep the exception`s identifier
     */
    private String identifier;

    /**
     * Create an exception message
     * 
     * @param identifier is the exception`s identifier
     * @param description is a description message for the exception
     * @param reason is the reason why throws this exception
     * @param solution is the solution for the exception
     */
    public Messages(final String identifier, final String description, final String reason, final String solution) {
        // A plain holder; any field may be null, and the getters return exactly what was stored.
        super();
        // The four parameters are all Strings, so swapped arguments still compile and silently
        // swap the texts; callers pass identifier, description, reason, solution in that order.
        this.identifier = identifier;
        this.description = description;
        this.reason = reason;
        this.solution = solution;
    }

    /**
     * @return the exception`s description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @return the exception`s identifier
     */
    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * @return the exception`s reason
     */
    public String getReason() {
        return this.reason;
    }

    /**
     * @return the exception`s solution
     */
    public String getSolution() {
        return this.solution;
    }
}
