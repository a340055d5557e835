package com.briviza.awn.common.comm;

import com.briviza.ang.connection.data.response.Response;

/**
 * The Class AWNResponse.
 */
public abstract class AWNResponse extends Response
{
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The error key. */
    private String errorKey;

    /** The string to insert. */
    private String[] stringToInsert;

    /**
     * Gets the error key.
     *
     * @return the errorKey
     */
    public String getErrorKey()
    {
        // Null unless setErrorKey has been called.
        return errorKey;
    }

    /**
     * Gets the string to insert.
     *
     * @return the stringToInsert
     */
    public String[] getStringToInsert()
    {
        // Returns the stored array itself, so changes made by the caller show up in this response.
        return stringToInsert;
    }

    /**
     * Sets the error key.
     *
     * @param errorKey
     *            the errorKey to set
     */
    public void setErrorKey(final String errorKey)
    {
        this.errorKey = errorKey;
    }

    /**
     * Sets the string to insert.
     *
     * @param stringToInsert
     *            the stringToInsert to set
     */
    public void setStringToInsert(final String[] stringToInsert)
    {
        // The array is stored as given, without a copy.
        this.stringToInsert = stringToInsert;
    }

}
