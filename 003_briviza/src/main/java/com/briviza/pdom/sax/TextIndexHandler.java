package com.briviza.pdom.sax;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.util.Ordpath;

import java.nio.CharBuffer;

/**
 * SAX handler for the full text indexing
 */
public interface TextIndexHandler {
	
	/**
	 * Called when the current text node is parsed (only as far as consecutive text nodes are concerned)
	 * @param iTextNodeValue the text node value
	 * @param beginPosition the begin position of the current text node in the DocumentStore 
	 * @param endPosition the end position of the current text node in the DocumentStore
	 * @param owner the ordpath of the node owning the text
	 * @throws PDOMException 
	 */
	public void endCharacters(CharBuffer iTextNodeValue, long beginPosition, long endPosition, Ordpath owner) throws PDOMException;

}
