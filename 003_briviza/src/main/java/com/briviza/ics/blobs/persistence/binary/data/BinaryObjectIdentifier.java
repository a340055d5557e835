package com.briviza.ics.blobs.persistence.binary.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * Wraps an identifier string of at most 256 chars. Ordering is the natural String order, which is
 * case-sensitive.
 */
public class BinaryObjectIdentifier implements Comparable<BinaryObjectIdentifier> {

	private static Logger   logger = Logger.getLogger(BinaryObjectIdentifier.class);
	public final static int MAX_BINARY_IDENTIFIER_LENGTH = 256;
	
	private final String identifier;
	
	/**
	 * Bytes are decoded with the configured encoding. An encoding name the platform does not
	 * support raises UnsupportedEncodingException.
	 */
	public BinaryObjectIdentifier(byte[] identifier) throws BlobException, UnsupportedEncodingException {
		this(new String(identifier,
				Configuration.getEncoding()));
	}

	/**
	 * Constructor.
	 * 
	 * @param identifier String representing the identifier of a binary object.
	 * @throws BlobException
	 */
	public BinaryObjectIdentifier(String identifier)
			throws BlobException {
		super();
		this.checkValidity(identifier);
		this.identifier = identifier;
	}
	
	@Override
	public int compareTo(BinaryObjectIdentifier bI) {
		final int comp = this.identifier.compareTo(bI.identifier);
		if (comp != 0) {
			return comp;
		}
		return 0;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}
	
	/**
	 * Gets the identifier value as a byte array encoded with the configured charset.
	 * 
	 * @return byte array representation of the {@link String} identifier.
	 */
	public byte[] getIdentifierAsByteArray() {
		// Charset.forName throws an unchecked exception for an unknown or unsupported name, unlike
		// the byte-array constructor.
		return this.identifier.getBytes(Charset.forName(Configuration
				.getEncoding()));
	}
	
	/**
	 * Utility method to get the maximum size (not length), in bytes, of the data perst of any {@link BinaryObjectIdentifier} entity.
	 * 
	 * @return the max size, in bytes
	 */
	public int getMaxPerstSize() {
		// 2 bytes for the length plus up to 512 bytes for the identifier, so 514 in all.
		final int sizeLength = Short.SIZE / 8;
		final int sizeByte = Byte.SIZE / 8;
		final int sizeMaxId = MAX_BINARY_IDENTIFIER_LENGTH * 2;
		return sizeByte * sizeMaxId + sizeLength; // length of identifier + identifier as byte array
	}
	
	private void checkValidity(String identifier)
	    throws BlobException {
		// Length is counted in chars, not encoded bytes. A null identifier passes.
		if (identifier != null && identifier.length() > MAX_BINARY_IDENTIFIER_LENGTH) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_367,
					ICSMessageInfoRetriever.getInstance(),
					new Object[]{String.valueOf(identifier.length()),
							identifier, String.valueOf(MAX_BINARY_IDENTIFIER_LENGTH)}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(732,
							String.valueOf(identifier.length()),
							identifier, String.valueOf(MAX_BINARY_IDENTIFIER_LENGTH)),
							MessageFactory.getInstance().getErrorSolution(732));
			
	    	throw new BlobException(
	        	BlobException.Error.CONTENT_UNREADABLE, message);
		}
	}
}
