package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the generation or display of a document.
 */
public class DocumentException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ADDITIONAL_DATA_ERROR,
        ATT_VALUE_CALCULATION_ERROR,
        CONDITION_ERROR,
        DECORATOR_ERROR,
        DOCUMENT_NOT_DISPLAYABLE,
        ELEMENT_CALCULATION_ERROR,
        GENERATION_ERROR
    }

    private final Error errorCode;

    private final String containerName;

    public DocumentException(Error errorCode, Message message, String containerName) {
        super(message);
        this.errorCode = errorCode;
        this.containerName = containerName;
    }

    public DocumentException(Error errorCode, Message message, Throwable cause, String containerName) {
        super(message, cause);
        this.errorCode = errorCode;
        this.containerName = containerName;
    }

    public Error getErrorCode() {
        return errorCode;
    }

    /**
     * @return the name of the container whose document is concerned
     */
    public String getContainerName() {
        return containerName;
    }
}
