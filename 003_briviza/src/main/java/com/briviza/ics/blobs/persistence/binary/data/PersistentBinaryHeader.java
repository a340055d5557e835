package com.briviza.ics.blobs.persistence.binary.data;

import com.briviza.ics.basicservices.interfaces.exception.BlobException;

/**
 * Header of a persistent binary (identifier, binary object size, compression flag).
 */
public class PersistentBinaryHeader {

	private final BinaryObjectIdentifier binaryIdentifier;
	
	private int binaryObjectSize;
	
	private boolean isPersistBinaryCompressed;

	/**
	 * Constructor.
	 * @param identifier
	 * @param isPersistBinaryCompressed
	 * @param elementSize
	 */
	public PersistentBinaryHeader(BinaryObjectIdentifier identifier,
									boolean isPersistBinaryCompressed,
									int elementSize ) {
		
		// Flag and size are taken as given. No compression ratio is checked here.
		this.binaryIdentifier = identifier;
		
		binaryObjectSize = elementSize;
		this.isPersistBinaryCompressed = isPersistBinaryCompressed;
	}
	
	/**
	 * Constructor deciding whether the binary is stored compressed.
	 * @param identifier
	 * @param compressed
	 * @param binaryMinCompressionFactor
	 * @param elementSize
	 * @param binarySizeAfterCompression
	 * @throws BlobException
	 */
	public PersistentBinaryHeader(BinaryObjectIdentifier identifier,
											int compressed,
											int binaryMinCompressionFactor,
											int elementSize, int binarySizeAfterCompression)
			throws BlobException {

		this.binaryIdentifier =  identifier;
		binaryObjectSize = elementSize;
		int compressedSize = binarySizeAfterCompression;

		// A zero value means no compression, and the uncompressed size is kept.
		if (compressed != 0) {
			
			// Percentage saved by compression, rounded. Example: 1000 bytes compressing to 300
			// gives 70. The compressed form and size are kept only if the minimum factor is at
			// most 70.
			final int ratio = Math.round((1 - ((float) compressedSize) / binaryObjectSize) * 100);
			if (ratio >= binaryMinCompressionFactor) {
				
				isPersistBinaryCompressed = true;
				binaryObjectSize = compressedSize;
			}
			else {
				
				isPersistBinaryCompressed = false;
			}
		}
		else {
			
			isPersistBinaryCompressed = false;
		}
	}

	public BinaryObjectIdentifier getBinaryIdentifier() {
		return binaryIdentifier;
	}

	public int getBinaryObjectSize() {
		return binaryObjectSize;
	}

	public boolean isPersistBinaryCompressed() {
		return isPersistBinaryCompressed;
	}
}
