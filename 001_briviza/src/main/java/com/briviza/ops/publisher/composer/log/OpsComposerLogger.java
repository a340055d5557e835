package com.briviza.ops.publisher.composer.log;

import com.briviza.ops.publisher.composer.OpsComposerImpl;
import com.briviza.ops.publisher.composer.exception.OpsComposerException;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Adds an HTML report file and a status collector to the root logger for one composer run. Also
 * sets root levels from the trace and debug options.
 */
public class OpsComposerLogger
{

    private StatusHandler statusHandler;

    private FileHandler fileHandler;

    private OpsComposerImpl opsComposer;

    /**
     * This methods preconfigures the java logger to be used with the OPSC process.
     * 
     * @throws SecurityException if something was wrong
     * @throws IOException in case the local Jar file cannot be readed
     */
    public static void loadStartupLogConfiguration() throws SecurityException, IOException
    {
        // Replaces the whole JUL configuration with the bundled logging.properties.
        InputStream inputStream = OpsComposerImpl.class.getClassLoader().getResourceAsStream("com/briviza/ops/publisher/resources/logging.properties");
        LogManager.getLogManager().readConfiguration(inputStream);
        inputStream.close();
    }

    /**
     * Create a file logger associated to the OpsComposer process
     * 
     * @param opsComposer
     */
    public OpsComposerLogger(OpsComposerImpl opsComposer)
    {
        super();
        this.opsComposer = opsComposer;
    }

    /**
     * Activation of the Logger context by :<br/>
     * - Initiate the FileLogger<br/>
     * - Initiate the StatusHandler<br/>
     * - Configure the log level with the opc context option<br/>
     * - and attach the filloggger and the StatusHandler to OPSC
     * 
     * @throws OpsComposerException
     */
    @SuppressWarnings("boxing")
    public void loadLoggerHandler() throws OpsComposerException
    {
        Logger rootLogger = Logger.getLogger("");

        fileHandler = null;

        try
        {
            // The report is written next to the temporary path's parent folder as "OPSC_<part
            // basename>_report.html".
            File file = new File(opsComposer.getTemporaryPath().getParentFile(), "OPSC_" + opsComposer.getPartBasename() + "_report.html");

            // Add the new Logger support
            fileHandler = new FileHandler(file.getPath());
            statusHandler = new StatusHandler();

            HTMLFormatter formatter = new HTMLFormatter();
            fileHandler.setFormatter(formatter);
        }
        catch (SecurityException e)
        {
            throw new OpsComposerException(Messages.getMessage("OpsComposer.38"), e);
        }
        catch (IOException e)
        {
            throw new OpsComposerException(Messages.getMessage("OpsComposer.39"), e);
        }

        // Trace wins over debug. Without either option, level INFO is used.
        if (opsComposer.isTrace())
        {
            // Only handlers already on the root logger get these levels. The file and status
            // handlers are added afterwards.
            for (Handler handler : rootLogger.getHandlers())
            {
                handler.setLevel(Level.FINEST);
            }

            rootLogger.setLevel(Level.FINEST);
        }
        else
        {
            if (opsComposer.isDebug())
            {
                for (Handler handler : rootLogger.getHandlers())
                {
                    handler.setLevel(Level.FINE);
                }

                rootLogger.setLevel(Level.FINE);
            }
            else
            {

                for (Handler handler : rootLogger.getHandlers())
                {
                    handler.setLevel(Level.INFO);
                }

                rootLogger.setLevel(Level.INFO);
            }
        }

        final OpsComposerTraceLoggerFilter traceFilter = new OpsComposerTraceLoggerFilter();
        for (Handler handler : rootLogger.getHandlers())
        {
            handler.setFilter(traceFilter);
        }
        // The status handler gets no filter. The existing handlers and the file handler share this
        // one.
        fileHandler.setFilter(traceFilter);

        fileHandler.setFilter(traceFilter);
        rootLogger.addHandler(fileHandler);
        rootLogger.addHandler(statusHandler);

    }

    /**
     * unloadLoggerHandler - close the FileHandler and detach the added handlers
     */
    public void unloadLoggerHandler()
    {
        Logger rootLogger = Logger.getLogger("");

        // Closing first flushes the report, including the HTML tail.
        fileHandler.close();

        rootLogger.removeHandler(fileHandler);
        rootLogger.removeHandler(statusHandler);

    }

    /**
     * Returns if any warnings and errors have been recorded
     * 
     * @return list of warnings and errors
     */
    public List<OpsComposerLogEntry> getWarningsAndErrors()
    {
        // Valid only after loadLoggerHandler(). The status handler keeps its entries after
        // unloadLoggerHandler().
        return statusHandler.getWarningsAndErrors();
    }

    public int getProductionStatus()
    {
        // Errors take precedence: -1 if any error, 1 if only warnings, 0 otherwise.
        if (statusHandler.hasErrors())
        {
            return -1;
        }
        else if (statusHandler.hasWarnings())
        {
            return 1;
        }
        return 0;
    }

}
