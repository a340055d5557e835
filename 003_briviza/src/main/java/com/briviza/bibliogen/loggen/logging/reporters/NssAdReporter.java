/*
 * Adds no behaviour of its own: the constructor passes both names to FodAnsuReporter, whose
 * constructor may throw either exception.
 */
package com.briviza.bibliogen.loggen.logging.reporters;

import com.sagem.nss.bs.log.NSSLogException;
import com.sagem.nss.bs.trace.NSSTraceException;

public class NssAdReporter extends FodAnsuReporter {

    public NssAdReporter(String logName, String traceName) throws NSSLogException, NSSTraceException {
        super(logName, traceName);
    }
}
