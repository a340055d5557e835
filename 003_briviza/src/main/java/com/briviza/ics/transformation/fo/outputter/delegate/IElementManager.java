package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;

/**
 * IElementManager interface
 * 
 */
public interface IElementManager {

	/**
	 * Add an attribute to element
	 * 
	 * @param pAttribute
	 *            the attribute
	 */
	public abstract void addAttribute(Attribute pAttribute);

	/**
	 * Add an element
	 * 
	 * @param pElt
	 *            element to be added
	 */
	public abstract void addElement(ElementContent pElt);

	/**
	 * Add an element
	 * 
	 * @param pElt
	 *            element to be added
	 * @param rollbackElement
	 *            element to rollback
	 */
	public abstract void addElement(ElementContent pElt, Element rollbackElement);

	/**
	 * Close and element and reorganize opened elements
	 * 
	 * @return the closed element
	 */
	public abstract Element closeElement();

	/**
	 * Get the current element
	 * 
	 * @return the current opened element
	 */
	public abstract Element getCurrentElement();

}
