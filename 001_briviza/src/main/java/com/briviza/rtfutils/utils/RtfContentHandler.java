package com.briviza.rtfutils.utils;

import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Receives the result of the RTF stylesheet (document.xsl), whose text is the RTF source, and
 * writes it as RTF bytes: ASCII as is, other characters as RTF unicode escapes.
 */
public class RtfContentHandler extends DefaultHandler {

	private final OutputStream output;

	public RtfContentHandler(OutputStream output) {
		this.output = output;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			StringBuilder rtf = new StringBuilder(length);
			for (int i = start; i < start + length; i++) {
				char c = ch[i];
				if (c < 128) {
					rtf.append(c);
				} else {
					rtf.append("\\u").append((int) (short) c).append('?');
				}
			}
			output.write(rtf.toString().getBytes("US-ASCII"));
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void endDocument() throws SAXException {
		try {
			output.flush();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}
}
