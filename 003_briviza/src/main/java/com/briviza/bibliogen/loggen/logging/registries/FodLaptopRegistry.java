package com.briviza.bibliogen.loggen.logging.registries;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.report.LoggenImpl;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporter;
import com.briviza.bibliogen.loggen.logging.reporters.FodLaptopReporter;

import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Registry that holds the created LoggenReporters<br> 
 * This type of registry is a registry specific to the FSA reporter for the FOD LAPTOP technology.
 */
public class FodLaptopRegistry extends FsaRegistry {
	
	
	/** 
	 * Creates a new Registry object.
	 */
	public FodLaptopRegistry() {
		super();
	}
	
	protected Hashtable parseConfigFile(NodeList aNodeList) throws Exception {
		// Each attribute value, the impl one included, is mapped to the node's impl; later
		// duplicate keys overwrite earlier ones.
		Hashtable result = new Hashtable();
		for ( int i=0 ; i < aNodeList.getLength() ; i++ ) {
			NamedNodeMap atts = aNodeList.item(i).getAttributes();
			// Every node must carry this attribute, otherwise getNamedItem returns null and the
			// call fails.
			String impl = atts.getNamedItem(LoggenImpl.IMPL_NSS_FOD_LPT.getName()).getNodeValue();
			for ( int j=0 ; j < atts.getLength() ; j++ ) {
				String logger = atts.item(j).getNodeValue();
				// strip the trace level part
				if ( -1 != logger.indexOf("=") ) {
					// For example "tracer=LEVEL2" becomes key "tracer".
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
	 * Creates a FOD LAPTOP reporter for the given log and trace.
	 */
	protected LoggenReporter createReporter(String aNode, String traceLog, String traceLevel) {
		// Returns null if the reporter or its level cannot be set up; the error is logged only.
		FodLaptopReporter result = null;
		try {
			result = new FodLaptopReporter(aNode, traceLog);
			result.setTraceLevel(traceLevel);
		} catch (Exception ex) {
			InnerLog.error("Error while creating NSS FOD LPT reporter : ", ex);
		}
		return result;
	}
}
