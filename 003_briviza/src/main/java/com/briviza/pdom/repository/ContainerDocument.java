package com.briviza.pdom.repository;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * An xml document to be put in a pDOM container.
 */
public final class ContainerDocument {

	/** The pDOM xml container name. */
	private final String mContainerName;
	/** The document name. */
	private final String mDocName;
	/** The document code. */
	private final int mDocCode;

	/** The InputSource of this document. */
	private InputSource mInputSource;

	/** The input document. */
	private Document mInputDocument;

	/**
	 * Constructor.
	 * 
	 * @param aDocument
	 *            The XML document
	 * @param aDocCode
	 *            The document code
	 * @param aDocName
	 *            The document name
	 * @param aContainerName
	 *            The XML pDOM container name
	 */
	public ContainerDocument(final Document aDocument, final int aDocCode,
			final String aDocName, final String aContainerName) {

		// Exactly one input is set: this constructor leaves mInputSource null, which
		// getInputDocument documents.
		this(aDocCode, aDocName, aContainerName);

		mInputDocument = aDocument;
	}

	/**
	 * Constructor.
	 * 
	 * @param aInputSource
	 *            The XML input source
	 * @param aDocCode
	 *            The document code
	 * @param aDocName
	 *            The document name
	 * @param aContainerName
	 *            The XML pDOM container name
	 */
	public ContainerDocument(final InputSource aInputSource, final int aDocCode,
			final String aDocName, final String aContainerName) {

		this(aDocCode, aDocName, aContainerName);
		// This constructor leaves mInputDocument null, which getInputSource documents.
		mInputSource = aInputSource;
	}

	/**
	 * Constructor.
	 * 
	 * @param aDocCode
	 *            The document code
	 * @param aDocName
	 *            The document name
	 * @param aContainerName
	 *            The XML pDOM container name
	 */
	private ContainerDocument(final int aDocCode, final String aDocName,
			final String aContainerName) {

		// Shared by both public constructors; it leaves both input fields unset.
		mDocCode = aDocCode;
		mDocName = aDocName;
		mContainerName = aContainerName;
	}

	/**
	 * Get the container name.
	 * 
	 * @return The name of the xml container name where this document wil be put
	 *         on.
	 */
	public String getContainerName() {

		return mContainerName;
	}

	/**
	 * Get the document code.
	 * 
	 * @return The document code.
	 */
	public int getDocCode() {

		return mDocCode;
	}

	/**
	 * Get the document name.
	 * 
	 * @return The name of the document
	 */
	public String getDocName() {

		return mDocName;
	}

	/**
	 * Get a document which can be used directly to create the pDOM container.
	 * 
	 * @return A document which can be used directly to create the pDOM
	 *         container. When using this method, the {@link  #getInputSource()} method should
	 *         return a null value.
	 */
	public Document getInputDocument() {

		return mInputDocument;
	}

	/**
	 * Get the {@link InputSource}.
	 * 
	 * @return The standard {@link InputSource}. When using this method, the {@link #getInputDocument()}
	 *         method should return a null value.
	 */
	public InputSource getInputSource() {

		return mInputSource;
	}
}
