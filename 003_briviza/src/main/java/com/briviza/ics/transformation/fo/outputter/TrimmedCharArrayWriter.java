package com.briviza.ics.transformation.fo.outputter;

import java.io.CharArrayWriter;
import java.util.Arrays;

/**
 * Writer whose buffer can be read back with leading and trailing blanks removed; the writer's own
 * content is not changed.
 */
public class TrimmedCharArrayWriter extends CharArrayWriter {

	private static final int INITIAL_BUFFER_SIZE = 8192;

	/**
	 * Create a new {@link TrimmedCharArrayWriter} with default initial size.
	 */
	public TrimmedCharArrayWriter() {
		super(INITIAL_BUFFER_SIZE);
	}

	/**
	 * Create a new object with a specified initial capacity.
	 * 
	 * @param initialSize
	 *            the initial buffer size
	 */
	public TrimmedCharArrayWriter(int initialSize) {
		super(initialSize);
	}

	/**
	 * Obtains the trimmed underlying char[] buffer.
	 * 
	 * @return trimmed content
	 */
	public char[] toTrimmedCharArray() {
		int size, left, right;

		size = count;
		left = 0;
		right = size;

		while (left < size) {
			// Any char at or below ' ' counts as blank, control characters included, as in
			// String.trim.
			if (buf[left] > ' ') {
				break;
			}
			left++;
		}

		// Stops at left, so a buffer of only blanks gives an empty array, not a reversed range.
		while (left < right) {
			if (buf[right - 1] > ' ') {
				break;
			}
			right--;
		}

		return Arrays.copyOfRange(buf, left, right);
	}

}
