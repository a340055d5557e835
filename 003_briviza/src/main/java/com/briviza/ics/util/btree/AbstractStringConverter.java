package com.briviza.ics.util.btree;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import xxl.core.io.converters.Converter;

/**
 * Base converter providing helpers to read and write strings stored as a length followed by their chars.
 *
 */
public abstract class AbstractStringConverter extends Converter<Object> {
	private static final long serialVersionUID = 7438174212902960925L;

	/**
	 * Return a string stored by a file as a short value and as the chars within the file.
	 *
	 * @param input
	 * 			the input to read the string from.
	 * @return the string stored within the file, or {@code null} if it is empty.
	 * @throws IOException
	 * 			if an error occurred during the reading operation of the string
	 */
	public static String readChars(DataInput input) throws IOException {
	    // Format: a 2-byte length, then that many 2-byte chars. A length of 0 returns null rather
	    // than "", so an empty string written by writeChars reads back as null.
	    short length = input.readShort();
	    String str = null;

	    if (length != 0) {
	    	StringBuilder builder = new StringBuilder(length);
	        for (int i = 0; i < length; i++) {
	        	builder.append(input.readChar());
	        }
	        str = builder.toString();
	    }
	    return str;
	}

	/**
	 * Writes a string to a file as a short value and as the chars within the file.
	 *
	 * @param output
	 * 			the output to write the string to.
	 * @param value
	 * 			the string stored within the file.
	 * @throws IOException
	 * 			if an error occurred during the writing operation of the string
	 */
	public static void writeChars(DataOutput output, String value) throws IOException {
	    // A string of n chars takes 2 + 2n bytes; for example, "abc" takes 8. A null value throws
	    // NullPointerException.
	    output.writeShort(value.length());
	    if (value.length() != 0)  {
	        output.writeChars(value);
	    }
	}
}
