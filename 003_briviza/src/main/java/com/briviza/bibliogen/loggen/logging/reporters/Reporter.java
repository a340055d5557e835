package com.briviza.bibliogen.loggen.logging.reporters;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.events.EventsTable;
import com.briviza.bibliogen.loggen.logging.events.Level;
import com.briviza.bibliogen.loggen.logging.events.LogEvent;
import com.briviza.bibliogen.loggen.logging.report.LoggenReporter;

import java.text.MessageFormat;

/**
 * Base reporter: resolves events from the events table, formats their messages
 * and hands the final log line to the concrete implementation.
 */
public abstract class Reporter implements LoggenReporter {

	/**
	 * When set, unknown events are reported at debug level instead of warning.
	 */
	protected boolean isDebugEnabled;

    /**
     * The application Name
     */
    private String applicationName = ""; //$NON-NLS-1$

    /**
     * All the events.
     */
    private EventsTable eventsTable;

    /**
     * Constructor
     */
    public Reporter() {
    	// Boolean.getBoolean reads the EFB_LOG_DEBUG system property and is true only when it
    	// equals "true", ignoring case. It is read once here, so setting the property after
    	// construction has no effect on this reporter.
    	isDebugEnabled = Boolean.getBoolean("EFB_LOG_DEBUG");
    }

	/**
	 * Must be called before any log or getMessage call, because getEvent dereferences this table
	 * with no null check. Passing null puts the reporter back into that state.
	 */
	public void setEventsTable(EventsTable table) {
		eventsTable = table;
	}

	public String getApplicationName() {
        return applicationName;
    }

    /**
     * Stored as given. A null name appears as "null" in the prefix built by constructLogMessage.
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     *
     * @return The tracer name
     */
    protected abstract String getTracerName();

    /**
     * As long as the logger implementation is supposed to report log into a specific
     * resource like a file, a database, a media log... This must report for each logger,
     * a single entry to the log entity itself.
     * @param event The Event to be reported
     * @param message The final message reported into the log
     */
    protected abstract void writeLog(LogEvent event, String message);

    /**
     * Send the log
     * @param aCode The event to log
     */
    @Override
    public void log(final int aCode) {

        // Unknown codes never reach writeLog. They only go to InnerLog, at debug level when
        // EFB_LOG_DEBUG is set and at warning otherwise. Every log overload keeps this rule.
        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            // With no parameters the stored pattern is used as is, without MessageFormat, so
            // quotes and placeholders such as {0} are written literally.
            StringBuffer buffer = constructLogMessage(logEvent, logEvent.getMessage());
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Send the log
     * @param aCode The event to log
     * @param aParam the parameter of the event
     */
    @Override
    public void log(final int aCode, final Object aParam) {
        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            // aParam has static type Object, so this always resolves to getMessage(LogEvent,
            // Object), even for a String argument. That overload uses String.valueOf, so a null
            // aParam is written as "null".
            StringBuffer buffer = constructLogMessage(logEvent, getMessage(logEvent, aParam));
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Send the log
     * @param aCode The event to log
     * @param aParam0 the first parameter of the event
     * @param aParam1 the second parameter of the event
     */
    @Override
    public void log(final int aCode, final Object aParam0, final Object aParam1) {
        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            // Both values go through the Object[] overload, so each keeps its type for formatting.
            StringBuffer buffer = constructLogMessage(logEvent, getMessage(logEvent, aParam0, aParam1));
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Send the log
     * @param aCode The event to log
     * @param aParam0 the first parameter of the event
     * @param aParam1 the seconde parameter of the event
     * @param aParam2 the third parameter of the event
     */
    @Override
    public void log(final int aCode, final Object aParam0, final Object aParam1, final Object aParam2) {

        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            StringBuffer buffer = constructLogMessage(logEvent, getMessage(logEvent, aParam0, aParam1, aParam2));
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }


    /**
     * Send the log
     * @param aCode The event to log
     * @param aParamArray an array of parameters of the event
     */
    @Override
    public void log(final int aCode, final Object[] aParamArray) {
        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            // A null array skips formatting, so the raw pattern is written.
            StringBuffer buffer = constructLogMessage(logEvent, getMessage(logEvent, aParamArray));
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }        
    }

    /**
     * int method
     * 
     * @param aCode An event Code
     * @return the message associated by the event
     */
    @Override
    public String getMessage(final int aCode) {
        // An unknown code gives an empty string, never null; the miss is only reported through
        // InnerLog.
        String result = ""; //$NON-NLS-1$
        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = event.getMessage();
        } else {
        	if(isDebugEnabled){
        		InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            } else{
            	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * 
     * @param aCode An event Code
     * @param aParam the first parameter of the event
     * @return the message associated by the event
     */
    @Override
    public String getMessage(final int aCode, final Object aParam) {
        String result = ""; //$NON-NLS-1$
        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = getMessage(event, aParam);
        } else {
        	if(isDebugEnabled){
        		InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            } else{
            	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * 
     * @param aCode An event Code
     * @param aParam0 the first parameter of the event
     * @param aParam1 the second parameter of the event
     * @return the message associated by the event
     */
    @Override
    public String getMessage(final int aCode, final Object aParam0, final Object aParam1) {
        String result = ""; //$NON-NLS-1$
        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = getMessage(event, aParam0, aParam1);
        } else {
            if(isDebugEnabled){
            	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        	} else{
        		InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * 
     * @param aCode An event Code
     * @param aParam0 the first parameter of the event
     * @param aParam1 the second parameter of the event
     * @param aParam2 the third parameter of the event
     * @return the message associated by the event
     */
    @Override
    public String getMessage(final int aCode, final Object aParam0, final Object aParam1, final Object aParam2) {
        String result = ""; //$NON-NLS-1$

        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = getMessage(event, aParam0, aParam1, aParam2);
        } else {
            if(isDebugEnabled){
            	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            } else{
            	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * 
     * @param aCode An event Code
     * @param aParamArray an array of parameters of the event
     * @return the message associated by the event
     */
    @Override
    public String getMessage(final int aCode, final Object[] aParamArray) {
        String result = ""; //$NON-NLS-1$

        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = getMessage(event, aParamArray);
        } else {
            if(isDebugEnabled){
            	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            } else{
            	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }
    
    /**
     * String method
     * 
     * @param aCode An event Code
     */
    public void log(final String aCode) {
        // Looked up by event name, not by numeric code; see getEvent(String).
        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            StringBuffer buffer = constructLogMessage(logEvent, logEvent.getMessage());
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void log(final String aCode, final Object aParam) {
        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            StringBuffer buffer = constructLogMessage(logEvent, getMessage(logEvent, aParam));
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void log(final String aCode, final Object aParam0, final Object aParam1) {
        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            StringBuffer buffer = constructLogMessage(logEvent, getMessage(logEvent, aParam0, aParam1));
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void log(final String aCode, final Object aParam0, final Object aParam1, final Object aParam2) {
        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            StringBuffer buffer = constructLogMessage(logEvent, getMessage(logEvent, aParam0, aParam1, aParam2));
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    public void log(final String aCode, final Object[] aParamArray) {
        final LogEvent logEvent = getEvent(aCode);
        if (null != logEvent) {
            StringBuffer buffer = constructLogMessage(logEvent, getMessage(logEvent, aParamArray));
            writeLog(logEvent, buffer.toString());
        } else if(isDebugEnabled){
        	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        } else{
        	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * String or Object Method 
     * 
     * @param aCode An event Code
     * @return the message associated by the event
     */
    public String getMessage(final String aCode) {
        String result = ""; //$NON-NLS-1$
        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = event.getMessage();
        } else {
            if(isDebugEnabled){
            	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            } else{
            	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * Object methods
     * 
     * @param aCode An event Code
     * @param aParam the first parameter of the event
     * @return the message associated by the event
     */
    public String getMessage(final String aCode, final Object aParam) {
        String result = ""; //$NON-NLS-1$
        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = getMessage(event, aParam);
        } else {
            if(isDebugEnabled){
            	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            } else{
            	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * String methods 
     * 
     * @param aCode An event Code
     * @param aParam0 the first parameter of the event
     * @param aParam1 the second parameter of the event
     * @return the message associated by the event
     */
    public String getMessage(final String aCode, final Object aParam0, final Object aParam1) {
        String result = ""; //$NON-NLS-1$
        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = getMessage(event, aParam0, aParam1);
        } else {
            if(isDebugEnabled){
            	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            } else{
            	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * String methods
     * 
     * @param aCode An event Code
     * @param aParam0 the first parameter of the event
     * @param aParam1 the second parameter of the event
     * @param aParam2 the third parameter of the event
     * @return the message associated by the event
     */
    public String getMessage(final String aCode, final Object aParam0, final Object aParam1, final Object aParam2) {
        String result = ""; //$NON-NLS-1$
        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = getMessage(event, aParam0, aParam1, aParam2);
        } else {
            if(isDebugEnabled){
            	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            } else{
            	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * String methods
     * 
     * @param aCode An event Code
     * @param aParamArray an array of parameters of the event
     * @return the message associated by the event
     */
    public String getMessage(final String aCode, final Object[] aParamArray) {
        String result = ""; //$NON-NLS-1$
        final LogEvent event = getEvent(aCode);
        if (event != null) {
            result = getMessage(event, aParamArray);
        } else {
            if(isDebugEnabled){
            	InnerLog.debug("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            } else{
            	InnerLog.warn("[EFB-LOG]: The event, identified by [" + aCode + "], does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * The number is looked up as its decimal text through getEvent, e.g. 42 becomes "42". The
     * String overloads use getEventByName instead, so log(42) and log("42") search different keys.
     */
    protected LogEvent getEvent(final int code) {
        return eventsTable.getEvent(String.valueOf(code));
    }

    protected LogEvent getEvent(final String code) {
        // String.valueOf turns a null code into the text "null" before the lookup.
        return eventsTable.getEventByName(String.valueOf(code));
    }

    /**
     * Get the message associated to the event
     * @param event the event whose message pattern is used
     * @param data the values to format into the pattern, may be null
     * @return the formatted message
     */
    protected String getMessage(final LogEvent event, final String[] data) {
        StringBuffer message = null;
        if (data != null) {
            // MessageFormat treats single quotes as escapes and {n} as placeholders. Pattern "File
            // {0} of {1}" with data {"a", "b"} gives "File a of b". A null entry is written as
            // "null", and a placeholder with no matching entry stays as written.
            message = new StringBuffer(MessageFormat.format(event.getMessage(), data));
        } else {
            // Without data the pattern is returned untouched, quotes and placeholders included.
            message = new StringBuffer(event.getMessage());
        }
        return message.toString();
    }

    protected String getMessage(final LogEvent event, final String data_0) {
        final String[] data = new String[1];
        data[0] = data_0;
        return getMessage(event, data);
    }

    protected String getMessage(final LogEvent event, final Object data_0) {
        final String[] data = new String[1];
        // The value is converted with toString() first, so it is formatted as plain text: a number
        // 1234 appears as "1234" rather than in MessageFormat's locale-grouped form such as
        // "1,234". A null data_0 is written as "null".
        data[0] = String.valueOf(data_0);
        return getMessage(event, data);
    }

    protected String getMessage(final LogEvent event, final Object data_0, final Object data_1) {
        // Unlike the single-Object overload, the values stay objects, so MessageFormat applies its
        // own number and date formatting and writes a null as "null".
        final Object[] data = new Object[2];
        data[0] = data_0;
        data[1] = data_1;
        return getMessage(event, data);
    }

    protected String getMessage(final LogEvent event, final Object data_0, final Object data_1, final Object data_2) {
        final Object[] data = new Object[3];
        data[0] = data_0;
        data[1] = data_1;
        data[2] = data_2;
        return getMessage(event, data);
    }

    protected String getMessage(final LogEvent event, final Object[] data) {
        StringBuffer message = null;
        if (data != null) {
            // Same formatting rules as the String[] overload, but the entries keep their own
            // types.
            message = new StringBuffer(MessageFormat.format(event.getMessage(), data));
        } else {
            message = new StringBuffer(event.getMessage());
        }
        return message.toString();
    }

    protected String getMessage(final LogEvent event, final String data_0, final String data_1) {
        final String[] data = new String[2];
        data[0] = data_0;
        data[1] = data_1;
        return getMessage(event, data);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        // A reporter also equals its tracer name: Registry.getReporter(name, tracer) finds it so.
        return getTracerName().equals(object instanceof Reporter ? ((Reporter) object).getTracerName() : object);
    }

    @Override
    public int hashCode() {
        return getTracerName().hashCode();
    }

    /**
     * Get the stack trace of the throwable and return it as a {@link String}.
     * 
     * @param throwable the throwable to describe
     * @return the concatenated stack trace elements
     */
    protected String getStackTrace(final Throwable throwable) {
        StringBuffer buffer = new StringBuffer();
        // Only the frames are kept, each frame's toString() appended with nothing in between. The
        // throwable's message and cause are not included, and a null throwable throws
        // NullPointerException.
        final StackTraceElement[] stack = throwable.getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            buffer.append(stack[i].toString());
        }
        return buffer.toString();
    }

    /**
     * Build the log line from the message and the event level and code.
     * 
     * @param logEvent the event being logged
     * @param message the formatted message
     * @return the complete log line
     */
    protected StringBuffer constructLogMessage(final LogEvent logEvent, final String message) {
        // The line layout is "[application-level-code] message". Application "MyApp", event code
        // 12 and message "Disk full" give "[MyApp-<level>-12] Disk full". With the default empty
        // application name the line starts with "[-".
        StringBuffer buffer = new StringBuffer();
        buffer.append("["); //$NON-NLS-1$
        buffer.append(getApplicationName());
        buffer.append("-"); //$NON-NLS-1$
        buffer.append(logEvent.getLevel().getLevel());
        buffer.append("-"); //$NON-NLS-1$
        buffer.append(logEvent.getCode());
        buffer.append("] "); //$NON-NLS-1$
        buffer.append(message);
        return buffer;
    }

    /**
     * Only for trace payload or Throwable.
     * 
     * @param level the trace level
     * @param object the traced payload
     * @return the complete trace line
     */
    protected StringBuffer constructTraceMessage(final Level level, final Object object) {
        // Same prefix as a log line but without an event code. The payload is appended through
        // String.valueOf, so a null object writes "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(getApplicationName());
        buffer.append("-");
        buffer.append(level.getLevel());
        buffer.append("] ");
        buffer.append(object);
        return buffer;
    }
}
