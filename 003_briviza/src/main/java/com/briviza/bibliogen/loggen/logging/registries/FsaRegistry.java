/*
 * Turns an XML platform file into a list of reporters per application, preferring FSA reporters
 * and falling back to Log4j ones. buidPlatformFile reads the trace log name and the logger
 * entries, passes each entry with its level to createReporter, and stores the list under the
 * application name in the inherited reporters map. parseConfigFile maps logger names to the FSA
 * implementation value.
 */
package com.briviza.bibliogen.loggen.logging.registries;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.report.LoggenImpl;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporter;
import com.briviza.bibliogen.loggen.logging.reporters.FsaReporter;
import com.briviza.bibliogen.loggen.logging.reporters.Log4jReporter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Registry that holds the created LoggenReporters<br> 
 * This type of registry is a registry specific to the FSA reporter for the FSA technology.
 */
public class FsaRegistry extends Log4jRegistry {


	/** 
	 * Creates a new Registry object.
	 */
	public FsaRegistry() {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Hashtable parseConfigFile(NodeList aNodeList) throws Exception {
		Hashtable result = new Hashtable();
		// Every attribute of a node becomes a key mapped to that node's FSA implementation value.
		// A later duplicate name overwrites an earlier one, and a node lacking the FSA attribute
		// throws out of the method.
		for ( int i=0 ; i < aNodeList.getLength() ; i++ ) {
			NamedNodeMap atts = aNodeList.item(i).getAttributes();
			String impl = atts.getNamedItem(LoggenImpl.IMPL_FSA.getName()).getNodeValue();
			for ( int j=0 ; j < atts.getLength() ; j++ ) {
				String logger = atts.item(j).getNodeValue();
				// strip the trace level part
				if ( -1 != logger.indexOf("=") ) {
					logger = logger.substring(0, logger.indexOf("="));
				}
				result.put(logger, impl);
			}
		}
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void buidPlatformFile(String applicationName, URL aPlatformFile) {
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are switched off before the builder is
			// created, so parsing does not pull in outside content.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// The URL is parsed through its path, so it must name a local file.
			Document doc = docBuilder.parse(aPlatformFile.getPath());
			Element racine = doc.getDocumentElement();
			String traceLogName = getChildValue(racine, "log"); 
			
			// The trace log name is recorded before any logger is read, so it stays registered
			// even if parsing fails later.
			loggerNames.put(traceLogName, traceLogName);
			
			NodeList traceLogsList = racine.getElementsByTagName("logger");
			List reportersList = new ArrayList(traceLogsList.getLength());
			for ( int i=0 ; i < traceLogsList.getLength() ; i++ ) {
				// init a logger
				String str = traceLogsList.item(i).getFirstChild().getNodeValue().toString();
				
				String traceLevel = null;
				// An entry such as "audit=LEVEL2" yields tracer "audit" at LEVEL2, while a bare
				// "audit" gets LEVEL5.
				if ( -1 != str.indexOf("=") ) {
					traceLevel = str.substring(str.indexOf("=") + 1);
					str = str.substring(0, str.indexOf("="));
				} else {
					traceLevel = "LEVEL5";
				}
				
				LoggenReporter reporterCreated = createReporter(applicationName, traceLogName, str, traceLevel);
				// A null reporter ends the loop, but the reporters gathered so far are still
				// stored below.
				if ( null != reporterCreated ) {
					reportersList.add(reporterCreated);
					tracerNames.put(str, str);
				} else {
					InnerLog.warn("The LOG4J reporter will be used.");
					break;
				}
			}
			// Any exception above skips this put, leaving the application without a reporter list.
			reporters.put(applicationName, reportersList);
		} catch (Exception ex) {
			InnerLog.error("The configuration file can not be loaded. It may be missing and no located at "+aPlatformFile, ex);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected LoggenReporter createReporter(String applicationName, String aNode, String traceLog, String traceLevel) {
		LoggenReporter result = null;
		try {
			// aNode is the trace log name and traceLog the logger entry. The casts are needed
			// because result is typed as LoggenReporter.
			result = new FsaReporter(aNode, traceLog);
			((FsaReporter)result).setApplicationName(applicationName);
			((FsaReporter)result).setTraceLevel(traceLevel);
		} catch (Exception ex) {
			InnerLog.error("Error while creating FSA reporter : " , ex);
			InnerLog.warn("The LOG4J reporter will be used for ["+traceLog+"]");
			// The fallback reporter gets the application name but not the trace level.
			result = new Log4jReporter(traceLog);
			((Log4jReporter)result).setApplicationName(applicationName);
		} catch (NoClassDefFoundError ex) {
			// NoClassDefFoundError is an Error, not an Exception, so the branch above does not
			// catch it when FSA classes cannot be loaded at runtime.
			InnerLog.error("Error while creating FSA reporter : " , ex);
			InnerLog.error("The LOG4J reporter will be used for ["+traceLog+"]");
			result = new Log4jReporter(traceLog);
			((Log4jReporter)result).setApplicationName(applicationName);
		}
		return result;
	}
}
