/*
 * Redirects System.err and System.out into log4j at error and info level through print-stream
 * proxies, and puts back the streams saved at construction.
 */
package com.briviza.awn3.pacata350.specificbuilder;

import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * Custom logger redirecting the standard output and error streams to log4j
 */
public class StdErrLog {
    /**
     * Static, so each construction replaces the logger used by every proxy already created.
     */
    private static Logger logger;
    private PrintStream psError;
    private PrintStream psOut;
    
    public StdErrLog(Logger logger) {
        StdErrLog.logger = logger;
        // Saved at construction, so restoreDefaultStream returns to the streams that were current
        // then.
        psError = System.err;
        psOut = System.out;
    }
    
    public void catchStream() {
        System.setErr(createLoggingErrorProxy(System.err));
        System.setOut(createLoggingProxy(System.out));
    }
    public void restoreDefaultStream() {
        System.setErr(psError);
        System.setOut(psOut);
    }

    public PrintStream createLoggingErrorProxy(final PrintStream realPrintStream) {
	    // Wraps the real stream, so only print(String) is diverted to log4j and other writes still
	    // reach it.
	    return new PrintStream(realPrintStream) {
	        @Override
	        public void print(final String string) {
	            logger.error(string);
	        }
	    };
	}
    
    public PrintStream createLoggingProxy(final PrintStream realPrintStream) {
	    return new PrintStream(realPrintStream) {
	        @Override
	        public void print(final String string) {
	            logger.info(string);
	        }
	    };
	}
}
