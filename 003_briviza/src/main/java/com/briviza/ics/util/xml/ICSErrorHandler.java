/*
 * Logs problems a SAX parser or validator reports, using log4j messages built from event
 * constants. Errors and warnings are logged at warn level under the same event; fatal errors are
 * logged at error level and rethrown.
 */
package com.briviza.ics.util.xml;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler for XML parsers and validators.
 * 
 */
public class ICSErrorHandler implements ErrorHandler {

	/** Logger. */
	private static Logger logger = Logger.getLogger(ICSErrorHandler.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void error(final SAXParseException exception) {
		// Returning without throwing lets parsing continue, so one document can report several
		// errors.
		logger.warn(new LogMessage(ICSLogEventConstants.LOG_874, ICSMessageInfoRetriever.getInstance(), null), exception);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
	 */
	@Override
	public void fatalError(final SAXParseException exception) throws SAXException {
		logger.error(new LogMessage(ICSLogEventConstants.LOG_875, ICSMessageInfoRetriever.getInstance(), null), exception);
		// Wrapping keeps the parse exception as the cause and ends the parse at the first fatal
		// error.
		throw new SAXException(exception);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void warning(final SAXParseException exception) {
		logger.warn(new LogMessage(ICSLogEventConstants.LOG_874, ICSMessageInfoRetriever.getInstance(), null), exception);
	}
}
