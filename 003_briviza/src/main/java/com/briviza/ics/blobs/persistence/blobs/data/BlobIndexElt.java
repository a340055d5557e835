package com.briviza.ics.blobs.persistence.blobs.data;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.blobs.persistence.blobs.serialization.BlobIndexEltConverter;
import com.briviza.ics.blobs.persistence.btree.IndexElt;

import xxl.core.io.converters.Converter;

/**
 * Entry of the blob index: a blob, the node it is attached to (if any), the binaries holding its
 * content and its meta-information, and its titles. Only the identifier and the content binary are
 * mandatory.
 */
public class BlobIndexElt implements Comparable<BlobIndexElt>, IndexElt {

	/** Longest text (node identifier, binary identifier, title) the index sizes its nodes for. */
	public static final int MAX_TEXT_LENGTH = 256;

	private final BlobIndexEltKey key;

	private final boolean isNodeAttached;

	private final NodeIdentifier docRefNode;

	private final BinaryObjectIdentifier binaryIdentifier;

	private final BinaryObjectIdentifier metainfoIdentifier;

	private final String mainTitle;

	private final String secondaryTitle;

	public BlobIndexElt(BlobIdentifier identifier, boolean isNodeAttached, NodeIdentifier docRefNode,
			BinaryObjectIdentifier binaryIdentifier, BinaryObjectIdentifier metainfoIdentifier, String mainTitle,
			String secondaryTitle) throws BlobException {
		this.key = new BlobIndexEltKey(identifier);
		this.isNodeAttached = isNodeAttached;
		this.docRefNode = docRefNode;
		this.binaryIdentifier = binaryIdentifier;
		this.metainfoIdentifier = metainfoIdentifier;
		this.mainTitle = mainTitle;
		this.secondaryTitle = secondaryTitle;
	}

	public static Converter<Object> getConverter() {
		return new BlobIndexEltConverter();
	}

	/**
	 * The index holds one entry per blob, so entries are ordered by their key.
	 */
	@Override
	public int compareTo(BlobIndexElt indexElt) {
		return key.compareTo(indexElt.key);
	}

	@Override
	public BlobIndexEltKey getIndexEltKey() {
		return key;
	}

	public BlobIdentifier getIdentifier() {
		return key.getBlobIdentifier();
	}

	public boolean getIsNodeAttached() {
		return isNodeAttached;
	}

	public NodeIdentifier getDocRefNode() {
		return docRefNode;
	}

	public BinaryObjectIdentifier getBinaryIdentifier() {
		return binaryIdentifier;
	}

	public BinaryObjectIdentifier getMetainfoIdentifier() {
		return metainfoIdentifier;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public String getSecondaryTitle() {
		return secondaryTitle;
	}

	@Override
	public int getMaxPerstSize() {
		// the key, the attachment flag, then five texts each written as a 2-byte length (-1 for
		// none) and 2 bytes per char
		return key.getMaxPerstSize() + 1 + 5 * (2 + 2 * MAX_TEXT_LENGTH);
	}

	@Override
	public int getPerstSize() {
		return key.getPerstSize() + 1 + textSize(docRefNode == null ? null : docRefNode.getIdentifier())
				+ textSize(binaryIdentifier == null ? null : binaryIdentifier.getIdentifier())
				+ textSize(metainfoIdentifier == null ? null : metainfoIdentifier.getIdentifier())
				+ textSize(mainTitle) + textSize(secondaryTitle);
	}

	private static int textSize(String text) {
		return 2 + (text == null ? 0 : 2 * text.length());
	}

	@Override
	public String toString() {
		return "BlobIndexElt, identifier = " + getIdentifier().getIdentifier() + ", attached = " + isNodeAttached
				+ ", node = " + docRefNode + ", binary = "
				+ (binaryIdentifier == null ? null : binaryIdentifier.getIdentifier()) + ", meta-information = "
				+ (metainfoIdentifier == null ? null : metainfoIdentifier.getIdentifier()) + ".";
	}
}
