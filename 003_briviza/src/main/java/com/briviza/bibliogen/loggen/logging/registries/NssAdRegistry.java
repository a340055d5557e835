package com.briviza.bibliogen.loggen.logging.registries;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.report.LoggenImpl;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporter;
import com.briviza.bibliogen.loggen.logging.reporters.NssAdReporter;

import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Registry that holds the created LoggenReporters<br> 
 * This type of registry is a registry specific to the FSA reporter for the NSS AD technology.
 */
public class NssAdRegistry extends FsaRegistry {
	
	/** 
	 * Creates a new Registry object.
	 */
	public NssAdRegistry() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	protected Hashtable parseConfigFile(NodeList aNodeList) throws Exception {
		// Every attribute value, the impl one included, becomes a key for the node's impl; later
		// duplicate keys replace earlier ones.
		Hashtable result = new Hashtable();
		for ( int i=0 ; i < aNodeList.getLength() ; i++ ) {
			NamedNodeMap atts = aNodeList.item(i).getAttributes();
			// A node lacking this attribute makes getNamedItem return null and the call fail.
			String impl = atts.getNamedItem(LoggenImpl.IMPL_NSS_AD.getName()).getNodeValue();
			for ( int j=0 ; j < atts.getLength() ; j++ ) {
				String logger = atts.item(j).getNodeValue();
				// strip the trace level part
				if ( -1 != logger.indexOf("=") ) {
					// For example "tracer=LEVEL4" is stored as "tracer".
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
	 * Creates a NSS AD reporter for the given log and trace.
	 */
	protected LoggenReporter createReporter(String aNode, String traceLog, String traceLevel) {
		// Returns null when construction or setting the level fails; the error is only logged.
		NssAdReporter result = null; 
		try {
			result = new NssAdReporter(aNode, traceLog);
			result.setTraceLevel(traceLevel);
		} catch (Exception ex) {
			InnerLog.error("Error while creating NSS AD reporter." , ex);
		}
		return result;
	}
	
}
