package com.briviza.pdom.sax;

import com.briviza.pdom.util.Ordpath;

import java.nio.CharBuffer;

import org.xml.sax.Attributes;

/**
 * Index handler that ignores every event.
 */
final class EmptyIndexHandler implements IndexHandler {

	/**
	 * Created lazily by getInstance; the handler keeps no state, so one shared instance serves
	 * every caller.
	 */
	private static EmptyIndexHandler instance = null;

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private EmptyIndexHandler() {
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static final synchronized EmptyIndexHandler getInstance() {
		if (instance == null) {
			instance = new EmptyIndexHandler();
		}
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.sax.IndexHandler#attributeDecl(java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void attributeDecl(String qName, String attrName, String attrType,
			String attrMode, String attrValue) {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.briviza.pdom.sax.IndexHandler#endCharacters(java.nio.CharBuffer,
	 * long, long, com.briviza.pdom.util.Ordpath)
	 */
	@Override
	public void endCharacters(CharBuffer charSeq, long uriId,
			long documentNameId, Ordpath contextId) {
		// do nothing

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.sax.IndexHandler#endDocument()
	 */
	@Override
	public void endDocument() {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.sax.IndexHandler#endElement()
	 */
	@Override
	public void endElement() {
		// do nothing

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.briviza.pdom.sax.IndexHandler#startDocument(java.lang.String)
	 */
	@Override
	public void startDocument(String documentName) {
		// do nothing

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.sax.IndexHandler#startElement(long,
	 * com.briviza.pdom.util.Ordpath, java.lang.String, java.lang.String,
	 * org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(long uriId, Ordpath contextId, String uri,
			String localName, Attributes atts) {
		// do nothing

	}
}
