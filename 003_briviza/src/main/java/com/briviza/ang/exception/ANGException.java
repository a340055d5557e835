package com.briviza.ang.exception;

/**
 * This class is a basic exception class of the whole framework.
 * This class extends directly the Exception class.
 * A specialized framework exception class must extend this class.
 */
public class ANGException extends Exception {
    /**
     * Version of serialisation.
     */
    private static final long serialVersionUID = 3870311600177978552L;

    /**
     * This field keep an informative message for the end user.
     */
    private String message;

    /**
     * This field keep an exception message for the maintenance process.
     * we keep all contextually messages(identifier, reason...) from a resource file.
     */
    private Messages exceptionMessage;

    /**
     * This constructor create an exception.
     * 
     * @param e is the Exception call fo this exception
     */
    public ANGException(final Exception e) {
        // Sets only the cause. getMessage then returns null even though a cause exists, and the
        // four part getters below throw NullPointerException until setExceptionMessage is called.
        super(e);
    }

    /**
     * This constructor create an exception.
     * It allows to create this exception with a specialized exception message.
     * 
     * @param exceptionMessage holds an exception message for the maintenance process
     * @see Messages
     */
    public ANGException(final Messages exceptionMessage) {
        // No cause is recorded, and the message stays null until setMessage.
        this.exceptionMessage = exceptionMessage;
    }

    /**
     * This constructor create an exception.
     * Typically, when we raise this exception in a catch construction.
     * It allows too, to create this exception with a specialized exception message.
     * 
     * @param exceptionMessage holds an exception message for the maintenance process
     * @param e is the Exception call fo this exception.
     * @see Messages
     */
    public ANGException(final Messages exceptionMessage, final Exception e) {
        super(e);
        this.exceptionMessage = exceptionMessage;
    }

    /**
     * Set the current de exception message.
     * 
     * @param identifier is the identifier message of this exception
     * @param description is the description message of this exception
     * @param reason is the reason message of this exception
     * @param solution is the solution message of this exception
     */
    public void setExceptionMessage(final String identifier, 
                                    final String description, 
                                    final String reason, 
                                    final String solution) {
        // Replaces any previous exception message.
        exceptionMessage = new Messages(identifier, description, reason, solution);
    }

    /**
     * Set the current de exception message.
     * 
     * @param exceptionMessage holds an exception message for the maintenance process
     */
    public void setExceptionMessage(final Messages exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    /**
     * @return the exception`s description message
     */
    public String getDescription() {
        // Requires exceptionMessage to be set; each of these four getters dereferences it
        // directly.
        return exceptionMessage.getDescription();
    }

    /**
     * @return the exception`s identifier
     */
    public String getIdentifier() {
        return exceptionMessage.getIdentifier();
    }

    /**
     * @return the exception`s reason
     */
    public String getReason() {
        return exceptionMessage.getReason();
    }

    /**
     * @return the exception`s solution
     */
    public String getSolution() {
        return exceptionMessage.getSolution();
    }

    /**
     * Set the current message
     * 
     * @param msg is the message.
     */
    public void setMessage(final String msg) {
        this.message = msg;
    }

    /**
     * Overrides Throwable's message, so only setMessage controls what getMessage, and through it
     * toString and stack traces, report.
     */
    @Override
    public String getMessage() {
        return this.message;
    }
}
