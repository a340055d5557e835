/*
 * Key of a binary index entry made of an identifier, a byte count and a file position. Keys order
 * by identifier, then size, then position, and report the bytes they occupy when persisted.
 * Position is the only field that can change after construction.
 */
package com.briviza.ics.blobs.persistence.binary.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.blobs.persistence.binary.serialization.BinaryIndexEltKeyConverter;
import com.briviza.ics.blobs.persistence.btree.IndexEltKey;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import org.apache.log4j.Logger;

import xxl.core.io.converters.Converter;

public class BinaryIndexEltKey implements Comparable<BinaryIndexEltKey>, IndexEltKey {


	private static Logger logger = Logger.getLogger(BinaryIndexEltKey.class);
	
	public static final int MAX_IDENTIFIER_LENGTH = 256;

	
	private final BinaryObjectIdentifier binaryIdentifier;
	
	/**
	 * Number of bytes to write.
	 */
	final private int size;

	/**
	 * The location in the file.
	 */
	private long position;
	
	public BinaryIndexEltKey(BinaryObjectIdentifier binaryIdentifier,
			                 int size, long position) throws BlobException {
		super();
		// Identifiers longer than 256 characters are rejected, which keeps getPerstSize within
		// getMaxPerstSize; a null identifier passes this check.
		if (binaryIdentifier != null && binaryIdentifier.getIdentifier().length() > MAX_IDENTIFIER_LENGTH) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_366,
					ICSMessageInfoRetriever.getInstance(),
					new Object[]{binaryIdentifier.getIdentifier(),
							String.valueOf(binaryIdentifier.getIdentifier().length()),
							String.valueOf(MAX_IDENTIFIER_LENGTH)}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(731, binaryIdentifier.getIdentifier(),
							String.valueOf(binaryIdentifier.getIdentifier().length()),
							String.valueOf(MAX_IDENTIFIER_LENGTH)),
					MessageFactory.getInstance().getErrorSolution(731));
			
			throw new BlobException(BlobException.Error.CONTENT_UNREADABLE, message);
		}

		this.binaryIdentifier = binaryIdentifier;
		this.size = size;
		this.position = position;
	}



	public static Converter<Object> getConverter() {
		return new BinaryIndexEltKeyConverter();
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */

	@Override
	public int compareTo(BinaryIndexEltKey indexElt) {
		int comp = binaryIdentifier.compareTo(indexElt.binaryIdentifier);
		if (comp != 0) {
			return comp;
		}

		// Only the sign of the difference is used, reduced to 1 or -1, so equal identifiers are
		// ordered by size and then by position.
		long diff = (size - indexElt.size);
		if (diff > 0) {
	    return 1;
	    }
    if (diff < 0) {
	    return -1;
	    }

		// Because setPosition changes this field, moving a key changes its order against other
		// keys.
		diff = (position - indexElt.position);
		if (diff > 0) {
	    return 1;
	    }
    if (diff < 0) {
	    return -1;
	    }

		return 0;
	}



	public BinaryObjectIdentifier getBinaryIdentifier() {
		return binaryIdentifier;
	}



	@Override
	public int getMaxPerstSize() {
		// The fixed part is 8 bytes of position, 4 of size and 2 of identifier length, plus 2
		// bytes per character at the 256-character limit, giving 8 + 4 + 2 + 512 = 526.
		return 8 + 4 + 2 + MAX_IDENTIFIER_LENGTH * 2;
	}

	@Override
	public int getPerstSize() {
		// The layout matches getMaxPerstSize but counts the actual identifier length. For example,
		// "abc" gives 14 + 6 = 20, and a null identifier gives 14.
		int perstSize = 8 + 4 + 2;
		if (binaryIdentifier != null) {
			perstSize += binaryIdentifier.getIdentifier().length() * 2;
		}
		return perstSize;
	}
	
	/**
	 * @return the position in the file
	 */
	public long getPosition() {
    	return position;
    }

	public int getSize() {
    	return size;
    }

	/**
	 * This is the only mutator, used when the described binary is moved in the file.
	 */
	public void setPosition(long newPosition) {
		position = newPosition;
	}
	
	@Override
	public String toString() {
		String str = "";
		if (binaryIdentifier != null) {
			str += "BinariesIndexEltKey, identifier = " + binaryIdentifier.getIdentifier() + ", ";
		}
		str += "size = " + size;
		str += ", position = " + position;
		str += ".";
		return str;
	}
}
