package com.briviza.ics.util.document;

import java.io.ByteArrayOutputStream;

/**
 * Overcome problem of getting the generated buffer without copying existing data. 
 * As a big binary may be kept in memory, optimization is to get its data without having to copy it (thus having to keep twice its size in memory).
 */
public class ByteArrayOutputStreamMemoryOptimized extends ByteArrayOutputStream {

	/**
	 * 
	 * @param size The initial buffer size
	 */
	public ByteArrayOutputStreamMemoryOptimized(int size) {
		super(size);
	}
	
	@Override
	public synchronized byte[] toByteArray() {
		// The internal buffer itself is returned, not a copy. Its length is the buffer capacity,
		// so only the first size() bytes hold written data.
		return buf;
	}
}
