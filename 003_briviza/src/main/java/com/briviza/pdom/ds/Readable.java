package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An object able to read its data from ByteBuffer objects.
 */
public interface Readable {

	/**
	 * Width of a stored byte-count field: 4 bytes.
	 */
	int BYTE_COUNT_SIZE = Integer.SIZE / Byte.SIZE;

	/**
	 * Read all the object's data from the given ByteBuffer.
	 * 
	 * @param byteBuffer
	 *            the ByteBuffer
	 */
	void read(ByteBuffer byteBuffer) throws IOException, PDOMException;

	/**
	 * Reads from the byte buffer the number of bytes for storing the object.
	 */
	int readByteCount(ByteBuffer byteBuffer) throws IOException, PDOMException;

}
