/*
 * A log4j appender that forwards each event over JMS through the shared FsaNgManager singleton.
 * The constructor gets that manager and asks the platform for its minimum level. For each event,
 * append maps the event to a numeric level, formats it with the layout and compares the level with
 * the manager's current minimum. If the level number is larger the event is dropped; otherwise it
 * is wrapped in MessageFields and sent. Closing any instance stops the one shared manager.
 */
package com.briviza.bibliogen.loggen.log4j.jms;

import com.briviza.bibliogen.loggen.commons.logging.adapter.FsaNgLevelMapper;
import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.LoggenException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class is an appender using JMS.
 * 
 */
public class JMSQueueAppender extends AppenderSkeleton
{
    /**
     * The JMS Manager used by this appender.
     */
    protected FsaNgManager jmsManager;
   
    private FsaNgLevelMapper levelMapper;


    /**
     * Creates a new <code>JMSQueueAppender</code> instance.
     * Initialize the JMSManager.
     *
     */
    public JMSQueueAppender()
    {
        jmsManager = FsaNgManager.getInstance();
       
        try
        {
            // The request only goes out here. The answer arrives later on the manager's consumer
            // and updates its minimum level, so until then the manager's initial value of 3
            // applies.
            jmsManager.updateLogLevel();
        }
        catch (LoggenException le)
        {
        	InnerLog.error("Failed to initialize properly JMSManager properly : could not update log level.", le);
        }

        levelMapper = new FsaNgLevelMapper();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void append(LoggingEvent aEvent)
    {
    	InnerLog.debug("Logger name is : " + aEvent.getLoggerName());
        // Fallback used when the mapper fails. It is also the value shown in the warning below.
        int level = 3;
        try
        {
            try
            {
                level = levelMapper.mapLevel(aEvent);
            }
            catch (LoggenException le)
            {
            	InnerLog.warn("LOGGEN : Defaulting level to "+level, le);
            }

            String formattedEvent = this.getLayout().format(aEvent);

            InnerLog.debug("Message content: \"" + formattedEvent + "\"");

            // A larger number is filtered out. With a platform minimum of 3, an event mapped to 4
            // is dropped and one mapped to 3 is sent.
            if (level > jmsManager.getMinimumLogLevel())
            {
                InnerLog.debug("Message level: " + level + " is too high. It is" + " superior to the one of the platform :"
                        + jmsManager.getMinimumLogLevel());
                return;
            }
            InnerLog.debug("Logging message with level " + level);
            MessageFields fields = new MessageFields(level, formattedEvent);
            // This throws when the manager has no producer. The outer catch logs it as a warning,
            // so a send failure never reaches the code that logged the event.
            jmsManager.send(fields);
        }
        catch (LoggenException le)
        {
        	InnerLog.warn("Failed to send message : ", le);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean requiresLayout()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close()
    {
        jmsManager.stop();
    }

}
