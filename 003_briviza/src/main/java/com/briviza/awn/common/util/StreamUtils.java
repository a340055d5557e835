package com.briviza.awn.common.util;

import com.briviza.ang.logs.LogEvent;
import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility for streams (files, sockets, ssl...).
 */
public final class StreamUtils
{
    /** The logger. */
    private static final Logger LOG = Logger.getLogger(FileUtils.class);

    /**
     * Constructor.
     */
    private StreamUtils()
    {
        // Nothing to do
    }

    /**
     * Close a closeable and ignore any IOException.
     *
     * @param p_closeable closeable to close
     */
    public static void closeQuietly(final Closeable p_closeable)
    {
        // Uses LOG_2603 as the default event for a failed close.
        closeQuietly(p_closeable, AWNLogEventConstants.LOG_2603);
    }

    /**
     * Close a closeable and ignore any IOException.
     *
     * @param p_closeable closeable to close
     * @param p_errorLog  the log event to use if closeable cannot be closed.
     */
    public static void closeQuietly(final Closeable p_closeable, final LogEvent p_errorLog)
    {
        // Closeable can be null
        if (p_closeable != null)
        {
            // Only IOException is swallowed; runtime exceptions from close() still propagate.
            try
            {
                p_closeable.close();
            }
            catch (IOException e)
            {
                // The level depends on the event: 496/497 log an error with the exception as
                // message argument, 500/501 debug with the throwable, 2592 debug with the
                // argument; any other event logs an error without exception details.
                if (AWNLogEventConstants.LOG_496.equals(p_errorLog) || AWNLogEventConstants.LOG_497.equals(p_errorLog))
                {
                    LOG.error(new LogMessage(p_errorLog, AWNMessageInfoRetriever.getInstance(), e));
                }
                else if (AWNLogEventConstants.LOG_500.equals(p_errorLog) || AWNLogEventConstants.LOG_501.equals(p_errorLog))
                {
                    LOG.debug(new LogMessage(p_errorLog, AWNMessageInfoRetriever.getInstance()), e);
                }
                else if (AWNLogEventConstants.LOG_2592.equals(p_errorLog))
                {
                    LOG.debug(new LogMessage(p_errorLog, AWNMessageInfoRetriever.getInstance(), e));
                }
                else
                {
                    LOG.error(new LogMessage(p_errorLog, AWNMessageInfoRetriever.getInstance()));
                }
            }
        }
    }

    /**
     * Close closeable and ignore any IOException.
     *
     * @param p_closeables closeable to close
     */
    public static void closeQuietly(final List<? extends Closeable> p_closeables)
    {
        // p_closeables must not be null; null elements are skipped and a failure on one does not
        // stop the rest.
        for (Closeable closeable: p_closeables)
        {
            closeQuietly(closeable);
        }
    }
}
