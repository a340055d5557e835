package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Content definition.
 */
public class Content {

	/**
	 * The class does not implement Serializable, so this value has no effect on it.
	 */
	private static final long serialVersionUID = 7452707889585166904L;
	private final ExtractionNotifications extractionNotifications;
	private final InputStream output;
	private final String encoding;

	/**
	 * Constructor of Content.
	 * 
	 * @param output of Content
	 */
	public Content(InputStream output) {
		// Leaves the encoding null and starts with a fresh notifications holder whose lists are
		// null until they are set.
		this(output, null, new ExtractionNotifications());
	}

	/**
	 * Constructor of Content.
	 * 
	 * @param output of Content
	 * @param encoding supposed encoding of content
	 * @param extractionNotifications of Content
	 */
	public Content(InputStream output, String encoding, ExtractionNotifications extractionNotifications) {
		this.output = output;
		this.encoding = encoding;
		this.extractionNotifications = extractionNotifications;
	}

	/**
	 * @return the stream corresponding to content of extraction
	 * @throws UnsupportedEncodingException if supposed encoding of content is not supported
	 */
	public Reader getContent() throws UnsupportedEncodingException {
		// Each call wraps the same underlying stream in a new reader. Readers obtained from
		// separate calls share one read position, so the content can be consumed only once.
		if (this.encoding == null) {
			return new InputStreamReader(output);
		}
		return new InputStreamReader(output, this.encoding);
	}

	/**
	 * @return supposed encoding of content
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * @return notifications of extraction like invalid identifiers and so on.
	 */
	public ExtractionNotifications getExtractionNotifications() {
		return extractionNotifications;
	}

	/**
	 * @return the stream of Content
	 */
	public final InputStream getOutput() {
		return output;
	}
}
