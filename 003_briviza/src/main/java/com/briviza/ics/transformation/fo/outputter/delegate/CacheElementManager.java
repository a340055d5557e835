package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cache Element Manager
 * 
 */
public class CacheElementManager implements IElementManager {

	/**
	 * currentElement is the last content added and may be a Characters leaf rather than an open
	 * element, so most methods resolve the open element through its parent.
	 */
	protected List<ElementContent> rootElements = new ArrayList<>();
	protected ElementContent currentElement;

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.IElementManager#addAttribute(com.briviza.ics.transformation.fo.object.Attribute)
	 */
	@Override
	public void addAttribute(Attribute pAttribute) {
		// For a Characters leaf the attribute goes to its parent; a leaf without a parent drops
		// it.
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
		// With nothing open the content becomes a root. Its parent is the rollback element, null
		// for the one-argument overload, and it is not added to that element's children.
		if (currentElement == null) {
			rootElements.add(pElt);
			pElt.setParentElement(rollbackElement);			
		} else
		// currentElement has subElements
		if (currentElement.hasSubElements()) {
			Element parent = (Element) currentElement;
			parent.addSubElement(pElt);
			pElt.setParentElement(parent);
		} else
		// currentElement is on of the root Element
		if (rootElements.contains(currentElement) || (currentElement != null && currentElement.getParentElement() == null)) {
			rootElements.add(pElt);
			pElt.setParentElement(rollbackElement);
		} else {
			// it's a characters element
			Element parent = currentElement.getParentElement();
			parent.addSubElement(pElt);
			pElt.setParentElement(parent);
		}
		// if pElt is an element update currentElement
		currentElement = pElt;
	}

	/**
	 * Clean all root elements and release them
	 */
	public void clean() {
		currentElement = null;
		for (ElementContent elt : rootElements) {
			// Only <b or empty>texte</b or empty> have no subelements
			if (elt.hasSubElements()) {
				((Element) elt).clean();
			}
		}
		// The list is dropped, not emptied, so this manager cannot be used again; reset keeps it
		// usable.
		rootElements = null;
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
				elt = currentElement.getParentElement();
			}
			if (elt != null) {
				elt.setToClose(true);
				// Closing a root leaves nothing open, so the next add starts a new root.
				if (rootElements.contains(elt)) {
					currentElement = null;
				} else {
					currentElement = elt.getParentElement();
				}
			} else {
				// A parentless leaf has no element to close; only the open state is cleared.
				currentElement = null;
			}

		}
		return elt;

	}

	/**
	 * Check if the current element contains in parent elements list the element with the give name.
	 * 
	 * @param pName
	 *            the name to search
	 * @return <code>true</code> if the current element contains in parent elements list the element with the given name
	 */
	public boolean currentElementContainsInParentElement(final String pName) {
		boolean found = false;
		Element parent;
		if (null != currentElement) {
			if (currentElement.hasSubElements()) {
				// Current element is an Element
				parent = (Element) currentElement;
			} else {
				// Current element is a Characters
				parent = currentElement.getParentElement();
			}
			// The starting element itself is tested too, not only its ancestors.
			while (parent != null && !found) {
				found = pName.equals(parent.getName());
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
				if (!rootElements.contains(currentElement)) {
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
	 * Get level of the specified element traversing upward from the open current element
	 * 
	 * @param pName
	 *            the target element
	 * @return deep of the element to the open current element
	 */
	public int getLevel(String pName) {
		// Returns -1 when the name is not found, when it matches only a root, or when the current
		// content is a leaf. Otherwise it counts the elements above the match: for A > B > C with
		// C current, getLevel("B") is 1.
		int deep = -1;
		boolean found = false;
		if (currentElement != null && currentElement.hasSubElements()) {
			Element elt = (Element) currentElement;
			while (elt != null) {
				if (found) {
					deep++;
				} else {
					if (elt.getName().equals(pName) && !rootElements.contains(elt)) {
						found = true;
						deep = 0;
					}
				}
				elt = elt.getParentElement();
			}
		}

		return deep;
	}

	/**
	 * Get root elements in a list
	 * 
	 * @return root elements in a list
	 */
	public List<ElementContent> getRootElements() {
		return rootElements;
	}

	/**
	 * Check if the root elements contain characters
	 * 
	 * @return true if characters are found
	 */
	public boolean isContainsCharacters() {
		boolean isTextual = false;
		Iterator<ElementContent> iter = rootElements.iterator();
		while (iter.hasNext() && !isTextual) {
			ElementContent elt = iter.next();
			if (!elt.hasSubElements()) {
				// it's one of the root element which is characters
				isTextual = true;
			} else {
				// Stops at the first root that is a leaf or holds characters.
				isTextual = ((Element) elt).hasCharacters();
			}
		}

		return isTextual;
	}

	/**
	 * Check if there is no root element
	 * 
	 * @return true if there is no root element
	 */
	public boolean isEmpty() {
		return rootElements.isEmpty();
	}

	/**
	 * Reset element and opened element
	 */
	public void reset() {
		// Empties the existing list in place, unlike clean.
		currentElement = null;
		rootElements.clear();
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
	public void updateCurrentElement(ElementContent pCurrentElement) {
		currentElement = pCurrentElement;
	}
}
