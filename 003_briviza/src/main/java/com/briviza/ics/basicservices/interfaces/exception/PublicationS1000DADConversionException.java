/*
 * Exception for publication conversion failures that carries the PublicationIdentifier of the
 * publication concerned instead of an error code. Both constructors store the identifier as given,
 * so it may be null, and getPublicationIdentifier returns that same reference.
 */
package com.briviza.ics.basicservices.interfaces.exception;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Raised when the S1000D airline documents of a publication cannot be converted.
 */
public class PublicationS1000DADConversionException extends ApiException {

    private static final long serialVersionUID = 1L;

    private final PublicationIdentifier publicationIdentifier;

    public PublicationS1000DADConversionException(PublicationIdentifier publicationIdentifier, Message message) {
        super(message);
        this.publicationIdentifier = publicationIdentifier;
    }

    /**
     * The cause is handed to the ApiException super constructor alongside the message, so callers
     * can chain the underlying conversion failure.
     */
    public PublicationS1000DADConversionException(PublicationIdentifier publicationIdentifier, Message message,
            Throwable cause) {
        super(message, cause);
        this.publicationIdentifier = publicationIdentifier;
    }

    public PublicationIdentifier getPublicationIdentifier() {
        return publicationIdentifier;
    }
}
