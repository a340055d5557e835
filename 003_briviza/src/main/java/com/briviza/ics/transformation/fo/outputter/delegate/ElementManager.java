package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Element Manager for transformation and cache delegate
 * 
 */
public class ElementManager implements IElementManager {

	/**
	 * Content under any of these ancestors is reported to the next page.
	 */
	private static final String[] ELEMENTS_TO_KEEP = { "fo:list-item-label", "fo:table-column", "fo:table-header" };

	private static final String[] ELEMENT_FO_TABLE = { "fo:table" };

	private List<ElementContent> rootsElement = new ArrayList<>();
	/**
	 * As in CacheElementManager, this may be a Characters leaf rather than an open element.
	 */
	private ElementContent currentElement;

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.IElementManager#addAttribute(com.briviza.ics.transformation.fo.object.Attribute)
	 */
	@Override
	public void addAttribute(Attribute pAttribute) {
		if (currentElement != null) {
			if (currentElement.hasSubElements()) {
				((Element) currentElement).addAttribute(pAttribute);
			} else if (currentElement.getParentElement() != null) {
				currentElement.getParentElement().addAttribute(pAttribute);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.IElementManager#addElement(com.briviza.ics.transformation.fo.object.ElementContent)
	 */
	@Override
	public void addElement(ElementContent pElt) {
		addElement(pElt, null);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.IElementManager#addElement(com.briviza.ics.transformation.fo.object.ElementContent, com.briviza.ics.transformation.fo.object.Element)
	 */
	@Override
	public void addElement(ElementContent pElt, Element rollbackElement) {

		// Same placement rules as CacheElementManager: root when nothing is open, child of an open
		// element, sibling of a leaf.
		if (currentElement == null) {
			rootsElement.add(pElt);
			pElt.setParentElement(rollbackElement);			
		} else
			// currentElement has subElements
			if (currentElement.hasSubElements()) {
				Element parent = (Element) currentElement;
				parent.addSubElement(pElt);
				pElt.setParentElement(parent);
			} else
				// currentElement is on of the root Element
				if (rootsElement.contains(currentElement) || (currentElement != null && currentElement.getParentElement() == null)) {
					rootsElement.add(pElt);
					pElt.setParentElement(rollbackElement);
				} else {
					// it's a characters element
					Element parent = currentElement.getParentElement();
					parent.addSubElement(pElt);
					pElt.setParentElement(parent);
				}
		// if pElt is an element update cuurentElement
		currentElement = pElt;
	}

	/**
	 * Clean all root elements and start with an empty list
	 */
	public void clean() {
		currentElement = null;
		if (rootsElement != null) {
			for (ElementContent elt : rootsElement) {
				// Only <b or empty>texte</b or empty> have no subelements
				if (elt.hasSubElements()) {
					((Element) elt).clean();
				}
			}
			// Unlike CacheElementManager, a fresh list replaces the old one, so the manager stays
			// usable.
			rootsElement = new ArrayList<>();
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.IElementManager#closeElement()
	 */
	@Override
	public Element closeElement() {
		Element elt = null;
		// if current is <b or empty>texte</b or empty> the elt is his parent
		if (currentElement != null) {
			if (currentElement.hasSubElements()) {
				elt = (Element) currentElement;
			} else {
				// A leaf here must have a parent; there is no null check before setToClose.
				elt = currentElement.getParentElement();
			}
			elt.setToClose(true);
			// The closed element stays in the tree, only flagged; closing a root leaves nothing
			// open.
			currentElement = elt.getParentElement();

		}
		return elt;

	}

	/**
	 * Check if the current element contains in parent elements list the fo:table element
	 * 
	 * @return <code>true</code> if the current element contains in parent elements list the fo:table element
	 */
	public boolean currentElementContainsFoTableInParentElement() {
		return elementContainsInParentElement(currentElement, ELEMENT_FO_TABLE);
	}

	/**
	 * Check if the specified element contains in parent elements list elements in parameters
	 * 
	 * @param pElement
	 *            the element content to test
	 * @param pKeysToFind
	 *            the elements to find
	 * @return <code>true</code> if the specified element contains in parent elements list elements in parameters
	 */
	public boolean elementContainsInParentElement(final ElementContent pElement, final String[] pKeysToFind) {
		boolean found = false;
		Element parent;
		if (null != pElement) {
			if (pElement.hasSubElements()) {
				// Current element is an Element
				parent = (Element) pElement;
			} else {
				// Current element is a Characters
				parent = pElement.getParentElement();
			}
			while (parent != null && !found) {
				// True as soon as the element or any ancestor has one of the given names.
				for (int i = 0; i < pKeysToFind.length && !found; i++) {
					found = pKeysToFind[i].equals(parent.getName());
				}
				parent = parent.getParentElement();
			}
		}
		return found;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.IElementManager#getCurrentElement()
	 */
	@Override
	public Element getCurrentElement() {
		Element elt = null;
		if (currentElement != null) {
			if (currentElement.hasSubElements()) {
				elt = (Element) currentElement;
			} else {
				// it must be a characters element
				// if root elt no parent, normally not as root characters does not exist
				if (!rootsElement.contains(currentElement)) {
					elt = currentElement.getParentElement();
				}

			}
		}
		return elt;
	}

	/**
	 * Get current content
	 * 
	 * @return current content
	 */
	public ElementContent getCurrentElementContent() {
		return currentElement;
	}

	/**
	 * Get first element
	 * 
	 * @return first element
	 */
	public Element getFirstElement() {
		Element elt = null;
		if (!isEmpty()) {
			ElementContent eltC = rootsElement.get(0);
			if (eltC.hasSubElements()) {
				elt = (Element) eltC;
			} else {
				// When the first root is a leaf, this is its parent, possibly a rollback element
				// or null.
				elt = eltC.getParentElement();
			}

		}

		return elt;
	}

	/**
	 * Get root elements in a list
	 * 
	 * @return root elements in a list
	 */
	public List<ElementContent> getRootElements() {
		return rootsElement;
	}

	/**
	 * Check if current opened element have to be reported in next page
	 * 
	 * @return true if current opened element have to be reported in next page
	 */
	public boolean isCurrentOpenedElementHaveToBeReportInNextPage() {
		return elementContainsInParentElement(currentElement, ELEMENTS_TO_KEEP);
	}

	/**
	 * Check if a element contained in param has to be reported in next page
	 * 
	 * @param pElt
	 *            the tested element
	 * @return true if a element contained in param has to be reported in next page
	 */
	public boolean isElementHaveToBeReportInNextPage(final ElementContent pElt) {
		return elementContainsInParentElement(pElt, ELEMENTS_TO_KEEP);
	}

	/**
	 * Check if there is no root element
	 * 
	 * @return true if there is no root element
	 */
	public boolean isEmpty() {

		return rootsElement.size() == 0;
	}

	/**
	 * Remove current element and returns it after removing the parent element
	 * 
	 * @return the element removed
	 */
	public Element remove() {
		Element elt = null;
		// if current is <b or empty>texte</b or empty> the elt is his parent
		if (currentElement != null) {
			if (currentElement.hasSubElements()) {
				elt = (Element) currentElement;
			} else {
				elt = currentElement.getParentElement();
			}

			// A root element is taken from the root list; otherwise it is detached from its
			// parent.
			Element parent = elt.getParentElement();
			if (rootsElement.remove(elt)) {
				parent = null;
			} else if (parent != null) {
				parent.getElementsContent().remove(elt);
				elt.setParentElement(null);
			}

			// The returned element is already cleaned; callers read only its name.
			elt.clean();
			// Null after removing a root, so the next add starts a new root.
			currentElement = parent;
		}
		return elt;
	}

	/**
	 * Set attributes to the current opened element
	 * 
	 * @param pAttributes
	 *            set of attributes
	 */
	public void setAttributes(Map<String, Attribute> pAttributes) {
		if (currentElement != null) {
			if (currentElement.hasSubElements()) {
				((Element) currentElement).setAttributes(pAttributes);
			} else if (currentElement.getParentElement() != null) {
				currentElement.getParentElement().setAttributes(pAttributes);
			}
		}

	}

	/**
	 * Update current element
	 * 
	 * @param pCurrentElement
	 *            the current element to be set
	 */
	public void setCurrentElementContent(ElementContent pCurrentElement) {
		this.currentElement = pCurrentElement;
	}

}
