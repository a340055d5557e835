/*
 * Sends log and trace lines to the platform log and trace instead of log4j, folding the levels
 * into three each. The inherited reporter still builds the lines, fills the MDC and asks its log4j
 * loggers whether output is enabled.
 */
package com.briviza.bibliogen.loggen.logging.reporters;

import com.sagem.nss.bs.log.Log;
import com.sagem.nss.bs.log.NSSLog;
import com.sagem.nss.bs.log.NSSLogException;
import com.sagem.nss.bs.trace.NSSTrace;
import com.sagem.nss.bs.trace.NSSTraceException;
import com.sagem.nss.bs.trace.Trace;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

/**
 * Reporter of the NSS FOD ANSU platform: logs go to the platform log, traces to the platform
 * trace, both opened from the platform configuration files.
 */
public class FodAnsuReporter extends Log4jReporter {

	private final NSSLog nssLog;
	private final NSSTrace nssTrace;

	public FodAnsuReporter(String logName, String traceName) throws NSSLogException, NSSTraceException {
		super(logName, traceName);
		// Both are opened at construction, so a configuration failure surfaces as the declared
		// exceptions.
		nssLog = new Log(Log.CONFIGURATION_FILE, logName).getLogger();
		nssTrace = new Trace(Trace.CONFIGURATION_FILE, traceName).getLogger();
	}

	@Override
	protected void writeLogLine(Priority level, String message) {
		// FATAL and ERROR go to error, WARN to warn, and every lower level to info.
		if (level.isGreaterOrEqual(Level.ERROR)) {
			nssLog.error(message);
		} else if (level.isGreaterOrEqual(Level.WARN)) {
			nssLog.warn(message);
		} else {
			nssLog.info(message);
		}
	}

	@Override
	protected void writeTraceLine(int level, Object message, Throwable throwable) {
		// Trace levels 1 and 2 become warn, 3 becomes info, and 4 and 5 become debug.
		if (level <= 2) {
			nssTrace.warn(message, throwable);
		} else if (level == 3) {
			nssTrace.info(message, throwable);
		} else {
			nssTrace.debug(message, throwable);
		}
	}
}
