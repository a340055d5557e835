/*
 * SAX error handler that turns every parse problem into a warning log entry tagged with the
 * description given at construction. None of the three callbacks rethrows, so warnings, errors and
 * fatal errors are not escalated by this handler. After a fatal error, the parser may still stop
 * on its own.
 */
package com.briviza.ics.basicservices.data.publication.generator.sgml;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Error handler for SGML parsing during document Parsing Informations.
 *
 */
public class SGMLParsingErrorHandler implements ErrorHandler {

    private static Logger logger = Logger.getLogger(SGMLParsingErrorHandler.class);
    
    /**
     * The description identifies the input being parsed in every log entry. Because it is fixed
     * per instance, it is one handler per parsed input.
     */
    private final String messageDescription;

    public SGMLParsingErrorHandler(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
     */
    @Override
    public void error(SAXParseException exception) {
        // Recoverable errors are logged and swallowed, so parsing goes on.
        logger.warn(new LogMessage(ICSLogEventConstants.LOG_49, ICSMessageInfoRetriever.getInstance(), new Object[]{this.messageDescription}), exception);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
     */
    @Override
    public void fatalError(SAXParseException exception) {
        // Fatal errors are downgraded to a warning here rather than thrown.
        logger.warn(new LogMessage(ICSLogEventConstants.LOG_49, ICSMessageInfoRetriever.getInstance(), new Object[]{this.messageDescription}), exception);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
     */
    @Override
    public void warning(SAXParseException exception) {
        // Warnings are logged at the same level and with the same event as errors.
        logger.warn(new LogMessage(ICSLogEventConstants.LOG_49, ICSMessageInfoRetriever.getInstance(), new Object[]{this.messageDescription}), exception);
    }
}
