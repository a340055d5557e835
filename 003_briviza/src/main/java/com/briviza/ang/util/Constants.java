package com.briviza.ang.util;

/**
 * Constants that will be used in different packages of ang.
 * 
 */
public final class Constants
{

    /**
     * Class is final and constructor is private.
     */
    private Constants()
    {
    }

    /**
     * Default sleep time, equal to 100.
     */
    public static final int DEFAULT_SLEEP_TIME = 100;

    /**
     * JAXB Constant path package need by ANG (binding).
     */
    public static final String JAXB_ANG_BINDING = "com.briviza.ang.binding";
    /**
     * JAXB Constant path package need by ANG (generic).
     */
    public static final String JAXB_ANG_GENERIC = "com.briviza.ang.generic";

    /**
     * Date format need by ANG.
     */
    public static final String DATE_FORMAT = "MMM dd, yyyy";
}
