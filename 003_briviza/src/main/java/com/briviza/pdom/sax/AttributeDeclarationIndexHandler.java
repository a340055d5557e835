/*
 * Callback that takes one attribute declaration at a time, given as element name, attribute name,
 * type, mode and value. FilterIndexHandler forwards its attributeDecl calls here unfiltered.
 */
package com.briviza.pdom.sax;

import com.briviza.pdom.PDOMException;

import org.xml.sax.SAXException;

/**
 * Handle attribute declaration event
 * 
 */
public interface AttributeDeclarationIndexHandler {

	void attributeDecl(String eName, String aName, String type, String mode,
			String value) throws SAXException, PDOMException;
}
