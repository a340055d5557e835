package com.briviza.bibliogen.loggen.log4j.jms;

import com.briviza.bibliogen.loggen.logging.Config;
import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.LoggenException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is managing all communication with MQ layer
 * 
 */
public class FsaNgManager 
{
    /** name of the response queue destination in the JNDI properties **/
    private static final String LNT_RESPONSE_QUEUE_NAME = "lntresp";
    private static final String LNT_RESPONSE_QUEUE_NAME_SUFFIX = ".4.BSoutput";
    private static final String LNT_QUEUE = "lntInputDirectQueue";
    private static final String LNT_OUTPUT_QUEUE = "lntOutputQueue";

    /*
     * The singleton instance of the manager
     */
    private static FsaNgManager instance = null;

    private InitialContext context;

    private Connection connection;

    private Session session;

    private MessageProducer producer;

    private LogMessageEncoder encoder;

    private Destination requestQueue;

    private Destination replyTo;

    /**
     * Set by updateLogLevel on the caller's thread and read by the listener on the JMS thread.
     * Only a reply carrying the latest ID is accepted.
     */
    private volatile long transactionID;
    
    /**
     * Minimum log level accepted by the platform. It is updated when the
     * log level service answers.
     * 
     */
    private volatile int minimumLogLevel = 3;

    /**
     * Get the singleton instance
     * 
     * @return the instance of the manager
     */
    public static synchronized FsaNgManager getInstance()
    {
        // Synchronized so that concurrent callers get one manager, and so one JMS connection.
        if (instance == null)
        {
            instance = new FsaNgManager();
        }
        return instance;
    }

    /**
     * <code>getMinimumLogLevel</code>
     * 
     * @return a <code>int</code> value
     * @uml.property name="minimum_log_level"
     */
    public int getMinimumLogLevel()
    {
        return minimumLogLevel;
    }

    /**
     * <b>FsaNgManager Constructor.</b><br>
     * 
     * Automatic setup of the JMS Manager.<br>
     * Establish the connection with the Service.
     * 
     */
    private FsaNgManager()
    {
    	// The order matters. The context must exist before any lookup, and the session before the
    	// consumer and producer. The consumer is registered before any getLevel request can be
    	// sent, so no reply is missed. Each step logs its JMS or naming failures instead of
    	// throwing.
    	encoder=new LogMessageEncoder();
        openJNDIContext();
        setupConnection();
        if (session != null)
        {
            initializeConsumer();
            initializeProducer();
        }
    }

    /**
     * <code>send</code>
     * 
     * Builds and sends a message using the supplied message fields.
     * 
     * @param aFields
     *            a <code>MessageFields</code> value
     * @throws LoggenException if the message could not be sent.
     */
    public void send(MessageFields aFields) throws LoggenException
    {
        // Without a session, e.g. when the broker was unavailable at startup, there is no producer.
        if (producer == null)
        {
            throw new LoggenException("Message could not be sent: no JMS producer.");
        }
        try
        {
            String encodedMessage = encoder.encodeLogMessage(aFields);

            InnerLog.debug("FSA-NG Message: \"" + encodedMessage + '"');

            // The log message goes out as an ASCII BytesMessage. Level requests go out as a
            // TextMessage.
            BytesMessage bytesMessage = createByteMessage(encodedMessage); 
            producer.send(bytesMessage);

        }
        catch (UnsupportedEncodingException uee)
        {
            throw new LoggenException("Message could not be encoded.", uee);
        }
        catch (JMSException jmse)
        {
            throw new LoggenException("Message could not be sent.", jmse);
        }

    }

    /**
     * Stops the application appender.
     * Close the JMS connection. 
     */
    public void stop()
    {
        try
        {
            // Closing the connection also closes the session, producer and consumer created from
            // it. There is none when the connection could not be set up.
            if (connection != null)
            {
                connection.close();
            }
        }
        catch(JMSException iJMSException)
        {
            InnerLog.warn("Failed to close JMS connection : ", iJMSException);
        }
    }
    /**
     * Log the following level.
     *
     * <b>Description:</b><br>
     * Ask FSA the level of log which is allowed.<br>
     * 
     * The method send a JMS message to LNT.<br>
     *
     * @throws LoggenException if the message could not be built.
     */
    public void updateLogLevel() throws LoggenException
    {
        String request;
        

        // The current time in milliseconds serves as the request ID. If this is called again
        // before a reply arrives, the earlier reply no longer matches and is ignored.
        transactionID = System.currentTimeMillis();
        request = encoder.encodeGetLogLevelRequest(transactionID);

        try
        {
            TextMessage iTextMessage = session.createTextMessage(request);

            InnerLog.debug("New request to get the log level: : " + request);
            InnerLog.debug("Destination is: " + requestQueue);
            InnerLog.debug("Reply to is: " + replyTo);
            // The service answers on replyTo. That is the lntOutputQueue destination the consumer
            // listens on.
            iTextMessage.setJMSReplyTo(replyTo);
            producer.send(iTextMessage);
        }
        catch (Exception iException)
        {
            // Any failure is only logged. The minimum level keeps its previous value, initially 3.
            InnerLog.error("Unable to send the getLevel message: " + request, iException);
        }
        
    }

    /**
     * <code>createByteMessage</code>
     * 
     * @param aEncodedMessage
     *            a <code>String</code> value
     * @return a <code>BytesMessage</code> value
     * @exception JMSException
     *                if an error occurs
     * @exception UnsupportedEncodingException
     *                if an error occurs
     */
    private BytesMessage createByteMessage(String aEncodedMessage) throws JMSException, UnsupportedEncodingException
    {
        BytesMessage bytesMessage = session.createBytesMessage();
        // Characters that cannot be mapped to ASCII are replaced by '?'.
        byte[] asciiEncoded = aEncodedMessage.getBytes("ASCII");

        bytesMessage.writeBytes(asciiEncoded);
        // Switches the body to read-only mode with the read position at the start.
        bytesMessage.reset();

        return bytesMessage;
    }

    private void initializeConsumer()
    {
        try
        {
            // The same destination is used as the reply-to of getLevel requests.
            replyTo = (Destination) context.lookup(LNT_OUTPUT_QUEUE);
            MessageConsumer consumer = session.createConsumer(replyTo);

            consumer.setMessageListener(new MessageListener()
            {

                /**
                 * {@inheritDoc}
                 */
                public void onMessage(Message aMessage)
                {
                    // Starts at NO_LEVEL_DEFINED, so any decoding failure leaves minimumLogLevel
                    // unchanged.
                    int level = -1;
                    LogMessageDecoder iDecoder = new LogMessageDecoder();

                    InnerLog.debug("A new message has been received and will be decode.");
                    String iText = "";
                    if (aMessage instanceof TextMessage)
                    {
                    	TextMessage iTextMessage = (TextMessage) aMessage;
                    	try
                        {
                    		iText = iTextMessage.getText();
                    		InnerLog.debug("Message is : " + iText);
                            level = iDecoder.decodeLevel(iTextMessage.getText(), transactionID);
                        }
                        catch (JMSException iJMSException)
                        {
                        	InnerLog.error("Exception raised when get text from message..", iJMSException);
                        }
                        catch (LoggenException e)
                        {
                        	InnerLog.error("unablez to decode message..", e);
                        }

                    }
                    else if (aMessage instanceof BytesMessage)
                    {
                        BytesMessage byteMessage = (BytesMessage) aMessage;
                        try
                        {
                            // The body is read once for the debug log. The reset rewinds it so the
                            // decoder reads it again from the start. Without the reset, the
                            // decoder would get zero bytes.
                            byte[] bodyBytes = new byte[(int) byteMessage.getBodyLength()];
                            byteMessage.readBytes(bodyBytes);
                            byteMessage.reset();
                            // Uses the platform default charset.
                            InnerLog.debug("Response for log level : " + new String(bodyBytes));
                            level = iDecoder.decodeLevel(byteMessage, transactionID);
                        }
                        catch (JMSException iJMSException)
                        {
                        	InnerLog.error("Exception raised when read bytes from message.", iJMSException);
                        }
                        catch (LoggenException e)
                        {
                        	InnerLog.error("unablez to decode message..", e);
                        }
                    }
                    else
                    {
                    	InnerLog.debug("Unable to detect the kind of message");
                    }

                    // Only the -1 sentinel is skipped. Any other decoded value is stored as it is.
                    if (level != LogMessageDecoder.NO_LEVEL_DEFINED)
                    {
                        InnerLog.debug("New log level defined : " + level);
                        minimumLogLevel = level;
                    }
                    else
                    {
                    	InnerLog.debug("Failure while attempting to set log level.");
                    }
                }
            });
        }
        catch (JMSException iJMSException)
        {
        	InnerLog.error("Could not set up consumer : ", iJMSException);
        }
        catch (NamingException iNamingException)
        {
        	InnerLog.error("Could not set up consumer : ", iNamingException);
        }
    }

    /**
     * 
     * Get the JMS queue used for logging from JNDI.
     * Initialize the producer using the connection and the queue 
     * (used for logging).
     *
     */
    private void initializeProducer()
    {
    	encoder=new LogMessageEncoder();
		try {
			requestQueue = (Destination) context.lookup(FsaNgManager.LNT_QUEUE);
        	producer = session.createProducer(requestQueue);
		} catch (NamingException iNamingException) {
			InnerLog.error("Unable to get Loggen request queue.", iNamingException);
		} catch (JMSException iJMSException) {
			InnerLog.error("Unable to create producer for Loggen request queue.", iJMSException);
		}
    }
    /**
     * Open an initial context to the JNDI server. The properties used to open
     * the context are loaded from the "jms-conf.properties" resource of this
     * package, completed with the response queue of the application. Errors
     * are logged.
     */
    private void openJNDIContext()
    {
        Properties properties = new Properties();
        String resourceName = "/com/briviza/bibliogen/loggen/log4j/jms/jms-conf.properties";

        try
        {
            // If the resource is missing, the stream is null and load throws the
            // NullPointerException caught below. The context is then built without the file's
            // entries or the reply queue.
            InputStream iStream = getClass().getResourceAsStream(resourceName);
            try
            {
                properties.load(iStream);
            }
            finally
            {
                if (iStream != null)
                {
                    iStream.close();
                }
            }
            
            String applicationName = Config.getProperty("embedded.application.name");
            // With "embedded.application.name" unset, the name contains "null".
            String queueReplyToName="direct://amq.direct//"+applicationName+LNT_RESPONSE_QUEUE_NAME_SUFFIX;
            properties.put("destination."+LNT_RESPONSE_QUEUE_NAME, queueReplyToName );
        }
        catch (IOException iIOException)
        {
        	InnerLog.error("Could not open resource " + resourceName + " : ", iIOException);
        }
        catch (NullPointerException iNullPointerException)
        {
        	InnerLog.error("Could not open resource " + resourceName + " : ", iNullPointerException);
        }
        try
        {
            // Runs even when loading the properties failed.
            context = new InitialContext(properties);
        }
        catch (NamingException iNamingException)
        {
        	InnerLog.error("Error Setting up JNDI Context : " + iNamingException);
        }
    }

    /**
     * Use the connection factory and the connection to open a session.
     * Start the JMS connection.
     *
     */
    private void setupConnection()
    {
        try
        {
        	// The connection factory is looked up under "fsang". The connection is started before
        	// the listener is set. The session is non-transacted and auto-acknowledged.
        	connection = ((ConnectionFactory) context.lookup("fsang")).createConnection();
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        }
        catch (JMSException jmse)
        {
        	InnerLog.error("Could not set up JMS connection : ", jmse);
        }
        catch (NamingException ne)
        {
        	InnerLog.error("Could not set up JMS connection : ", ne);
        }
    }

}
