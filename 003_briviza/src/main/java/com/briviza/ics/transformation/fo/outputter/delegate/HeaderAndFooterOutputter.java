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
 * Designated to handle page header and page footer
 * 
 */
public class HeaderAndFooterOutputter extends AbstractICSOutputter {

	/**
	 * Build a new HeaderAndFooterOutputter with master outputter and list of opened empty and types b elements
	 * 
	 * @param pMasterTransformationXslFoOutputter
	 *            master outputter
	 * @param pOpenedTypesBOrEmptyElements
	 *            list of types b or empty elements
	 */
	public HeaderAndFooterOutputter(MasterTransformationXslFoOutputter pMasterTransformationXslFoOutputter, List<ElementContent> pOpenedTypesBOrEmptyElements) {
		super(pMasterTransformationXslFoOutputter, pOpenedTypesBOrEmptyElements);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#attribute(com.briviza.ics.transformation.fo.object.Attribute)
	 */
	@Override
	public void attribute(Attribute pAttr) throws XPathException {
		// Attributes arriving before any element has been added are dropped, not written.
		if (!isEmpty()) {
			addAttribute(pAttr);
			getMasterTransformationXslFoOutputter().getPageWriter().serializeAttribute(pAttr);
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#characters(com.briviza.ics.transformation.fo.object.Characters)
	 */
	@Override
	public void characters(Characters pCharacters) throws XPathException {
		// Blank text is deferred with pending tags and written only if real text, a start tag or
		// an end tag follows.
		if (!pCharacters.getCharSequence().toString().trim().equals("")) {
			// First we have to serialize all opened <empty> and <type> tags
			serializeAllTypesBAndEmptyElementAndEmptyCharactersInOpenedElement();
			// Then the characters
			addElement(pCharacters);
			getMasterTransformationXslFoOutputter().getPageWriter().serializeCharacters(pCharacters);
		} else {
			keepOpenedTypesBOrEmptyElements(pCharacters);
		}

	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#endElement()
	 */
	@Override
	public void endElement() throws XPathException {
		// End events with an empty tree are ignored. Pending entries are flushed first so they
		// land inside the element being closed.
		if (!isEmpty()) {
			// First we have to write all open and not Written <empty> and <type> tags (without character)
			serializeAllTypesBAndEmptyElementAndEmptyCharactersInOpenedElement();

			Element toClose = closeElement();
			// "empty" elements are in the tree but never written, so they get no end tag.
			if (toClose != null && !"empty".equals(toClose.getName())) {
				getMasterTransformationXslFoOutputter().getPageWriter().closeCurrentElement();
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#namespace(com.briviza.ics.transformation.fo.object.Namespace)
	 */
	@Override
	public void namespace(Namespace pNamespace) throws XPathException {
		// do nothing

	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.ICSOutputter#startElement(com.briviza.ics.transformation.fo.object.Element)
	 */
	@Override
	public void startElement(Element pElement) throws XPathException {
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
