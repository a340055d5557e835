package com.briviza.ang.util.log;

/**
 * Contains constants specific to ANG used inside logging messages.
 * 
 * 
 */
public final class ANGLogMessageConstants
{

    /**
     * Unused - Private constructor.
     */
    private ANGLogMessageConstants()
    {
        super();
    }

    /** Specific Constants. **/
    public static final String ANG_FUNCTION_ID = "ANG";
}
