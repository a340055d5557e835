package com.briviza.ics.exception;

import java.util.List;

/**
 *         <p/>
 *         This exception corresponds to a set of messages related to an invalid XML.
 */

public class JAXBValidationException extends Exception {

    // -------------------------- Serial definition ----------------------------------------

	private static final long serialVersionUID = 3890982987744473432L;

    // -------------------------- Internal messages definition ----------------------------------------

    private final List<String> detectedErrorMessages;

    // -------------------------- Error messages format ----------------------------------------

    private static final String ERROR_START = "\n-->"; 

    /**
     * Constructor.
     *
     * @param errorMessages error messages related to the list of encountered errors
     */
    public JAXBValidationException(List<String> errorMessages) {
       // The list is kept by reference, not copied.
       detectedErrorMessages=errorMessages;
    }

    /**
     * @return List<String> the error messages related to the list of encountered errors
     */
    public List<String> getDetectedErrorMessages() {
        return detectedErrorMessages;
    }

    /**
     * Rebuilt on each call. Every error is prefixed by a newline and an arrow, so errors a and b
     * give "\n-->a\n-->b". An empty list gives an empty string, and a null list throws
     * NullPointerException.
     */
    @Override
    public String getMessage() {
        final StringBuilder sb=new StringBuilder();

        for(String error : detectedErrorMessages) {
            sb.append(ERROR_START);
            sb.append(error);
        }

        return sb.toString();
    }
}
