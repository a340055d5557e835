/*
 * Lets a Saxon element be built directly from a local name and an optional text value, which
 * getLocalPart and getStringValue then return in place of tree-based values.
 */
package com.briviza.ops.publisher.composer.effectivity;

import net.sf.saxon.tree.ElementImpl;

public class ConstructibleSaxElement extends ElementImpl {
	private String elementName;
	private String elementValue;

	public ConstructibleSaxElement(String localName, String elementValue) {
		super();
		this.elementName = localName;
		this.elementValue = elementValue;
	}
	
	public ConstructibleSaxElement(String localName) {
		// The element value stays null, so getStringValue returns null.
		this(localName, null);
	}

	public String getElementName() {
		return elementName;
	}

	public String getElementValue() {
		return elementValue;
	}
	
	public String getLocalPart() {
		return elementName;
	}
	
	public String getStringValue() {
		return elementValue;
	}
}
