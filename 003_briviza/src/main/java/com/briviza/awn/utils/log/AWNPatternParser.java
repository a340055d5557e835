package com.briviza.awn.utils.log;

import com.briviza.ang.logs.ANGPatternParser;
import com.briviza.ang.logs.LogMessage;
import com.briviza.bibliogen.loggen.log4j.helpers.Serializer;
import com.briviza.bibliogen.loggen.logging.Message;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Pattern parser adding the 'S' (serialization) and 'Z' (event) conversion characters
 * 
 */
public class AWNPatternParser extends ANGPatternParser
{
    
    public AWNPatternParser(String pattern)
    {
        super(pattern);
    }

    
    /**   
     * Handles Alteos logging specific formats.
     */
    @Override
    public void finalizeConverter(char c)
    {
        // Only Z and S are handled here; every other character goes to the parent parser.
        switch (c)
        {
           
            case 'Z':
                addConverter(new EventPatternConverter(formattingInfo));
                // Resets the buffered text, so the next literal starts empty.
                currentLiteral.setLength(0);
                break;
               
            case 'S':
                addConverter(new SerializationPatternConverter(formattingInfo));
                currentLiteral.setLength(0);
                break;
            default :
                super.finalizeConverter(c);
        }
    }
    
    

    
/**
 * Writes Alteos LogMessage contents along with the rest of the log info.
 */
private class EventPatternConverter extends ANGPatternParser.EventPatternConverter
{
    protected EventPatternConverter(FormattingInfo formattingInfo)
    {
        super(formattingInfo);
    }

    /*
     * Writes Alteos LogMessage contents along with the rest of the log info.
     * @return the formatted message
     */
    @Override
    protected String convert(LoggingEvent event)
    {
        Object message = event.getMessage();
        String result = null;
        
        // This is the bibliogen LogMessage, not the ang LogMessage imported above; both types
        // share the simple name.
        if (message instanceof com.briviza.bibliogen.loggen.logging.LogMessage)
        {
            Message awn_message = (com.briviza.bibliogen.loggen.logging.LogMessage) message;
            // The message formats itself from its id and arguments.
            result = awn_message.getFormattedMessage(awn_message.getMessageId(), awn_message.getArgs());
        }
        else
        {
            result = super.convert(event);
        }
        
        return result;
    }
}   
    
/**
 * The SerializationPatternConverter is a special converter that performs the serialization from AWN LogMessage.
 */
private class SerializationPatternConverter extends ANGPatternParser.SerializationPatternConverter
{
    protected SerializationPatternConverter(FormattingInfo formattingInfo)
    {
        super(formattingInfo);
    }

    /**
     * Serializes the event's message if it is a LogMessage or a Message.
     * @return a string representation of the message contents, or a failure string. 
	*/
    @Override
    protected String convert(LoggingEvent event)
    {
        String result = null;
        Object message = event.getMessage();

        // An ang LogMessage goes to the parent, another bibliogen Message is serialised here, and
        // anything else yields a fixed marker.
        if (message instanceof LogMessage)
        {
            result = super.convert(event); 
        }
        else if (message instanceof Message)
        {
            result = new Serializer().toString((Message) message);
        }
        else
        {
            // Returns a marker string instead of throwing, so logging continues.
            result = "SERIALIZATION_FAILURE_NOT_A_LOGMESSAGE";
        }    
        
        return result;
    }
}
    

}
