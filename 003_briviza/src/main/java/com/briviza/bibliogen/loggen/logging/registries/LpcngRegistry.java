package com.briviza.bibliogen.loggen.logging.registries;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.osgi.Activator;
import com.briviza.bibliogen.loggen.logging.report.LoggenImpl;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporter;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporterRegistry;
import com.briviza.bibliogen.loggen.logging.reporters.LpcngReporter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.osgi.framework.Bundle;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Registry that holds the created LoggenReporters<br> 
 * This type of registry is a registry specific to the LPCNG reporter for the LPCNG technology.
 */
public class LpcngRegistry extends Registry {

	/** 
	 * Creates a new Registry object.
	 */
	public LpcngRegistry() {
		super();
	}

	/**
	 * Parse the node list to retreive the configuration.
	 */
	protected Hashtable parseConfigFile(NodeList aNodeList) throws Exception {
		// Same mapping as the other registries: each attribute value without its "=level" suffix
		// maps to the node's impl.
		Hashtable result = new Hashtable();
		for ( int i=0 ; i < aNodeList.getLength() ; i++ ) {
			NamedNodeMap atts = aNodeList.item(i).getAttributes();
			String impl = atts.getNamedItem(LoggenImpl.IMPL_LPCNG.getName()).getNodeValue();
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
	 * The method searches the LOGGEN-Logger header in the MANIFEST.MF file and the LOGGEN-Tracers header.<br> 
	 * <i>LPCNG mode only</i>
	 */
	protected void buidPlatformFile(String applicationName, URL aPlatformFile) {
		try {
			if (applicationName == null) {
				InnerLog.warn("The application name can't be null");
				return;
			}
			
			// Outside OSGi the bundle context is null and the lookup throws; that is caught below
			// and only warned.
			Bundle bundle = getApplicationBundle(applicationName);
			if (getApplicationBundle(applicationName) == null) {
				InnerLog.warn("Application not found");
				return;
			}
			
			// Reference comparison: only the DEFAULT_PLATFORM_FILE object itself passes, not an
			// equal URL.
			if ( aPlatformFile != LoggenReporterRegistry.DEFAULT_PLATFORM_FILE) {
				InnerLog.warn("Other file than default platform file not supported");
				return;
			}
			
			String traceLogName = bundle.getHeaders().get("LOGGEN-Logger");
			loggerNames.put(traceLogName, traceLogName);
			// A missing header throws and ends loading. Entries are not trimmed, so "a, b" yields
			// " b".
			String[] traceLogsList = bundle.getHeaders().get("LOGGEN-Tracers").split(",");
			List reportersList = new ArrayList(traceLogsList.length);
			for ( int i=0 ; i < traceLogsList.length ; i++ ) {
				String str = traceLogsList[i];
				String traceLevel;
				// "trace1=LEVEL2,trace2" gives trace1 at LEVEL2 and trace2 at LEVEL5.
				if ( -1 != str.indexOf("=") ) {
					traceLevel = str.substring(str.indexOf("=") + 1);
					str = str.substring(0, str.indexOf("="));
				} else {
					traceLevel = "LEVEL5";
				}
				reportersList.add(createReporter(applicationName, traceLogName, str, traceLevel));
				tracerNames.put(str, str);
			}
			reporters.put(applicationName, reportersList);

		} catch (Exception ex) {
			// The stack trace is dropped; only the URL is reported.
			InnerLog.warn("The configuration file can not be loaded. It may be missing and no located at "+aPlatformFile);
		}
	}
	
	/**
	 * Returns null if the reporter cannot be built; only the error message is logged.
	 */
	protected LoggenReporter createReporter(String applicationName, String aNode, String traceLog, String traceLevel) {
		LpcngReporter result = null; 
		try {
			result = new LpcngReporter(aNode, traceLog);
			result.setApplicationName(applicationName);
		} catch (Exception ex) {
			InnerLog.error("Error while creating LPCNG reporter : "+ex.getMessage());
		}
		return result;
	}
	
	/**
	 * In order to find headers, we need the MANIFEST.MF of the application.
	 * To achieve that, we have to list bundles in order to find the one with a given 'symbolicName'.
	 * 
	 * @param symbolicName the symbolicName of the searched bundle.
	 * @return the bundle found, null otherwise.
	 */
	private Bundle getApplicationBundle(String symbolicName) {
		// Needs the bundle to be active; the first bundle whose symbolic name matches wins.
		Bundle[] bundles = Activator.getBundleContext().getBundles();
		for (int i = 0; i < bundles.length; i++) {
			if (symbolicName.equals(bundles[i].getSymbolicName()) ) {
				return bundles[i];
			}
		}
		return null;
	}

}
