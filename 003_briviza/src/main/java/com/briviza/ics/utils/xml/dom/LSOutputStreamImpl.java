package com.briviza.ics.utils.xml.dom;

import java.io.OutputStream;
import java.io.Writer;

import org.w3c.dom.ls.LSOutput;

/**
 * This class is an implementation of a LSOutput for a DOM Level 3 LSSerializer,
 * writing to a byte stream with a given encoding.
 */
public class LSOutputStreamImpl implements LSOutput {

	/** The stream to fill. */
	private final OutputStream stream;
	
	/** The encoding. */
	private final String encoding;

	/**
	 * Constructor.
	 * @param stream stream to fill.
	 * @param encoding the encoding to use.
	 */
	public LSOutputStreamImpl(final OutputStream stream, final String encoding) {
		this.stream = stream;
		this.encoding = encoding;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OutputStream getByteStream() {
		return stream;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Writer getCharacterStream() {
		// An LSSerializer uses the character stream first, so returning null makes it write
		// encoded bytes to the byte stream.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getEncoding() {
		// The serializer encodes the bytes with this charset and names it in the XML declaration.
		return encoding;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSystemId() {
		// No system ID, so the serializer never falls back to opening a URI. The setters below
		// ignore their argument, leaving the constructor values fixed.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setByteStream(final OutputStream byteStream) {
		// nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCharacterStream(final Writer characterStream) {
		// nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEncoding(final String encoding) {
		// nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSystemId(final String systemId) {
		// nothing
	}

}
