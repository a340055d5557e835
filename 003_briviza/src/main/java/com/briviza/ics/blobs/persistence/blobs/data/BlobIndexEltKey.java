/*
 * Key of the blob index B-tree. It wraps a blob identifier, rejects identifiers over 256 chars,
 * orders keys by plain string comparison and reports its serialized size, which matches the layout
 * written by BlobIndexEltKeyConverter.
 */
package com.briviza.ics.blobs.persistence.blobs.data;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.blobs.persistence.blobs.serialization.BlobIndexEltKeyConverter;
import com.briviza.ics.blobs.persistence.btree.IndexEltKey;

import xxl.core.io.converters.Converter;

/**
 * Key of the blob index: the blob identifier, ordered as text.
 */
public class BlobIndexEltKey implements Comparable<BlobIndexEltKey>, IndexEltKey {

	/** Longest identifier the index accepts (its nodes are sized for it). */
	public static final int MAX_IDENTIFIER_LENGTH = 256;

	private final BlobIdentifier blobIdentifier;

	public BlobIndexEltKey(BlobIdentifier blobIdentifier) throws BlobException {
		// Exactly 256 chars is accepted and 257 fails, so every stored key fits within
		// getMaxPerstSize.
		if (blobIdentifier.getIdentifier().length() > MAX_IDENTIFIER_LENGTH) {
			throw new BlobException(BlobException.Error.CONTENT_UNREADABLE, new Message("The blob identifier ["
					+ blobIdentifier.getIdentifier() + "] is longer than " + MAX_IDENTIFIER_LENGTH + " characters.",
					"Use a shorter identifier."));
		}
		this.blobIdentifier = blobIdentifier;
	}

	public static Converter<Object> getConverter() {
		return new BlobIndexEltKeyConverter();
	}

	@Override
	public int compareTo(BlobIndexEltKey key) {
		// String.compareTo orders by UTF-16 code units and is case-sensitive: "B" sorts before
		// "a", and "b10" sorts before "b9".
		return blobIdentifier.getIdentifier().compareTo(key.blobIdentifier.getIdentifier());
	}

	public BlobIdentifier getBlobIdentifier() {
		return blobIdentifier;
	}

	/**
	 * 2 + 256 * 2 = 514 bytes.
	 */
	@Override
	public int getMaxPerstSize() {
		// a 2-byte length and 2 bytes per char
		return 2 + MAX_IDENTIFIER_LENGTH * 2;
	}

	@Override
	public int getPerstSize() {
		// For "abc" this gives 2 + 3 * 2 = 8 bytes: the short length plus three chars.
		return 2 + blobIdentifier.getIdentifier().length() * 2;
	}

	@Override
	public String toString() {
		return "BlobIndexEltKey, identifier = " + blobIdentifier.getIdentifier() + ".";
	}
}
