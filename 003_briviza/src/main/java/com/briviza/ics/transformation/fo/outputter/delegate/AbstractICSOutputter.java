package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.transformation.fo.object.Characters;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;

import java.util.List;

import net.sf.saxon.trans.XPathException;

/**
 * Abstract ICS Outputter handle open type b and open empty element
 * 
 */
public abstract class AbstractICSOutputter extends ElementManager implements ICSOutputter {

	private final MasterTransformationXslFoOutputter masterTransformationXslFoOutputter;

	/**
	 * Owned by the caller; entries stay in arrival order until the next flush.
	 */
	private final List<ElementContent> openedTypesBOrEmptyElements;

	/**
	 * Create new AbstractICSOutputter
	 * 
	 * @param pMasterTransformationXslFoOutputter
	 *            master outputter
	 * @param pOpenedTypesBOrEmptyElements
	 *            list of opened types b or open empty types b
	 */
	public AbstractICSOutputter(MasterTransformationXslFoOutputter pMasterTransformationXslFoOutputter, List<ElementContent> pOpenedTypesBOrEmptyElements) {
		super();
		this.masterTransformationXslFoOutputter = pMasterTransformationXslFoOutputter;
		this.openedTypesBOrEmptyElements = pOpenedTypesBOrEmptyElements;
	}

	/**
	 * Get the master ICS Outputter
	 * 
	 * @return the master transformation xslfo outputter
	 */
	protected MasterTransformationXslFoOutputter getMasterTransformationXslFoOutputter() {
		return masterTransformationXslFoOutputter;
	}

	/**
	 * Keep opened types b or empty tag in opened element and add them to writing in next <code>Characters</code> or <code>startElement</code>
	 * 
	 * @param pContent
	 *            the type b or empty element
	 */
	protected void keepOpenedTypesBOrEmptyElements(ElementContent pContent) {
		// Nothing is written here; the entry waits until
		// serializeAllTypesBAndEmptyElementAndEmptyCharactersInOpenedElement runs.
		openedTypesBOrEmptyElements.add(pContent);
	}

	/**
	 * Add to the element manager and serialized all opened types b and empty
	 * 
	 * @throws XPathException
	 *             {@link XPathException}
	 */
	protected void serializeAllTypesBAndEmptyElementAndEmptyCharactersInOpenedElement() throws XPathException {
		// Each pending entry is attached to the tree before it is written. Elements named "empty"
		// join the tree but are never written, and entries without subelements are treated as
		// Characters.
		for (ElementContent elt : openedTypesBOrEmptyElements) {
			addElement(elt);
			if (elt.hasSubElements() && !((Element) elt).getName().equals("empty")) {
				getMasterTransformationXslFoOutputter().getPageWriter().serializeElementAndSubElements(elt);
			} else if (!elt.hasSubElements()) {
				// empty characters
				getMasterTransformationXslFoOutputter().getPageWriter().serializeCharacters((Characters) elt);
			}
		}
		// Cleared so the next text or start tag does not write the same entries twice.
		openedTypesBOrEmptyElements.clear();
	}

}
