package com.briviza.bibliogen.loggen.logging.report;

import java.net.URL;

/**
 * reporters registry
 * 
 * This interface provides a comfort layer on top of the reporter
 * functionality. It automates the reporter allocation and splits
 * up the diversity of reporter implementations.
 * 
 * A client requests this public interface, then performs a rather lengthy
 * {@link #registerSingle(String, URL, URL)} or
 * {@link #registerMultiple(String, URL, URL)} operation, and subsequently perform
 * {@link #getReporter(String)} whenever a reporter is to be assigned.
 */

public interface LoggenReporterRegistry
{
	/**
	 * The default platform file may be null, meaning that only the use
	 * of the {@link LoggenReporter} is required.
	 */
	public final static URL DEFAULT_PLATFORM_FILE = null;

	
	/**
	 * Triggers the initialization of the reporters with the specified report configuration file
	 * and corresponding platform file
	 * 
	 * @param aName Identifier of this application / verbosity
	 * @param aReportFile URL to the xml report file for the specified application that should be used
	 * @param aPlatformFile URL to the xml platform file for the specified application that should be
	 * used (may be set to {@link #DEFAULT_PLATFORM_FILE} if only the use of the {@link LoggenReporter}
	 * is required).
	 * @see #DEFAULT_PLATFORM_FILE
	 */
	public void registerSingle(String aName, URL aReportFile, URL aPlatformFile);

	/**
	 * Triggers the initialization of the reporters with the specified report and platform
	 * configuration file
	 * 
	 * @param aName Identifier of this application / verbosity
	 * @param aReportFile URL to the xml report file for the specified application that should be used
	 * @param aConfFile URL to the xml conf+platform file for the specified application that should
	 * be used
	 */
	public void registerMultiple(String aName, URL aReportFile, URL aConfFile);


	/**
	 * This returns the specified reporter. A reporter is nothing more
	 * than a reference to the configuration settings and to the output service(s)
	 * 
	 * @param aName name Designator for the reporter to return
	 * @return LoggenReporter corresponding to the specified
	 * name. Will return null if the passed name is erranous.
	 */
	public LoggenReporter getReporter(String aName);
	
	/**
	 * This returns the log device matching the specified purpose. A reporter is nothing
	 * more than a reference to the configuration settings and to the logging service(s)
	 * 
	 * @param aName name Designator for the logger to return
	 * @param aTracer id Cetegory for which the matching traces device will be returned
	 * @return LoggenReporter corresponding to the specified
	 * name. Will return null if the passed name is erranous.
	 */
	public LoggenReporter getReporter(String aName, String aTracer);

}
