package com.briviza.pdom.repository;

import org.xml.sax.InputSource;

/**
 * A document which can be used in order to be added to the XML pDOM container.
 *
 */
public interface IRepositoryDocument {

	/** @return the document name. */
	public String getDocumentName();

	/**
	 * Get an input source, XML compliant.
	 * 
	 * @return the input source.
	 */
	public InputSource getInputSource();

}
