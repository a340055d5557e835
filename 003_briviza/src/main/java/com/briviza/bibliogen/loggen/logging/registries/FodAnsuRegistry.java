package com.briviza.bibliogen.loggen.logging.registries;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.report.LoggenImpl;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporter;
import com.briviza.bibliogen.loggen.logging.reporters.FodAnsuReporter;

import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Registry that holds the created LoggenReporters<br> 
 * This type of registry is a registry specific to the FSA reporter for the FOD ANSU technology.
 */
public class FodAnsuRegistry extends FsaRegistry {
	
	/** 
	 * Creates a new Registry object.
	 */
	public FodAnsuRegistry() {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Hashtable parseConfigFile(NodeList aNodeList) throws Exception {
		// Every attribute value of every node, the impl attribute included, becomes a key mapped
		// to that node's impl; a later duplicate key overwrites an earlier one.
		Hashtable result = new Hashtable();
		for ( int i=0 ; i < aNodeList.getLength() ; i++ ) {
			NamedNodeMap atts = aNodeList.item(i).getAttributes();
			// A node without this attribute makes getNamedItem return null and the call fail.
			String impl = atts.getNamedItem(LoggenImpl.IMPL_NSS_FOD_ANSU.getName()).getNodeValue();
			for ( int j=0 ; j < atts.getLength() ; j++ ) {
				String logger = atts.item(j).getNodeValue();
				// strip the trace level part
				if ( -1 != logger.indexOf("=") ) {
					// For example "tracer=LEVEL3" is stored under "tracer".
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
		super.buidPlatformFile(applicationName, aPlatformFile);
	}
	
	/**
	 * Creates a FOD ANSU reporter for the given log and trace.
	 */
	protected LoggenReporter createReporter(String aNode, String traceLog, String traceLevel) {
		// Returns null when construction or setting the level fails; the error is only logged.
		FodAnsuReporter result = null;
		try {
			result = new FodAnsuReporter(aNode, traceLog);
			result.setTraceLevel(traceLevel);
		} catch (Exception ex) {
			InnerLog.error("Error while creating NSS FOD ANSU reporter : ", ex);
		}
		return result;
	}
}
