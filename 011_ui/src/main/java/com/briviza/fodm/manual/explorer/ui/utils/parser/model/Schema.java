/*
 * Holds the element declarations read from a DTD, keyed by element name, and answers which
 * children and attributes a named element allows; unknown names yield null.
 */
package com.briviza.fodm.manual.explorer.ui.utils.parser.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Schema {

	private Map<String,Element> elements = new HashMap<String,Element>();

	public Map<String,Element> getElements() {
		return elements;
	}

	public void setElements(Map<String,Element> elements) {
		this.elements = elements;
	}

	public Element getElement(String nodeName) {
		return elements.get(nodeName);
	}
	
	public Map<String,String> getAllowedChildren(String nodeName) {
		Element elt = elements.get(nodeName);
		if (elt!=null) return elt.getChildren();
		return null;
	}
	
	public List<Attribute> getAllowedAttributes(String nodeName){
		Element elt = elements.get(nodeName);		
		if (elt!=null) {
			// Sorts the element's own attribute list in place, so the list returned is that live
			// list in Attribute's natural order.
			Collections.sort(elt.getAttributes());
			return elt.getAttributes();
		}
		return null;
	}
}
