/*
 * Implements the reporter contract as a sink that discards everything. Every log, trace and
 * security call returns without doing any work, and every enabled check answers false. Every name,
 * message and stack-trace query returns the same fixed text. The setters store nothing, so later
 * reads never change. The only calls passed on to the Reporter base are the two event lookups.
 */
package com.briviza.bibliogen.loggen.logging.reporters;

import com.briviza.bibliogen.loggen.logging.events.EventsTable;
import com.briviza.bibliogen.loggen.logging.events.LogEvent;

/**
 * Reporter without any output
 */
public class NoReporter extends Reporter {

	/**
	 * Shared reply for the tracer name, the application name, every message query and the stack
	 * trace.
	 */
	private static final String NOT_AVAILABLE = "not_available";

	/**
	 * Reporter.equals and hashCode compare this name, so any two NoReporter instances are equal
	 * and share one hash code, and each one equals the plain string "not_available".
	 */
	@Override
	protected String getTracerName() {
		return NOT_AVAILABLE;
	}

	/**
	 * Nothing is written, and the inherited log overloads that would reach this method are all
	 * overridden below anyway.
	 */
	@Override
	protected void writeLog(LogEvent event, String message) {
		// nothing to do
	}

	@Override
	public boolean isLogEnabled() {
		return false;
	}

	@Override
	public boolean isTraceEnabled() {
		return false;
	}

	/**
	 * Answers false for any level, including negative or out-of-range ones.
	 */
	@Override
	public boolean isTraceEnabled(int levelToTest) {
		return false;
	}

	@Override
	public void securityEvent(int aCode, int aGrav, String aOrigin, String aCaught) {
		// nothing to do
	}

	@Override
	public void trace1(Object aParam) {
		// nothing to do
	}

	@Override
	public void trace1(Throwable aThrowable) {
		// nothing to do
	}

	@Override
	public void trace2(Object aParam) {
		// nothing to do
	}

	@Override
	public void trace2(Throwable aThrowable) {
		// nothing to do
	}

	@Override
	public void trace3(Object aParam) {
		// nothing to do
	}

	@Override
	public void trace3(Throwable aThrowable) {
		// nothing to do
	}

	@Override
	public void trace4(Object aParam) {
		// nothing to do
	}

	@Override
	public void trace4(Throwable aThrowable) {
		// nothing to do
	}

	@Override
	public void trace5(Object aParam) {
		// nothing to do
	}

	@Override
	public void trace5(Throwable aThrowable) {
		// nothing to do
	}

	@Override
	public String getApplicationName() {
		return NOT_AVAILABLE;
	}

	/**
	 * Unlike the rest of the class, both lookups defer to Reporter, and no method in this class
	 * calls them.
	 */
	@Override
	protected LogEvent getEvent(int code) {
		return super.getEvent(code);
	}

	@Override
	protected LogEvent getEvent(String code) {
		return super.getEvent(code);
	}

	/**
	 * Each getMessage overload returns the constant rather than the empty string Reporter gives
	 * for an unknown code, so known and unknown codes look alike.
	 */
	@Override
	public String getMessage(int aCode, Object aParam0, Object aParam1, Object aParam2) {
		return NOT_AVAILABLE;
	}

	@Override
	public String getMessage(int aCode, Object aParam0, Object aParam1) {
		return NOT_AVAILABLE;
	}

	@Override
	public String getMessage(int aCode, Object aParam) {
		return NOT_AVAILABLE;
	}

	@Override
	public String getMessage(int aCode, Object[] aParamArray) {
		return NOT_AVAILABLE;
	}

	@Override
	public String getMessage(int aCode) {
		return NOT_AVAILABLE;
	}

	@Override
	protected String getMessage(LogEvent event, Object data_0, Object data_1, Object data_2) {
		return NOT_AVAILABLE;
	}

	@Override
	protected String getMessage(LogEvent event, Object data_0, Object data_1) {
		return NOT_AVAILABLE;
	}

	@Override
	protected String getMessage(LogEvent event, Object data_0) {
		return NOT_AVAILABLE;
	}

	@Override
	protected String getMessage(LogEvent event, Object[] data) {
		return NOT_AVAILABLE;
	}

	@Override
	protected String getMessage(LogEvent event, String data_0, String data_1) {
		return NOT_AVAILABLE;
	}

	@Override
	protected String getMessage(LogEvent event, String data_0) {
		return NOT_AVAILABLE;
	}

	@Override
	protected String getMessage(LogEvent event, String[] data) {
		return NOT_AVAILABLE;
	}

	@Override
	public String getMessage(String aCode, Object aParam0, Object aParam1, Object aParam2) {
		return NOT_AVAILABLE;
	}

	@Override
	public String getMessage(String aCode, Object aParam0, Object aParam1) {
		return NOT_AVAILABLE;
	}

	@Override
	public String getMessage(String aCode, Object aParam) {
		return NOT_AVAILABLE;
	}

	@Override
	public String getMessage(String aCode, Object[] aParamArray) {
		return NOT_AVAILABLE;
	}

	@Override
	public String getMessage(String aCode) {
		return NOT_AVAILABLE;
	}

	/**
	 * The throwable is never read, so a null argument also returns the constant.
	 */
	@Override
	protected String getStackTrace(Throwable throwable) {
		return NOT_AVAILABLE;
	}

	/**
	 * No event lookup happens, so unknown codes also raise no InnerLog debug or warning line.
	 */
	@Override
	public void log(int aCode, Object aParam0, Object aParam1, Object aParam2) {
		// nothing to do
	}

	@Override
	public void log(int aCode, Object aParam0, Object aParam1) {
		// nothing to do
	}

	@Override
	public void log(int aCode, Object aParam) {
		// nothing to do
	}

	@Override
	public void log(int aCode, Object[] aParamArray) {
		// nothing to do
	}

	@Override
	public void log(int aCode) {
		// nothing to do
	}

	@Override
	public void log(String aCode, Object aParam0, Object aParam1, Object aParam2) {
		// nothing to do
	}

	@Override
	public void log(String aCode, Object aParam0, Object aParam1) {
		// nothing to do
	}

	@Override
	public void log(String aCode, Object aParam) {
		// nothing to do
	}

	@Override
	public void log(String aCode, Object[] aParamArray) {
		// nothing to do
	}

	@Override
	public void log(String aCode) {
		// nothing to do
	}

	/**
	 * The name is dropped, so getApplicationName keeps returning the constant.
	 */
	@Override
	public void setApplicationName(String applicationName) {
		// nothing to do
	}

	/**
	 * The table is not stored.
	 */
	@Override
	public void setEventsTable(EventsTable table) {
		// nothing to do
	}
}
