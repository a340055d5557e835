package com.briviza.fodm.services.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is meant to handle logs 
 * 
 *
 */
public class LogUtils {
    /** Pattern for the date certain part of comments. */
    public static String commentSDFPattern ="yyyy-MM-dd'T'HH:mm:ss";
    /** Formatter for the date part of comments. */
    public static SimpleDateFormat commentSDF = null;
    
    /**
     * Method intended to create the end process log comment.
     * 
     * @param functionName - the function name
     * @param startTime - start date of the method
     * @param endTime - end date of the method
     * @return end process log comment
     */
    public static String getEndProcessComment( final String functionName, final Long startTime, final Long endTime, final String status, final String error) {
        // A fresh formatter is built on each call, so a changed commentSDFPattern applies from the
        // next call; dates use the JVM default time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat(commentSDFPattern);
        commentSDF = sdf;
        
        String comment = "";
        if ( functionName != null && status != null  )
        {
            comment = comment + functionName + " ended";
            // Any status other than exactly "OK", including "KO", reads " with error".
            if( "OK".equals(status) ) {
                comment = comment + " successfully";
            } else {
                comment = comment + " with error";
            }
        }        
        if ( startTime != null && endTime != null )
        {
            // Example: startTime 1000 and endTime 1250 give ": 250ms)"; an endTime before
            // startTime gives a negative duration.
            Long duration = endTime - startTime;
            // add date
            comment = comment + " (" + sdf.format( new Date(startTime) );
            comment = comment + " - " + sdf.format( new Date(endTime) );
            comment = comment + " : " + duration.toString() + "ms)";
        }
        // Error text follows only for status "KO". Other non-OK statuses get no detail, and
        // all-null input returns "".
        if ( status != null  && "KO".equals(status) )
        {
            if ( error != null )
            {
                comment = comment + " : " + error;
            }
        }
        return comment;
    }
}
