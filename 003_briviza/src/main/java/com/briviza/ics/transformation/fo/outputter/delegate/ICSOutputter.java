package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Characters;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.Namespace;

import net.sf.saxon.trans.XPathException;

/**
 * ICS Outputter interface
 * 
 */
public interface ICSOutputter {

	/**
	 * Process attribute
	 * 
	 * @param pAttr
	 *            the attribute
	 * @throws XPathException
	 *             {@link XPathException}
	 */
	public abstract void attribute(Attribute pAttr) throws XPathException;

	/**
	 * Process Characters
	 * 
	 * @param pCharacters
	 *            characters
	 * @throws XPathException
	 *             {@link XPathException}
	 */
	public abstract void characters(Characters pCharacters) throws XPathException;

	/**
	 * End element
	 * 
	 * @throws XPathException
	 *             {@link XPathException}
	 */
	public abstract void endElement() throws XPathException;

	/**
	 * Process namespace
	 * 
	 * @param pNamespace
	 * @throws XPathException
	 *             {@link XPathException}
	 */
	public abstract void namespace(Namespace pNamespace) throws XPathException;

	/**
	 * Start an element
	 * 
	 * @param pElement
	 *            element
	 * @throws XPathException
	 *             {@link XPathException}
	 */
	public abstract void startElement(Element pElement) throws XPathException;

}
