/*
 * Extends the log4j pattern parser with ten extra conversion characters, each mapped in
 * finalizeConverter to an inner converter that pulls one field out of a LoggingEvent when the line
 * is formatted. Some converters read the caller's class and method from the event's location
 * information. The rest cast the event message to LogMessage and read its code, its formatted
 * text, or values supplied by its MessageInfoRetriever. For messages that are not LogMessage
 * instances, most of these converters emit an empty string, 'Z' falls back to the rendered message
 * and 'S' emits a fixed failure marker.
 */
package com.briviza.ang.logs;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The PatternParser class parses a format String.  This version extends the set of conversion characters.
 *
 */
public class ANGPatternParser
    extends PatternParser
{
    public ANGPatternParser
    (String pattern)
    {
        super (pattern);
    }

    /**
     * This method is called when a conversion character has been encountered, both regular and extended.
     *
     * <p>
     * Processing a valid conversion character will result in a Converter being added to the chain of
     * Converters being built by the parser.
     * </p>
     *
     * <p>
     * Different conversion characters will result in different Converter classes being added. This method contains
     * the "switch case" code that determines which specific Converter class should be used; unknown characters
     * are handled by the parent parser.
     * </p>
     *
     * @param c is the conversion character to be handled.
     */
    public void finalizeConverter
    (char c)
    {
        // The match is case-sensitive, so 'A' and 'a', and 'K' and 'k', select different
        // converters. Each branch passes the parser's current formattingInfo, so width and
        // alignment modifiers apply to the new converter; for example %-20K pads the caller class
        // name on the right to 20 characters.
        switch (c) {
            case 'A' :
                addConverter (new ApplicationNamePatternConverter (formattingInfo));
                // Clears the buffered literal text, which at this point holds the characters of
                // the specifier just parsed, so they are not also emitted as plain text next to
                // the converter's output.
                currentLiteral.setLength (0);
                break;
            case 'E' :
                addConverter (new CodePatternConverter (formattingInfo));
                currentLiteral.setLength (0);
                break;
            case 'K' :
                addConverter (new ClassnamePatternConverter (formattingInfo));
                currentLiteral.setLength (0);
                break;
            case 'P' :
                addConverter (new ProcessIdPatternConverter (formattingInfo));
                currentLiteral.setLength (0);
                break;
            case 'S' :
                addConverter (new SerializationPatternConverter (formattingInfo));
                currentLiteral.setLength (0);
                break;
            case 'T' :
                addConverter (new ClassTagPatternConverter (formattingInfo));
                currentLiteral.setLength (0);
                break;
            case 'Z' :
                addConverter (new EventPatternConverter (formattingInfo));
                currentLiteral.setLength (0);
                break;
            case 'a' :
                addConverter (new ApplicationIdPatternConverter (formattingInfo));
                currentLiteral.setLength (0);
                break;
            case 'f' :
                addConverter (new FunctionIdPatternConverter (formattingInfo));
                currentLiteral.setLength (0);
                break;
            case 'k' :
                addConverter (new MethodnamePatternConverter (formattingInfo));
                currentLiteral.setLength (0);
                break;
            // Any other character, including standard log4j ones such as 'm', 'c' and 'd', goes to
            // the parent's handling, so ordinary patterns keep working.
            default :
                super.finalizeConverter (c);
        }
    }

    /**
     * Backs 'S' by joining the caller class, the caller method and the full LogMessage.toString()
     * with '|', then adding retriever fields when a retriever is present.
     */
    public class SerializationPatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected SerializationPatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            LogMessage logMsg = null;
            Object message = event.getMessage ();

            // This marker is the whole output whenever the message is not a LogMessage, for
            // example when a plain String is logged.
            String formatedMsg = "SERIALIZATION_FAILURE_NOT_A_LOGMESSAGE";
            if (message instanceof LogMessage) {
                logMsg = (LogMessage) message;
                // Example: a LogMessage logged from method run of class com.x.Foo starts with
                // "[com.x.Foo]|[run]|", followed by the bracketed fields built by
                // LogMessage.toString.
                formatedMsg = "[" + event.getLocationInformation().getClassName() + "]" + "|" + "[" + event.getLocationInformation ().getMethodName () + "]" + "|" + logMsg.toString ();
                if (logMsg.getMessageInfoRetriever () != null) {
                    // A null returned by the retriever is concatenated as the text "null", so the
                    // tail can read "|[OPS]|[null]".
                    formatedMsg = formatedMsg + "|[" + logMsg.getMessageInfoRetriever ().getClassTag (event) + "]" + "|" + "[" + logMsg.getMessageInfoRetriever ().getFunctionId (event) + "]";
                }
            }

            return formatedMsg;
        }
    }

    /**
     * Backs 'P'.
     */
    protected class ProcessIdPatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected ProcessIdPatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            LogMessage logMsg = null;
            Object message = event.getMessage ();
            // The result is empty both for messages that are not LogMessage and for a LogMessage
            // without a retriever. Otherwise the retriever's own result, which may be null, is
            // returned unchanged.
            String processId = "";

            if (message instanceof LogMessage) {
                logMsg = (LogMessage) message;
            }
            else {
                return processId;
            }

            if (logMsg.getMessageInfoRetriever () != null) {
                processId = logMsg.getMessageInfoRetriever ().getProcessId (event);
            }

            return processId;
        }
    }

    /**
     * Backs 'k' with the caller's method name, which log4j works out from the call stack of the
     * logging call.
     */
    protected class MethodnamePatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected MethodnamePatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            return event.getLocationInformation ().getMethodName ();
        }
    }

    /**
     * Backs 'f' with the retriever's getFunctionId result, using the same empty-string fallbacks
     * as the process-id converter.
     */
    protected class FunctionIdPatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected FunctionIdPatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            LogMessage logMsg = null;
            Object message = event.getMessage ();
            String functionId = "";

            if (message instanceof LogMessage) {
                logMsg = (LogMessage) message;
            }
            else {
                return functionId;
            }

            if (logMsg.getMessageInfoRetriever () != null) {
                functionId = logMsg.getMessageInfoRetriever ().getFunctionId (event);
            }

            return functionId;
        }
    }

    /**
     * Backs 'Z'.
     */
    public class EventPatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected EventPatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            LogMessage logMsg = null;
            Object message = event.getMessage ();
            String messageTxt = null;

            // A LogMessage is rendered through its placeholder substitution, so markers such as
            // "{0}" are replaced by its params. Any other message uses log4j's rendered text, for
            // example the String itself. The result is null when a LogMessage carries no LogEvent.
            if (message instanceof LogMessage) {
                logMsg = (LogMessage) message;
                messageTxt = logMsg.getFormattedMessage ();
            }
            else {
                messageTxt = event.getRenderedMessage ();
            }

            return messageTxt;
        }
    }

    /**
     * Backs 'E'.
     */
    protected class CodePatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected CodePatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            LogMessage logMsg = null;
            Object message = event.getMessage ();
            String eventCode = "";

            if (message instanceof LogMessage) {
                logMsg = (LogMessage) message;
            }
            else {
                // Messages that are not LogMessage give an empty code rather than a number.
                return eventCode;
            }

            // The code is printed in decimal. A LogMessage without a LogEvent reports -1, so the
            // output is "-1".
            eventCode = Integer.toString(logMsg.getCode ());
            return eventCode;
        }
    }

    /**
     * Backs 'T'.
     */
    protected class ClassTagPatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected ClassTagPatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            LogMessage logMsg = null;
            Object message = event.getMessage ();
            String classTag = "";

            if (message instanceof LogMessage) {
                logMsg = (LogMessage) message;
            }
            else {
                return classTag;
            }

            // With the base retriever this is "ERR" for ERROR and FATAL events and "OPS" for any
            // other level. Subclasses may return other tags.
            if (logMsg.getMessageInfoRetriever () != null) {
                classTag = logMsg.getMessageInfoRetriever ().getClassTag (event);
            }
            return classTag;
        }
    }

    /**
     * Backs 'K' with the fully qualified name of the class that made the logging call, taken from
     * the same location information as 'k'.
     */
    protected class ClassnamePatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected ClassnamePatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            return event.getLocationInformation().getClassName();
        }
    }

    /**
     * Backs 'A'.
     */
    protected class ApplicationNamePatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected ApplicationNamePatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            LogMessage logMsg = null;
            Object message = event.getMessage ();
            String appName = "";

            if (message instanceof LogMessage) {
                logMsg = (LogMessage) message;
            }
            else {
                return appName;
            }

            // The base retriever reads the system property log.application.name, so the output is
            // null when that property is unset.
            if (logMsg.getMessageInfoRetriever () != null) {
                appName = logMsg.getMessageInfoRetriever ().getApplicationName (event);
            }

            return appName;
        }
    }

    /**
     * Backs 'a'.
     */
    protected class ApplicationIdPatternConverter
            extends org.apache.log4j.helpers.PatternConverter
    {
        protected ApplicationIdPatternConverter
        (FormattingInfo formattingInfo)
        {
            super (formattingInfo);
        }

        protected String convert
        (LoggingEvent event)
        {
            LogMessage logMsg = null;
            Object message = event.getMessage ();
            // The result stays empty for messages that are not LogMessage and for a LogMessage
            // without a retriever.
            String appName = "";

            if (message instanceof LogMessage) {
                logMsg = (LogMessage) message;
            }
            else {
                return appName;
            }

            if (logMsg.getMessageInfoRetriever () != null) {
                // The base retriever reads the system property log.application.id.
                appName = logMsg.getMessageInfoRetriever ().getApplicationId (event);
            }

            return appName;
        }
    }
}
