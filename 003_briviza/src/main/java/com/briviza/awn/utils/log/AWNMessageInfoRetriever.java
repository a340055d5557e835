package com.briviza.awn.utils.log;

import com.briviza.ang.logs.MessageInfoRetriever;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Class to use like ANGMessageInfoRetriever but with our own function ID
 * 
 */
public final class AWNMessageInfoRetriever extends MessageInfoRetriever

{
    /** Function identifier */
    public static final  String FUNCTION_ID= "AWN";
    
    /** Instance of this class, using Singleton pattern */
    private static final AWNMessageInfoRetriever INSTANCE= new AWNMessageInfoRetriever();
        
    /**
    * Constructor.
    */
    private AWNMessageInfoRetriever()
    {
        // Private: the only instance is the one returned by getInstance.
        super();
    }

    /**
    * Retrieves the instance of this class.
    * 
    * @return the instance of this class
    */
    public static AWNMessageInfoRetriever getInstance()
    {
        return INSTANCE;
    }
    
    //-------------------------------------------------------------------------
    // Override MessageInfoRetriever methods
    //-------------------------------------------------------------------------
    
    /**
    * Gets the functional identifier defined for the current application
    * to be used in the error code.
    * The <code>LoggingEvent</code> can be required to know which org.apache.log4j.Logger was used but this is not needed in this implementation. The client application can redefine this method if required.
    *
    * @param _event logging event
    * @return the function identifier
    */
    @Override
    public String getFunctionId(LoggingEvent _event)
    {
        // The event is ignored, so every message gets the same function id, AWN.
        return FUNCTION_ID;
    }

}
