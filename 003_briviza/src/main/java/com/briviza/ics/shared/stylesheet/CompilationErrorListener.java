package com.briviza.ics.shared.stylesheet;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.Serializable;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXParseException;

/**
 * Error listener for Saxon.
 */
public class CompilationErrorListener implements ErrorListener, Serializable {

	final static private Logger logger = Logger
			.getLogger(CompilationErrorListener.class);
	
	private static final long serialVersionUID = 5685987923459159588L;
	
	private final String styleSheetName;
	
	/** Constructor
	 * 
	 * @param styleSheetName
	 * 		Name of the styleSheet with which this listener will be attached. The listener will not handle this name currectly if the name is being modified (set new name). 
	 */
	public CompilationErrorListener(final String styleSheetName){
		this.styleSheetName = styleSheetName;
	}
	
	/**
	 * Standard Saxon error.
	 * 
	 * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
	 */
	@Override
	public void error(final TransformerException e) {
		e.printStackTrace();
		logger.error(new LogMessage(ICSLogEventConstants.LOG_951, ICSMessageInfoRetriever
				.getInstance(), new Object[] {
						getStylesheetNameFromException(e), e.getMessage() }), e);
	}

	/**
	 * Standard Saxon fatal error.
	 * 
	 * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
	 */
	@Override
	public void fatalError(final TransformerException e) {
		e.printStackTrace();
		logger.fatal(new LogMessage(ICSLogEventConstants.LOG_1132, ICSMessageInfoRetriever
				.getInstance(), new Object[] {
						getStylesheetNameFromException(e), e.getMessage() }), e);
	}

	/**
	 * Standard Saxon warning.
	 * 
	 * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
	 */
	@Override
	public void warning(final TransformerException e) {
		logger.warn(new LogMessage(ICSLogEventConstants.LOG_952, ICSMessageInfoRetriever
				.getInstance(), new Object[] {
						getStylesheetNameFromException(e), e.getMessage() }), e);
	}

	/**
	 * Extracts stylesheet name. Nb: depending on the jar versions, the name is
	 * inside the exception.
	 * 
	 * @param e
	 *            the exception.
	 * @return the stylesheet name attached to the exception. If it can't, it
	 *         will return the original stylesheet name.
	 */
	private String getStylesheetNameFromException(final TransformerException e) {
		String styleSheetName = "";
		if (e.getLocator() != null)			
			styleSheetName = e.getLocator().getPublicId();

		// first case : the stylesheet name is carried by the wrapped parse
		// exception.
		if (e.getException() != null
				&& e.getException() instanceof SAXParseException) {
			styleSheetName = ((SAXParseException) e
					.getException()).getPublicId();
		}

		// if I can't get the styleSheetName, use the name given to the
		// listener.
		if (styleSheetName == null || styleSheetName.equals(""))
			styleSheetName = this.styleSheetName;

		return styleSheetName;
	}
	
}
