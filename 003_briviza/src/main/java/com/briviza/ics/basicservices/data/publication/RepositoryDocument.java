package com.briviza.ics.basicservices.data.publication;

import com.briviza.pdom.repository.IRepositoryDocument;

import org.xml.sax.InputSource;

/**
 * This class aims to store a document that is ready to be saved into the repository.
 * 
 * 
 */
public class RepositoryDocument implements IRepositoryDocument
{
	/** The document input source. */
	private InputSource inputSource;
	/** The name of the document, needed for the repository. */
	private final String documentName;

	/**
	 * @param is the document input source.
	 * @param documentName the name of the document.
	 */
	public RepositoryDocument(InputSource is, String documentName)
	{
		this.inputSource = is;
		this.documentName = documentName;
	}

	/**
	 * @param documentName the name of the document.
	 */
	public RepositoryDocument(String documentName)
	{
		// With this constructor the input source stays null until setInputSource is called, and
		// getInputSource returns null until then.
		this.documentName = documentName;
	}
	
	/**
	 * @return the document name
	 */
	@Override
   public String getDocumentName()
	{
		return this.documentName;
	}
	/**
	 * @return the document input source
	 */
	@Override
   public InputSource getInputSource()
	{
		return this.inputSource;
	}
	/**
	 * @param source the document input source to set
	 */
	public void setInputSource(InputSource source)
	{
		// Only the input source can be replaced; the document name is final.
		this.inputSource = source;
	}
}
