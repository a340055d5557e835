/*
 * Immutable record of a stored element's position, length, numeric type and binary identifier,
 * read back through getters.
 */
package com.briviza.ics.blobs.persistence.binary.data;

/**
 * Description of an object stored in the PERST file: position, length and type.
 */
public class PerstEltDesc {
	private final long position;
	private final int length;
	private final int type;
	/**
	 * Identifier of the described binary.
	 */
	private final BinaryObjectIdentifier binaryIdentifier;

	public PerstEltDesc(long position, int length, int type,
			BinaryObjectIdentifier binaryIdentifier) {
		super();
		this.position = position;
		this.length = length;
		this.type = type;
		this.binaryIdentifier = binaryIdentifier;
	}
	public BinaryObjectIdentifier getBinaryIdentifier() {
		return binaryIdentifier;
	}
	public int getLength() {
		return length;
	}
	public long getPosition() {
		return position;
	}
	public int getType() {
		return type;
	}
	@Override
	public String toString() {
		// The identifier is dereferenced here, so this call needs a non-null binaryIdentifier.
		return "PerstEltDesc, position = " + position + ", length = " + length
		        + ", type = " + type + ", binary identifier = " + binaryIdentifier.getIdentifier()
		        + ".";
	}
}
