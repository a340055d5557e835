package com.briviza.pdom.sax;

import com.briviza.pdom.util.ProcessActionListener;

import org.apache.commons.logging.Log;

/**
 * Interface for SGML parsers used with PDOM.
 * 
 */
public interface PDOMSGMLParser {

	/**
	 * Sets the logger to use for this parser.
	 * 
	 * @param logger the log. 
	 */
	void setLogger(Log logger);

	// ----------------------------------------------------------------------------------------------------------------

	/**
	 * Allows information on the status of an action in process to be received.
	 * 
	 * @param l the listener. 
	 */
	void setProgressListener(ProcessActionListener l);

// ----------------------------------------------------------------------------------------------------------------

}
