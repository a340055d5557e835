package com.briviza.ics.transformation.fo.object;

/**
 * Content of an element: a sub element or characters.
 */
public interface ElementContent {

	/**
	 * Returns the parent element if exists.
	 * 
	 * @return
	 */
	Element getParentElement();

	/**
	 * Indicates if this element content has sub elements.
	 * 
	 * @return
	 */
	boolean hasSubElements();

	/**
	 * Returns true if this element content must be hatched.
	 * 
	 * @return
	 */
	boolean isHatched();

	/**
	 * Set a flag which indicates if this element content must be hatched.
	 * 
	 * @param b
	 */
	void setHatched(boolean b);

	/**
	 * Sets the parent element.
	 * 
	 * @param parentElement
	 */
	void setParentElement(Element parentElement);

}
