/*
 * Writes log events and numbered traces to two named log4j loggers, which may be the same one.
 * writeLog fills the MDC around writeLogLine. Each traceN checks isTraceEnabled, formats the
 * message with the inherited constructTraceMessage and calls writeTraceLine. Subclasses replace
 * only those two writers, so the enable checks and the traceLevel cap keep working through these
 * log4j loggers.
 */
package com.briviza.bibliogen.loggen.logging.reporters;

import com.briviza.bibliogen.loggen.logging.MDC;
import com.briviza.bibliogen.loggen.logging.events.Level;
import com.briviza.bibliogen.loggen.logging.events.LogEvent;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Reporter writing logs and traces to log4j loggers. The event's optional fields are put in the
 * MDC while it is written.
 */
public class Log4jReporter extends Reporter {

	/** log4j levels of the traces 1 (most important) to 5 */
	private static final org.apache.log4j.Level[] TRACE_LEVELS = { org.apache.log4j.Level.ERROR,
			org.apache.log4j.Level.WARN, org.apache.log4j.Level.INFO, org.apache.log4j.Level.DEBUG,
			org.apache.log4j.Level.TRACE };

	private final String logName;
	private final String traceName;

	/** Highest trace level written, "LEVEL5" by default */
	private int traceLevel = TRACE_LEVELS.length;

	public Log4jReporter(String traceLog) {
		this(traceLog, traceLog);
	}

	protected Log4jReporter(String logName, String traceName) {
		this.logName = logName;
		this.traceName = traceName;
	}

	/** Trace level as "LEVELn" (1 to 5); another value keeps the current level. */
	public void setTraceLevel(String aTraceLevel) {
		try {
			// The LEVEL prefix is removed regardless of case before parsing, so LEVEL3, level3 and
			// 3 all give 3, while HIGH leaves the level unchanged. Through isTraceEnabled, values
			// above 5 act as 5 and values of 0 or below turn all traces off.
			traceLevel = Integer.parseInt(aTraceLevel.replaceFirst("(?i)^LEVEL", ""));
		} catch (NumberFormatException nfe) {
			// keep the current level
		}
	}

	@Override
	protected String getTracerName() {
		return traceName;
	}

	@Override
	protected void writeLog(LogEvent event, String message) {
		MDC.put("eventCode", event.getCode());
		putIfSet("extsyntax", event.getExtSyntax());
		putIfSet("subtag", event.getSubTag());
		putIfSet("functionID", event.getFunctionID());
		putIfSet("class tag", event.getClassTag());
		try {
			// An event level that matches no log4j level falls back to INFO.
			writeLogLine(org.apache.log4j.Level.toLevel(event.getLevel().getLevel(), org.apache.log4j.Level.INFO), message);
		} finally {
			// The keys are removed in finally so that this event's keys do not stay in the MDC for
			// the next one, even if writing throws.
			MDC.remove("eventCode");
			MDC.remove("extsyntax");
			MDC.remove("subtag");
			MDC.remove("functionID");
			MDC.remove("class tag");
		}
	}

	private static void putIfSet(String key, String value) {
		if (value != null) {
			MDC.put(key, value);
		}
	}

	/** Writes one log line. */
	protected void writeLogLine(Priority level, String message) {
		Logger.getLogger(logName).log(level, message);
	}

	/** Writes one trace line of the given level (1 to 5). */
	protected void writeTraceLine(int level, Object message, Throwable throwable) {
		// Level 1 maps to ERROR and level 5 to TRACE. Callers pass only 1 to 5, which the trace
		// methods ensure through isTraceEnabled.
		Logger.getLogger(traceName).log(TRACE_LEVELS[level - 1], message, throwable);
	}

	private void trace(int level, Object aParam) {
		if (isTraceEnabled(level)) {
			// The Object variant passes no throwable, while the Throwable variant passes it on so
			// the logger can print its stack.
			writeTraceLine(level, constructTraceMessage(Level.parse("LEVEL" + level), aParam).toString(), null);
		}
	}

	private void trace(int level, Throwable aThrowable) {
		if (isTraceEnabled(level)) {
			writeTraceLine(level, constructTraceMessage(Level.parse("LEVEL" + level), aThrowable).toString(), aThrowable);
		}
	}

	@Override
	public boolean isLogEnabled() {
		// Only FATAL is tested, the highest level, so logging counts as on unless the logger is
		// switched off entirely.
		return Logger.getLogger(logName).isEnabledFor(org.apache.log4j.Level.FATAL);
	}

	@Override
	public boolean isTraceEnabled() {
		return isTraceEnabled(1);
	}

	@Override
	public boolean isTraceEnabled(int levelToTest) {
		// The checks short-circuit, so the array is indexed only for 1 to 5. With traceLevel 3,
		// level 4 is refused without asking log4j, while level 2 asks whether WARN is enabled.
		return levelToTest >= 1 && levelToTest <= traceLevel && levelToTest <= TRACE_LEVELS.length
				&& Logger.getLogger(traceName).isEnabledFor(TRACE_LEVELS[levelToTest - 1]);
	}

	/** Logs the event with the origin and the caught cause as its two parameters. */
	@Override
	public void securityEvent(int aCode, int aGrav, String aOrigin, String aCaught) {
		log(aCode, aOrigin, aCaught);
	}

	@Override
	public void trace1(Object aParam) {
		trace(1, aParam);
	}

	@Override
	public void trace1(Throwable aThrowable) {
		trace(1, aThrowable);
	}

	@Override
	public void trace2(Object aParam) {
		trace(2, aParam);
	}

	@Override
	public void trace2(Throwable aThrowable) {
		trace(2, aThrowable);
	}

	@Override
	public void trace3(Object aParam) {
		trace(3, aParam);
	}

	@Override
	public void trace3(Throwable aThrowable) {
		trace(3, aThrowable);
	}

	@Override
	public void trace4(Object aParam) {
		trace(4, aParam);
	}

	@Override
	public void trace4(Throwable aThrowable) {
		trace(4, aThrowable);
	}

	@Override
	public void trace5(Object aParam) {
		trace(5, aParam);
	}

	@Override
	public void trace5(Throwable aThrowable) {
		trace(5, aThrowable);
	}
}
