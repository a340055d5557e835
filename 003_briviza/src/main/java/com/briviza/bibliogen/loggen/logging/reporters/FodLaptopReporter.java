package com.briviza.bibliogen.loggen.logging.reporters;

import com.sagem.nss.bs.log.NSSLogException;
import com.sagem.nss.bs.trace.NSSTraceException;

/**
 * Reporter of the NSS FOD laptop platform; it reports as the FOD ANSU one.
 */
public class FodLaptopReporter extends FodAnsuReporter {

	public FodLaptopReporter(String logName, String traceName) throws NSSLogException, NSSTraceException {
		super(logName, traceName);
	}
}
