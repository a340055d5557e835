package com.briviza.pdom.util;

/**
 * Sizes of stored primitive values.
 */
public final class Constants {

	/** Bytes taken by an int. */
	public static final int SIZE_OF_INT = Integer.SIZE / Byte.SIZE;

	private Constants() {
	}
}
