package com.briviza.ang.util.log;

import com.briviza.ang.logs.MessageInfoRetriever;

import org.apache.log4j.spi.LoggingEvent;

/**
 * message specific interface for the ANG libray.
 * 
 * 
 */
public final class ANGMessageInfoRetrieverImpl extends MessageInfoRetriever
{

    /** singleton. **/
    private static ANGMessageInfoRetrieverImpl instance;

    /** it's a singleton! **/
    private ANGMessageInfoRetrieverImpl()
    {
    }

    /**
     * Instantiation.
     * 
     * @return the unique instance.
     */
    public static ANGMessageInfoRetrieverImpl getInstance()
    {
        if (instance == null)
        {
            instance = new ANGMessageInfoRetrieverImpl();
        }

        return instance;
    }

    /**
     * Returns the specific ANG function id constant.
     * 
     * @param event
     *        input parameter unused in this implementation.
     * @return the function id.
     * @see com.briviza.ang.logs.MessageInfoRetriever#getFunctionId(org.apache.log4j.spi.LoggingEvent)
     * @see ANGLogMessageConstants.
     */
    @Override
    public String getFunctionId(LoggingEvent event)
    {
        return ANGLogMessageConstants.ANG_FUNCTION_ID;
    }

}
