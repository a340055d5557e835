package com.briviza.pdom.configuration.enums;

/**
 * This enumeration represents the log levels used in PDOM log management. The
 * possible log levels are:
 * <ul>
 * <li>ALL</li>
 * <li>TRACE</li>
 * <li>DEBUG</li>
 * <li>INFO</li>
 * <li>WARN</li>
 * <li>ERROR</li>
 * <li>FATAL</li>
 * <li>OFF</li>
 * </ul>
 * ELogLevel is composed of the label displayed in the file and the log level.
 * The label can be different from the current log level. The log level defines
 * the entry level of this enumeration.
 * 
 * 
 */
public enum ELogLevel {
    /**
     * The integers rise from ALL (0) to OFF (7) and must stay unique, because toEnum(int) matches
     * on them.
     */
    ALL("ALL", 0), TRACE("TRACE", 1), DEBUG("DEBUG", 2), INFO("INFO", 3), WARN(
            "WARN", 4), ERROR("ERROR", 5), FATAL("FATAL", 6), OFF("OFF", 7);

    /**
     * Integers outside 1..7, negatives included, map to ALL, the lowest level, so bad input never
     * raises an error.
     */
    public static final ELogLevel toEnum(final int theIntValue) {
        ELogLevel level = ALL;
        if (TRACE.toInt() == theIntValue) {
            level = TRACE;
        } else if (DEBUG.toInt() == theIntValue) {
            level = DEBUG;
        } else if (INFO.toInt() == theIntValue) {
            level = INFO;
        } else if (WARN.toInt() == theIntValue) {
            level = WARN;
        } else if (ERROR.toInt() == theIntValue) {
            level = ERROR;
        } else if (FATAL.toInt() == theIntValue) {
            level = FATAL;
        } else if (OFF.toInt() == theIntValue) {
            level = OFF;
        }
        return level;
    }

    /**
     * Labels must match exactly and are case-sensitive. Null, "info" or an unknown label maps to
     * ALL.
     */
    public static final ELogLevel toEnum(final String theStringValue) {
        ELogLevel level = ALL;
        if (TRACE.toString().equals(theStringValue)) {
            level = TRACE;
        } else if (DEBUG.toString().equals(theStringValue)) {
            level = DEBUG;
        } else if (INFO.toString().equals(theStringValue)) {
            level = INFO;
        } else if (WARN.toString().equals(theStringValue)) {
            level = WARN;
        } else if (ERROR.toString().equals(theStringValue)) {
            level = ERROR;
        } else if (FATAL.toString().equals(theStringValue)) {
            level = FATAL;
        } else if (OFF.toString().equals(theStringValue)) {
            level = OFF;
        }
        return level;
    }
    private String label;

    private int logLevel;

    ELogLevel(final String theLabel, final int theLogLevel) {
        label = theLabel;
        logLevel = theLogLevel;
    }

    public int toInt() {
        return logLevel;
    }

    /**
     * This method returns the label associated to this level. This level is
     * printed in the log file.
     * 
     * @return the label (String)
     */
    @Override
    public String toString() {
        return label;
    }

}
