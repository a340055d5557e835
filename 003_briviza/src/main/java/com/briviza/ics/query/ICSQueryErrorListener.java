package com.briviza.ics.query;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

/**
 * Class which listens to XQuery issues
 */
public class ICSQueryErrorListener implements ErrorListener {

    /** Logger */
    private static Logger logger = Logger.getLogger(ICSQueryErrorListener.class);

    /**
     *send error messages
     * 
     * @param exception : the occurred error
     */
    public void error(final TransformerException exception) {
        // Logs with the stack trace and returns normally, so the processor decides whether to
        // continue.
        logger.error(new LogMessage(ICSLogEventConstants.LOG_599, ICSMessageInfoRetriever.getInstance(), new Object[] { exception.getMessage() }),
                exception);
    }

    /**
     * fatal error messages
     * 
     * @param exception the occurred error
     */
    public void fatalError(final TransformerException exception) {
        // Does not rethrow: after logging, stopping or going on is left to the processor.
        logger.fatal(new LogMessage(ICSLogEventConstants.LOG_1119, ICSMessageInfoRetriever.getInstance(), new Object[] { exception.getMessage() }),
                exception);
    }

    /**
     * warning error messages
     * 
     * @param exception the occurred error
     */
    public void warning(final TransformerException exception) {
        // Warnings are logged without the stack trace.
        logger.warn(new LogMessage(ICSLogEventConstants.LOG_600, ICSMessageInfoRetriever.getInstance(), new Object[] { exception.getMessage() }));
    }

}
