/*
 * Redirects System.err and System.out into a log4j Logger, at error and info level, and can put
 * the original streams back. The streams in place at construction are kept for
 * restoreDefaultStream, so catchStream and restoreDefaultStream are meant to be called in that
 * order. Output written to the error proxy also sets errorCatched.
 */
package com.briviza.awn3.pacata350.publicationbuilder;

import java.io.PrintStream;

import org.apache.log4j.Logger;

public class StdErrLog
{
    /**
     * Static, so every instance shares the logger passed to the most recent constructor.
     */
    private static Logger logger;
    private PrintStream   psError;
    private PrintStream   psOut;
    /**
     * Set only by the error proxy and never reset in this class.
     */
    public boolean        errorCatched = false;

    

    public StdErrLog(Logger logger)
    {
        StdErrLog.logger = logger;

        // Captured here, so restoreDefaultStream returns to these streams even if catchStream ran
        // more than once.
        this.psError = System.err;
        this.psOut = System.out;
    }


    public void catchStream()
    {
        System.setErr(createLoggingErrorProxy(System.err));        
            System.setOut(createLoggingProxy(System.out));
    }


    public void restoreDefaultStream()
    {
        System.setErr(psError);
        System.setOut(psOut);
    }


    public PrintStream createLoggingErrorProxy(final PrintStream realPrintStream)
    {
        return new PrintStream(realPrintStream)
            {
                @Override
                public void print(final String string)
                {
                    // With no logger the text is dropped, yet the flag below is still set.
                    if (logger != null)
                        logger.error(string);
                    errorCatched = true;
                }
            };
    }


    public PrintStream createLoggingProxy(final PrintStream realPrintStream)
    {
        return new PrintStream(realPrintStream)
            {
                @Override
                public void print(final String string)
                {
                    if (logger != null)
                        logger.info(string);
                }
            };
    }

}
