package com.briviza.bibliogen.loggen.logging.registries;

import com.briviza.bibliogen.loggen.logging.InnerLog;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A specific ErrorHandler to parse the report file.
 */
public class LogErrorHandler implements ErrorHandler {
	
	/** error detection flag. */
	boolean errorDetected = false;

	/**
	 * Constructs an instance.
	 */
	public LogErrorHandler() {
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void error(SAXParseException saxe) throws SAXException {
		// Nothing is rethrown, so the caller must check isErrorDetected after parsing.
		InnerLog.error("The report file is invalid. Line:"+saxe.getLineNumber()+" :"+saxe.getMessage());
		errorDetected = true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void fatalError(SAXParseException exception) throws SAXException {
		InnerLog.error("The report file is invalid. Line:"+exception.getLineNumber()+" :"+exception.getMessage());
		errorDetected = true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void warning(SAXParseException exception) throws SAXException {
		// Warnings also mark the file as invalid.
		InnerLog.error("The report file is invalid. Line:"+exception.getLineNumber()+" :"+exception.getMessage());
		errorDetected = true;
	}

	/**
	 * Gets the error detected.
	 * 
	 * @return the errorDetected
	 */
	public boolean isErrorDetected() {
		// The flag is never reset, so use one handler per parse.
		return errorDetected;
	}
}
