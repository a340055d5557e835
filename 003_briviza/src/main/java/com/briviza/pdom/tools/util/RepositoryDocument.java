/*
 * Immutable pairing of a SAX InputSource with a document name, exposed through
 * IRepositoryDocument; the constructor stores both values exactly as given, null included, with no
 * checks.
 */
package com.briviza.pdom.tools.util;

import com.briviza.pdom.repository.IRepositoryDocument;

import org.xml.sax.InputSource;

public class RepositoryDocument implements IRepositoryDocument {

	private final InputSource mInputSource;
	private final String mDocumentName;
	
	public RepositoryDocument( InputSource aInputSource, String aDocumentName ) {
		mInputSource = aInputSource;
		mDocumentName = aDocumentName;
	}
	
	public String getDocumentName() {
		
		return mDocumentName;
	}

	public InputSource getInputSource() {
		
		return mInputSource;
	}

}
