package com.briviza.ics.blobs.persistence.blobs.data;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.blobs.persistence.blobs.serialization.BlobIndexEltKeyConverter;
import com.briviza.ics.blobs.persistence.btree.IndexEltKey;

import xxl.core.io.converters.Converter;

/**
 * Key of the blob index: the blob identifier, ordered as text.
 */
public class BlobIndexEltKey implements Comparable<BlobIndexEltKey>, IndexEltKey {

	/** Longest identifier the index sizes its nodes for. */
	public static final int MAX_IDENTIFIER_LENGTH = 256;

	private final BlobIdentifier blobIdentifier;

	public BlobIndexEltKey(BlobIdentifier blobIdentifier) {
		this.blobIdentifier = blobIdentifier;
	}

	public static Converter<Object> getConverter() {
		return new BlobIndexEltKeyConverter();
	}

	@Override
	public int compareTo(BlobIndexEltKey key) {
		return blobIdentifier.getIdentifier().compareTo(key.blobIdentifier.getIdentifier());
	}

	public BlobIdentifier getBlobIdentifier() {
		return blobIdentifier;
	}

	@Override
	public int getMaxPerstSize() {
		// a 2-byte length and 2 bytes per char
		return 2 + MAX_IDENTIFIER_LENGTH * 2;
	}

	@Override
	public int getPerstSize() {
		return 2 + blobIdentifier.getIdentifier().length() * 2;
	}

	@Override
	public String toString() {
		return "BlobIndexEltKey, identifier = " + blobIdentifier.getIdentifier() + ".";
	}
}
