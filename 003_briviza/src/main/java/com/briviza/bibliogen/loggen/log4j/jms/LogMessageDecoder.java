package com.briviza.bibliogen.loggen.log4j.jms;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.LoggenException;

import java.io.ByteArrayInputStream;

import javax.jms.BytesMessage;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * <b>Description:</b><br>
 * This class allows decoding an attribute of type BytesMessage
 * received during the reception (by the JMS Listener) or
 * to a String (when receiving a TextJMS message).
 * 
 * It decodes the messages transmitted by the FSA NG
 * service.
 * A different method is used for each type of objects
 *
 */
public class LogMessageDecoder
{
	/**
	 * Returned when no getLevelResp with the expected transaction ID and a level is found.
	 */
	public static final int		NO_LEVEL_DEFINED	= -1;

	/**
	 * Set by each decodeLevel call before parsing. The handler reads it to match replies.
	 */
	private long				transactionID		= -1;

	private class DecoderHandler extends DefaultHandler
	{
		private int	level	= LogMessageDecoder.NO_LEVEL_DEFINED;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void startElement(final String aaURI, final String aalocalName, //NOPMD
		        final String aQName, final Attributes aAttributes) throws SAXException
		{
			super.startElement(aaURI, aalocalName, aQName, aAttributes);
			String value;

			// An exception element aborts the parse. decodeLevel wraps the resulting SAXException
			// in a LoggenException.
			if ("exception".equals(aQName))
			{
				value = aAttributes.getValue("message");
				throw new SAXException("An exception has been raised by the log level service: [" + value + "].");
			}

			// Other elements are ignored. If several matching getLevelResp elements occur, the
			// last level wins.
			if (!"getLevelResp".equals(aQName))
			{
				return;
			}

			value = aAttributes.getValue("transactionID");
			// A non-numeric transactionID throws NumberFormatException and aborts the parse. It is
			// wrapped by decodeLevel.
			if (value != null && Long.parseLong(value) == transactionID)
			{
				value = aAttributes.getValue("level");
				if (value != null)
				{
					// A non-numeric level aborts the same way.
					this.level = Integer.parseInt(value);
				}
			}
			else
			{
				InnerLog.debug("Wrong transaction id. Expected: " + transactionID + ", found : " + value);
			}
		}

		/**
		 * <code>getLevel</code>
		 *
		 * @return an <code>int</code> value
		 */
		public int getLevel()
		{
			return level;
		}
	}

	/**
	 * Creates a SAX parser that does not resolve external entities nor load
	 * external DTDs.
	 *
	 * @return a <code>SAXParser</code> value
	 * @throws ParserConfigurationException
	 *             if the parser cannot be created
	 * @throws SAXException
	 *             if a feature is not supported
	 */
	private static SAXParser newParser() throws ParserConfigurationException, SAXException
	{
		// Disables external entities and external DTD loading, so parsing a reply does not fetch
		// outside resources. A parser that does not recognise a feature throws here, and
		// decodeLevel wraps the exception.
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser();
	}

	/**
	 * Decode a BytesMessage to extract the level. It is used to set the level
	 * within the appender.
	 *
	 * <b>Description:</b><br>
	 * Decode a BytesMessage to extract the level.
	 *
	 * @param aMessage
	 *            a <code>BytesMessage</code> value
	 * @param aTransactionID
	 *            a <code>long</code> value
	 * @return an <code>int</code> value
	 * @throws LoggenException
	 *             if an error occurs
	 */
	public int decodeLevel(final BytesMessage aMessage, final long aTransactionID) throws LoggenException
	{
		this.transactionID = aTransactionID;

		final DecoderHandler iLevelDecoderHandler = new DecoderHandler();
		try
		{
			final SAXParser parser = newParser();
			// Reads from the current position, so the message must be at the start of its body.
			// The length is cast to int.
			final byte[] bytes = new byte[(int) aMessage.getBodyLength()];
			aMessage.readBytes(bytes);

			parser.parse(new ByteArrayInputStream(bytes), iLevelDecoderHandler);
		}
		catch (final Exception e)
		{
			throw new LoggenException(e);
		}

		return iLevelDecoderHandler.getLevel();
	}

	/**
	 * <code>decodeLevel</code> It is used to set the level within the appender.
	 *
	 * <b>Description:</b><br>
	 * Decode a text to extract the level.
	 *
	 * @param aMessage
	 *            a text for decode the level
	 * @param aTransactionID
	 *            a <code>long</code> value
	 * @return an <code>int</code> value
	 * @throws LoggenException
	 *             if an error occurs
	 */
	public int decodeLevel(final String aMessage, final long aTransactionID) throws LoggenException
	{
		this.transactionID = aTransactionID;

		final DecoderHandler iLevelDecoderHandler = new DecoderHandler();
		try
		{
			final SAXParser parser = newParser();

			// Converted with the platform default charset before parsing.
			parser.parse(new ByteArrayInputStream(aMessage.getBytes()), iLevelDecoderHandler);
		}
		catch (final Exception e)
		{
			throw new LoggenException(e);
		}

		return iLevelDecoderHandler.getLevel();
	}
}
