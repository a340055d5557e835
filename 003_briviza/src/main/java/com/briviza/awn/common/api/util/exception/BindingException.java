package com.briviza.awn.common.api.util.exception;

import com.briviza.awn.common.api.exception.AWNException;

/**
 * The Class BindingException.
 */
public class BindingException extends AWNException
{
    /**
     * The Constant UNMARSHALL_ERROR_ID.
     */
    public static final String UNMARSHALL_ERROR_ID = "bindErrorMessages.unmarshallError";

    /**
     * The Constant MARSHALL_ERROR_ID.
     */
    public static final String MARSHALL_ERROR_ID = "bindErrorMessages.marshallError";

    /**
     * The Constant INITIALIZATION_ERROR.
     */
    public static final String INITIALIZATION_ERROR = "bindErrorMessages.initError";

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = -5637736897218485317L;

    /**
     * The Constant PROPERTIES_FILE.
     */
    private static final String PROPERTIES_FILE = "bindErrorMessages";

    /**
     * Constructor.
     * 
     * @param messageKey
     *            key to throw
     */
    public BindingException(final String messageKey)
    {
        super(messageKey);
    }

    /**
     * Constructor.
     * 
     * @param messageKey
     *            key to throw
     * @param stringToInsert
     *            string array to insert during the error treatment (optional,
     *            can be null)
     */
    public BindingException(final String messageKey, final String[] stringToInsert)
    {
        super(messageKey, stringToInsert);
    }

    /**
     * Constructor.
     * 
     * @param messageKey
     *            key to throw
     * @param stringToInsert
     *            string array to insert during the error treatment (optional,
     *            can be null)
     * @param cause
     *            exception which causes this AWNException
     */
    public BindingException(final String messageKey, final String[] stringToInsert, final Throwable cause)
    {
        // BindUtils passes the failing object's text, the XML or the input's toString, as the
        // single inserted string.
        super(messageKey, stringToInsert, cause);
    }

    /**
     * Constructor.
     * 
     * @param messageKey
     *            key to throw
     * @param cause
     *            exception which causes this AWNException
     */
    public BindingException(final String messageKey, final Throwable cause)
    {
        super(messageKey, cause);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.awn.common.api.exception.AWNException#getPropertyFile()
     */
    @Override
    public String getPropertyFile()
    {
        // Every key constant above is this bundle name followed by a dot and a suffix, for example
        // bindErrorMessages.marshallError. New keys must keep that prefix.
        return (BindingException.PROPERTIES_FILE);
    }

}
