/*
 * Pairs a LogEvent with a MessageInfoRetriever and substitution parameters, making the object
 * handed to log4j as the message that the ANG converters inspect. Each getter forwards to the
 * LogEvent and yields null, or -1 for the code, when there is no LogEvent. getFormattedMessage
 * fills the event's {n} placeholders from the parameters.
 */
package com.briviza.ang.logs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogMessage {
	private final MessageInfoRetriever messageInfoRetriever;
	private final LogEvent logEvent;
	private final Object[] params;
	
	public LogMessage (LogEvent logEvent, MessageInfoRetriever messageInfoRetriever, Object... params)
	{
		this.logEvent = logEvent;
		this.messageInfoRetriever = messageInfoRetriever;
		this.params = params;
	}
	
	public int getCode()
	{
		if(logEvent != null)
		{
			return logEvent.getCode();
		} 
		else
		{
			return -1;
		}
	}

	public String getDescription()
	{
		if (logEvent != null)
		{
			 return logEvent.getDesc();
		} else
		{
			return null;
		}
	}
	
	public String getExtSyntax()
	{
		if (logEvent != null)
		{
			 return logEvent.getExtSyntax();
		} 
		else
		{
			return null;
		}
	}
	
	public String getFormattedMessage()
	{
		if(logEvent != null)
		{
			if(params != null) // Format message found in LogEvent by replacing '{n}' by the corresponding n+1th params elements
			{
				// Matches an index in braces such as {0} or {12}. The pattern is compiled again on
				// every call.
				Pattern patternCurlyBraces = Pattern.compile("\\{(\\d+)\\}", Pattern.MULTILINE | Pattern.DOTALL);
				String formattedMessage = new String(logEvent.getMessage());
				Matcher matcher = patternCurlyBraces.matcher(logEvent.getMessage());

				while(matcher.find()) {
					// Example: template "Saved {0} of {1}" with params ("a", null) becomes "Saved
					// a of null". With params ("a") alone, {1} is left as is because its index is
					// out of range. An index too large for int throws NumberFormatException.
					int placement = new Integer(matcher.group(1));
					if(placement < params.length)
					{
						Object obj = params[placement];
						if(obj != null)
						{
							// replace swaps every occurrence of the token, so a repeated {0} is
							// fully filled the first time it is matched.
							formattedMessage = formattedMessage.replace(matcher.group(), obj.toString());
						} else 
						{
							formattedMessage = formattedMessage.replace(matcher.group(), "null");
						}
					}
				}
				return formattedMessage;

			} else
			{
				return logEvent.getMessage();
			}
		}else
		{
			return null;
		}
	}
	
	public LogEvent getLogEvent() { return logEvent; }
	
	public String getMessage()
	{
		if(logEvent != null)
		{
			return logEvent.getMessage();
		}else
		{
			return null;
		}
	}

	public MessageInfoRetriever getMessageInfoRetriever()
	{
		return messageInfoRetriever;
	}

	public String getName()
	{
		if(logEvent != null)
		{
			return logEvent.getName();
		}else
		{
			return null;
		}
	}
	
	public String getSubTag()
	{
		if(logEvent != null)
		{
			return logEvent.getSubTag();
		}else
		{
			return null;
		}
	}
	
	@Override
	public String toString()
	{
		// Example with code 229, no params and null fields:
		// "[229]|text|[null]|[null][null]|[null]". The description and subtag share one segment,
		// with no separator between them.
		return "[" + getCode() + "]"
		+ "|" + getFormattedMessage() + "|" + "[" + getName() + "]"
		+ "|" + "[" + getDescription() + "]" + "[" + getSubTag() + "]" +
		"|" + "[" + getExtSyntax() + "]";
	}
}
