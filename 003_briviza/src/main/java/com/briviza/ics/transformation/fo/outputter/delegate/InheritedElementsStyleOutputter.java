package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Characters;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;
import com.briviza.ics.transformation.fo.object.Namespace;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;

import java.util.List;

import net.sf.saxon.trans.XPathException;

/**
 * Designated to handle content with inherited style
 * 
 */
public class InheritedElementsStyleOutputter extends AbstractICSOutputter {

	/**
	 * Set when a table header or list item label opens and cleared when its end is seen; text is
	 * written only while one is set.
	 */
	private boolean isInTableHeader = false;
	private boolean isInListItemLabel = false;

	/**
	 * Build a new InheritedElementsStyle with master outputter and list of opened empty and types b elements
	 * 
	 * @param pMasterTransformationXslFoOutputter
	 *            master outputter
	 * @param pOpenedTypesBOrEmptyElements
	 *            list of types b or empty elements
	 */
	public InheritedElementsStyleOutputter(MasterTransformationXslFoOutputter pMasterTransformationXslFoOutputter, List<ElementContent> pOpenedTypesBOrEmptyElements) {
		super(pMasterTransformationXslFoOutputter, pOpenedTypesBOrEmptyElements);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#attribute(com.briviza.ics.transformation.fo.object.Attribute)
	 */
	@Override
	public void attribute(Attribute pAttr) throws XPathException {
		addAttribute(pAttr);
		getMasterTransformationXslFoOutputter().getPageWriter().serializeAttribute(pAttr);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#characters(com.briviza.ics.transformation.fo.object.Characters)
	 */
	@Override
	public void characters(Characters pCharacters) throws XPathException {
		// Blank text is discarded here, not deferred as in HeaderAndFooterOutputter.
		if (!pCharacters.getCharSequence().toString().trim().equals("")) {
			// First we have to serialize all opened <empty> and <type> tags
			serializeAllTypesBAndEmptyElementAndEmptyCharactersInOpenedElement();

			// Outside a header or label the text is dropped, but pending tags are still flushed.
			if (isInTableHeader || isInListItemLabel) {
				// Then the characters if we are under fo:table-header or fo:list-item-label tag
				addElement(pCharacters);
				getMasterTransformationXslFoOutputter().getPageWriter().serializeCharacters(pCharacters);
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#endElement()
	 */
	@Override
	public void endElement() throws XPathException {
		if (!isEmpty()) {
			// First we have to write all open and not Written <empty> and <type> tags (without character)
			serializeAllTypesBAndEmptyElementAndEmptyCharactersInOpenedElement();

			// The tree is non-empty here, so the current open element is taken to exist.
			String eltName = getCurrentElement().getName();

			Element closedElt = null;
			// Header, label and column elements are closed and kept in the tree.
			if ("fo:table-header".equals(eltName)) {
				isInTableHeader = false;
				closeElement();
				getMasterTransformationXslFoOutputter().getPageWriter().closeCurrentElement();
			} else

				if ("fo:list-item-label".equals(eltName)) {
					isInListItemLabel = false;
					closeElement();
					getMasterTransformationXslFoOutputter().getPageWriter().closeCurrentElement();
				} else

					if ("fo:table-column".equals(eltName)) {
						closeElement();
						getMasterTransformationXslFoOutputter().getPageWriter().closeCurrentElement();
					} else

						if ("fo:table".equals(eltName) || "fo:list-item-body".equals(eltName)) {
							// remove the element with all his children
							Element toRemove = remove();
							toRemove.getElementsContent().clear();
							getMasterTransformationXslFoOutputter().getPageWriter().closeCurrentElement();
						} else {
							// Table cell or table row, other fo object
							if (isInTableHeader || isInListItemLabel) {
								closedElt = closeElement();
							} else {
								closedElt = remove();
							}
							if (!"empty".equals(closedElt.getName())) {
								getMasterTransformationXslFoOutputter().getPageWriter().closeCurrentElement();
							}
						}

		}

	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#namespace(com.briviza.ics.transformation.fo.object.Namespace)
	 */
	@Override
	public void namespace(Namespace pNamespace) throws XPathException {
		// An element must already be open when a namespace arrives.
		Element current = getCurrentElement();
		// namespaces inside empty elements are not written
		if (!"empty".equals(current.getName())) {
			current.addNamespace(pNamespace);
			getMasterTransformationXslFoOutputter().callSaxonNamesSpace(pNamespace.getNamespaceCode(), pNamespace.getProperties());
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#startElement(com.briviza.ics.transformation.fo.object.Element)
	 */
	@Override
	public void startElement(Element pElement) throws XPathException {
		// Detect if we are on table-header or listItemLabel
		isInTableHeader = isInTableHeader || "fo:table-header".equals(pElement.getName());

		isInListItemLabel = isInListItemLabel || "fo:list-item-label".equals(pElement.getName());

		// These tags are held back and written only once text or another element follows.
		if ("empty".equals(pElement.getName()) || "types:b".equals(pElement.getName())) {
			keepOpenedTypesBOrEmptyElements(pElement);
		} else {
			// First we have to serialize all opened <empty> and <type> tags
			serializeAllTypesBAndEmptyElementAndEmptyCharactersInOpenedElement();

			// Then the new element
			addElement(pElement);
			if (!"empty".equals(pElement.getName())) {
				getMasterTransformationXslFoOutputter().getPageWriter().serializeSingleElement(pElement);
			}
		}

	}

}
