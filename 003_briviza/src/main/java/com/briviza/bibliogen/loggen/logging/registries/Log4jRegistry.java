/*
 * Configures log4j from a properties platform file and builds one Log4j reporter per logger
 * declared in it. buidPlatformFile applies the properties to log4j, then registers each
 * log4j.logger.* key as both a logger and a tracer name and stores the reporters under the
 * application name. createReporter ignores the node and trace level it is given.
 */
package com.briviza.bibliogen.loggen.logging.registries;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.report.LoggenImpl;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporter;
import com.briviza.bibliogen.loggen.logging.reporters.Log4jReporter;

import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Registry that holds the created LoggenReporters<br> 
 * This type of registry is a registry specific to the Log4j reporter for the LOG4J and FSA technology.
 */
public class Log4jRegistry extends Registry {


	/** 
	 * Creates a new Registry object.
	 */
	public Log4jRegistry() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void buidPlatformFile(String applicationName, URL aPlatformFile) {
		try {
			List listLoggers =  new ArrayList();
			Properties prop = new Properties(); 
			// The platform URL is read through its path, so it must point to a local file. The
			// stream is closed in finally even if loading fails.
			FileInputStream in = new FileInputStream(aPlatformFile.getPath());
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			PropertyConfigurator.configure(prop);
			
			// Properties keys come back in hash order, so the reporter list does not follow the
			// order of the file.
			Enumeration e =  prop.keys();
			String objKey = null;
			while (e.hasMoreElements()) {
				objKey = (String)e.nextElement();
				if (objKey.startsWith("log4j.logger.")) {
					// "log4j.logger" plus its trailing dot is 13 characters, so
					// "log4j.logger.com.app" yields "com.app".
					objKey = objKey.substring(objKey.indexOf("log4j.logger") + 13);
					listLoggers.add(createReporter(applicationName,objKey));
					loggerNames.put(objKey, objKey);
					tracerNames.put(objKey, objKey);
				}
			}
			// A file with no logger keys stores an empty list. An exception skips this put, though
			// names registered earlier remain.
			reporters.put(applicationName, listLoggers);
		} catch (Exception ex) {
			InnerLog.error("The configuration file can not be loaded. It may be missing and no located at "+aPlatformFile, ex);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Hashtable parseConfigFile(NodeList aNodeList) throws Exception {
		Hashtable result = new Hashtable();
		for ( int i=0 ; i < aNodeList.getLength() ; i++ ) {
			NamedNodeMap atts = aNodeList.item(i).getAttributes();
			String impl = atts.getNamedItem(LoggenImpl.IMPL_LOG4J.getName()).getNodeValue();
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
	 * @see Registry#createReporter(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	protected LoggenReporter createReporter(String applicationName, String aNode, String traceLog, String traceLevel) {
		// Only the application and logger names are used, because the Log4j reporter takes no node
		// or trace level.
		return createReporter(applicationName, traceLog);
	}
	
	private Log4jReporter createReporter(String applicationName, String traceLog) {
		Log4jReporter result = null;
		result = new Log4jReporter(traceLog);
		result.setApplicationName(applicationName);
		return result;
	}
	
}
