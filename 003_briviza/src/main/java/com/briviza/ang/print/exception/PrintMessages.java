package com.briviza.ang.print.exception;

import com.briviza.ang.exception.ExceptionMessages;

/**
 * Default implementation of the interface ExceptionMessages.
 * 
 */
public final class PrintMessages extends ExceptionMessages
{

    /**
     * explicit serialVersionUID.
     */
    private static final long serialVersionUID = 8306690302037082174L;

    /**
     * only one instance.
     */
    private static ExceptionMessages managerMessages = null;

    /**
     * Name of the property file for the exception.
     */
    private static final String PROPERTY_FILE = "PrintException";
    /**
     * package of the resource.
     */
    private static final String PACKAGE = "com.briviza.ang.print.resource";

    /**
     * Private constructor (singleton).
     */
    private PrintMessages()
    {
        super();
    }

    /**
     * Default implementation of the interface ExceptionMessages.
     * 
     * @return default implementation of the interface ExceptionMessages.
     */
    public static final ExceptionMessages getInstance()
    {
        if (managerMessages == null)
        {
            managerMessages = new PrintMessages();
        }
        return managerMessages;
    }

    /**
     * Gets the name of the property file.
     * 
     * @return the name of the property file.
     */
    @Override
    public final String getPropertyFile()
    {
        return PROPERTY_FILE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ang.exception.ExceptionMessages#getPackage()
     */
    @Override
    public String getPackage()
    {
        return PACKAGE;
    }

}
