package com.briviza.ics.utils.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class DateFunctions.
 */
public final class DateFunctions
{

    /**
     * Instantiates a new date functions.
     */
    private DateFunctions()
    {
        // Utility class, not instantiable
    }

    /**
     * Date greater than.
     *
     * @param date1
     *            the date1
     * @param date2
     *            the date2
     * @param format
     *            the format used to parse date1
     * @return true, if successful
     * @throws ParseException
     *             the parse exception
     */
    public static boolean dateGreaterThan(String date1, Date date2, String format) throws ParseException
    {
        // A new SimpleDateFormat is built on each call because SimpleDateFormat is not
        // thread-safe. Only date1 is parsed. date2 is used as given.
        final DateFormat dateFormat = new SimpleDateFormat(format);
        // after() is strict, so equal instants return false. parse(String) may stop before the end
        // of the text, so trailing characters are ignored.
        return dateFormat.parse(date1).after(date2);
    }

    /**
     * Date less than.
     *
     * @param date1
     *            the date1
     * @param date2
     *            the date2
     * @param format
     *            the format used to parse date1
     * @return true, if successful
     * @throws ParseException
     *             the parse exception
     */
    public static boolean dateLessThan(String date1, Date date2, String format) throws ParseException
    {
        final DateFormat dateFormat = new SimpleDateFormat(format);
        // before() is strict too, so for equal instants both this method and dateGreaterThan
        // return false.
        return dateFormat.parse(date1).before(date2);
    }

}
