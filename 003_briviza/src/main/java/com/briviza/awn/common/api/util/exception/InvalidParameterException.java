package com.briviza.awn.common.api.util.exception;

import com.briviza.awn.common.api.exception.AWNException;

/**
 * The Class InvalidParameterException.
 */
public class InvalidParameterException extends AWNException
{

    /**
     * The Constant INVALID_CHAR_SEQUENCE.
     */
    public static final String INVALID_CHAR_SEQUENCE = "paramErrorMessages.invalidParameterCharSequence";

    /**
     * The Constant UNSUPPORTED_UTF8_ENCODING.
     */
    public static final String UNSUPPORTED_UTF8_ENCODING = "paramErrorMessages.unsupportedEncoding";

    /**
     * The Constant MISSING_PARAMETERS.
     */
    public static final String MISSING_PARAMETERS = "paramErrorMessages.missingClientParameters";

    /**
     * The Constant SEVERAL_PARAMETERS.
     */
    public static final String SEVERAL_PARAMETERS = "paramErrorMessages.severalClientParameters";

    /**
     * The Constant PROPERTIES_FILE.
     */
    private static final String PROPERTIES_FILE = "paramErrorMessages";

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = -5270194843627481117L;

    /**
     * Instantiates a new invalid parameter exception.
     * 
     * @param messageKey
     *            the key of the error message
     */
    public InvalidParameterException(final String messageKey)
    {
        // Unlike BindingException, no constructor here takes a cause, so the originating exception
        // cannot be attached.
        super(messageKey);
    }

    /**
     * Instantiates a new invalid parameter exception.
     * 
     * @param messageKey
     *            the key of the error message
     * @param stringToInsert
     *            the string to insert
     */
    public InvalidParameterException(final String messageKey, final String[] stringToInsert)
    {
        super(messageKey, stringToInsert);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.awn.common.api.exception.AWNException#getPropertyFile()
     */
    @Override
    public String getPropertyFile()
    {
        // Every key constant above starts with this bundle name followed by a dot, for example
        // paramErrorMessages.missingClientParameters. New keys must keep that prefix.
        return (InvalidParameterException.PROPERTIES_FILE);
    }

}
