package com.briviza.pdom.sax;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.IStructuralIndexConfiguration;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.util.Ordpath;

import java.nio.CharBuffer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Filter SAX Handler for indexing. Only the element that match the
 * {@link IStructuralIndexConfiguration} are in indexed in
 * {@link StructuralIndexHandler}.
 * 
 */
final class FilterIndexHandler implements IndexHandler {

	/**
	 * To keep track of the element depth.
	 */
	private int currentElementDepth = 0;

	/**
	 * To keep track of the element depth of an ancestor of the current element
	 * which is not searched and indexed.
	 */
	private int highestExcludedElementDepth = 0;

	/**
	 * To keep track whether the current subtree is to be indexed or not; false
	 * when the current element or an ancestor of it is not to be indexed.
	 */
	private boolean isCurrentSubtreeIndexed = true;

	private final StructuralIndexHandler structuralIndexHandler;
	private final TextIndexHandler textIndexHandler;
	private final AttributeDeclarationIndexHandler attrDeclIndexHandler;
	private final IStructuralIndexConfiguration indexConfiguration;

	protected FilterIndexHandler(
			final IStructuralIndexConfiguration indexConfiguration,
			final StructuralIndexHandler structuralIndexHandler,
			final TextIndexHandler textIndexHandler,
			final AttributeDeclarationIndexHandler attrDeclIndexHandler) {
		this.indexConfiguration = indexConfiguration;
		this.structuralIndexHandler = structuralIndexHandler;
		this.textIndexHandler = textIndexHandler;
		this.attrDeclIndexHandler = attrDeclIndexHandler;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.sax.IndexHandler#attributeDecl(java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void attributeDecl(String attrNSName, String attrLocalName,
			String attrType, String attrMode, String attrValue)
			throws SAXException, PDOMException {
		// Declarations are forwarded unfiltered, whether or not an element is excluded.
		attrDeclIndexHandler.attributeDecl(attrNSName, attrLocalName,
				attrType, attrMode, attrValue);
	}

	@Override
	public void endCharacters(final CharBuffer charSeq, final long uriId,
			long documentNameId, final Ordpath contextId) throws PDOMException {
		// Only apply when indexing the current element (aka 'searched')
		if (isCurrentSubtreeIndexed) {
			// Text inside an excluded subtree is dropped.
			textIndexHandler.endCharacters(charSeq, uriId, documentNameId,
					contextId);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Document start and end are always forwarded, whatever was excluded.
		structuralIndexHandler.endDocument();
	}

	@Override
	public void endElement() throws SAXException {
		// Decremented first, so the depth now equals the value it had when the closing element was
		// opened.
		currentElementDepth--;
		// Only apply when indexing the current element (aka 'searched')
		if (isCurrentSubtreeIndexed) {
			structuralIndexHandler.endElement();
		} else {
			// the previous element was excluded,
			// therefore we only index if we reached the highest excluded
			// element depth.
			isCurrentSubtreeIndexed = (highestExcludedElementDepth == currentElementDepth);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.sax.IndexHandler#startDocument(java.lang.String)
	 */
	@Override
	public void startDocument(final String documentName) throws PDOMException {
		structuralIndexHandler.startDocument(documentName);
	}

	/**
	 * Simple implementation that searches the configuration for this element.
	 * 
	 * Once an element has been determined not to be indexed, its whole
	 * subtree is skipped until it's closed.
	 * 
	 * @param uriId
	 *            the element id in the database
	 * @param contextId
	 *            the 'position' of the element in the document
	 * @param uri
	 *            the namespace of the element
	 * @param localName
	 *            the local name of the element
	 * @param atts
	 *            the attributes of the element
	 */
	@Override
	public void startElement(final long uriId, final Ordpath contextId,
			final String uri, final String localName, final Attributes atts)
			throws SAXException, IllegalArgumentException,
			IndexOutOfBoundsException, PDOMException {
		// Only apply when indexing the current element (aka 'searched')
		if (isCurrentSubtreeIndexed) {
			String elementName = Path.makeNSName(uri, localName);
			// Now apply the configuration
			if (indexConfiguration.isElementIndexed(elementName)) {
				structuralIndexHandler.startElement(uriId, contextId, uri,
						localName, atts);
			} else {
				// This element and its children are not indexed.
				highestExcludedElementDepth = currentElementDepth;
				isCurrentSubtreeIndexed = false;
			}
		}
		// This needs to be called even if the subtree is not indexed.
		currentElementDepth++;
	}

}
