package com.briviza.ics.settings.referential;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wrapper class for XQUERY functions dealing with dates.
 */
public final class DateFunctions {

    /**
     * Private constructor.
     */
    private DateFunctions() {
        // Empty because this class should be used only with static methods.
    }

    /**
     * Checks whether a date is after another one.
     * 
     * @param dateToCompare
     *            The date to compare.
     * @param dateToCompareTo
     *            The reference date.
     * @param dateFormat
     *            The format of the date to compare.
     * @return true if the first date is chronologically after the second one, false otherwise.
     * @exception ParseException
     *                An error occurred during the parsing of the date to compare.
     * @exception IllegalArgumentException
     *                Thrown if the date format is uncorrect.
     * @exception NullPointerException
     *                Thrown if the format of the date to compare is null.
     */
    public static boolean dateGreaterThan(String dateToCompare, Date dateToCompareTo, String dateFormat)
        throws ParseException {
        // A new SimpleDateFormat is built on every call because instances hold mutable parse state
        // and must not be shared between threads. A null or invalid pattern fails here, before any
        // parsing.
        DateFormat df = new SimpleDateFormat(dateFormat);
        
        // The text is parsed in the default time zone, in lenient mode. parse(String) only needs a
        // parsable prefix, so any text after the date is ignored.
        Date dateReference = df.parse(dateToCompare);
        // dateToCompare newer than dateToCompareTo?
        return (dateReference).after(dateToCompareTo);
    }

    /**
     * Checks whether a date is before another one.
     * 
     * @param dateToCompare
     *            The date to compare.
     * @param dateToCompareTo
     *            The reference date.
     * @param dateFormat
     *            The format of the date to compare.
     * @return true if the first date is chronologically before the second one, false otherwise.
     * @exception ParseException
     *                An error occurred during the parsing of the date to compare.
     * @exception IllegalArgumentException
     *                Thrown if the date format is uncorrect.
     * @exception NullPointerException
     *                Thrown if the format of the date to compare is null.
     */
    public static boolean dateLessThan(String dateToCompare, Date dateToCompareTo, String dateFormat)
        throws ParseException {
        DateFormat df = new SimpleDateFormat(dateFormat);

        // Same parsing rules as dateGreaterThan. When both instants are equal, both methods return
        // false.
        Date dateReference = df.parse(dateToCompare);
        // dateToCompare older than dateToCompareTo?
        return (dateReference).before(dateToCompareTo);
    }
}
