package com.briviza.pdom.index.impl.xxl.io.converters;

import com.briviza.pdom.util.Ordpath;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import xxl.core.io.converters.Converter;

/**
 * A converter of index keys and values holding ordpaths. An ordpath is written as the byte count of
 * its encoding, then the encoded bytes.
 *
 * @param <T> the converted type
 */
public abstract class OrdpathConverter<T> extends Converter<T>
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param input the input
	 * @return the ordpath read
	 * @throws IOException on failure
	 */
	protected Ordpath readOrdpath(final DataInput input) throws IOException
	{
		final byte[] encoded = new byte[input.readUnsignedByte()];
		input.readFully(encoded);
		return new Ordpath(encoded);
	}

	/**
	 * @param output the output
	 * @param ordpath the ordpath to write
	 * @throws IOException on failure
	 */
	protected void writeOrdpath(final DataOutput output, final Ordpath ordpath) throws IOException
	{
		final byte[] encoded = ordpath.getEncodedBytes();
		output.writeByte(encoded.length);
		output.write(encoded);
	}
}
