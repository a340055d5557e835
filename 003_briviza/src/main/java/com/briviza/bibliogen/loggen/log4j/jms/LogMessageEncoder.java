package com.briviza.bibliogen.loggen.log4j.jms;

import com.briviza.bibliogen.loggen.logging.Config;

/**
 * 
 * <b>Description:</b><br>
 * Creates an XML message using a MessageFields object.
 * The XML format is defined in the interface specification.
 *
 */
public class LogMessageEncoder
{

	/**
	 * Creates a new instance of Encoder.
	 *
	 */
	public LogMessageEncoder()
	{
		super();
	}

	/**
	 * <b>encodeLogMessage</b><br>
	 * Description method.
	 *
	 * @param aFields
	 *            a <code>MessageFields</code> value
	 * @return a <code>String</code> value
	 */
	public String encodeLogMessage(final MessageFields aFields)
	{
		StringBuffer xml_content;
		// Inserted without escaping. If the property is missing, StringBuffer appends "null".
		String appliName=Config.getProperty("embedded.application.name");
		
		// Content goes inside a double-quoted attribute, so it is escaped. For example a<b"c
		// becomes a&lt;b&quot;c.
		xml_content=new StringBuffer().append("<command name=\"")
										 .append("logMessage\"><logMessage appliName=\"")
										 .append(appliName)
										 .append("\" content=\"")
										 .append(LogMessageEncoder.escape(aFields.getEncodedContent()))
										 .append("\" level=\"")
										 .append(aFields.getLevel())
										 .append("\"/></command>");

		return xml_content.toString();
	}

	/**
	 * Replace a few characters by their corresponding XML characters.
	 * 
	 * @param aString
	 *            String to modify
	 * @return Modified string
	 */
	public static String escape(final String aString)
	{
		// Single quotes pass through unchanged, since the attributes here are double-quoted. A
		// null argument throws NullPointerException.
		final StringBuffer sb = new StringBuffer();

		final int len = aString.length();
		for (int i = 0; i < len; i++)
		{
			final char c = aString.charAt(i);
			switch (c)
			{
				case '&':
					sb.append("&amp;"); //$NON-NLS-1$
					break;
				case '<':
					sb.append("&lt;"); //$NON-NLS-1$
					break;
				case '>':
					sb.append("&gt;"); //$NON-NLS-1$
					break;
				case '"':
					sb.append("&quot;"); //$NON-NLS-1$
					break;
				default:
					sb.append(c);
					break;
			}
		}

		return sb.toString();
	}

	public String encodeGetLogLevelRequest(long aTransactionID)
	{
		StringBuffer xml_content;
		
		String appliName=Config.getProperty("embedded.application.name");

		// Unlike the log message, the getLevel request starts with an XML declaration.
		xml_content= new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")
										  .append("<command name=\"")
										  .append("getLevel\"><getLevel appliName=\"")
										  .append(appliName)
										  .append("\" transactionID=\"")
										  .append(aTransactionID)
										  .append("\"/></command>");

		return xml_content.toString();
	}

} // Encoder
