package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Root of the exceptions of the ICS API: each carries a Message (description and solution); the
 * exception text is the description.
 */
public abstract class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Message errorMessage;

    protected ApiException(Message message) {
        super(message == null ? null : message.getDescription());
        this.errorMessage = message;
    }

    protected ApiException(Message message, Throwable cause) {
        super(message == null ? null : message.getDescription(), cause);
        this.errorMessage = message;
    }

    public Message getErrorMessage() {
        return errorMessage;
    }

    public String getDescription() {
        return errorMessage == null ? null : errorMessage.getDescription();
    }

    public String getSolution() {
        return errorMessage == null ? null : errorMessage.getSolution();
    }
}
