package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;

import java.util.Stack;

import net.sf.saxon.trans.XPathException;

/**
 * Base class of the writers serializing xsl-fo content through the page writer
 */
public abstract class AbstractFoContentWriter {

	/**
	 * the transformation which has instantiated this outputter
	 */
	protected MasterTransformationXslFoOutputter transformationXslFoOutputter;

	/**
	 * Default constructor.
	 * 
	 * @param outputter
	 *            the outputter which has instantiated this writer
	 */
	public AbstractFoContentWriter(MasterTransformationXslFoOutputter outputter) {
		transformationXslFoOutputter = outputter;
	}

	/**
	 * return the number of columns stored on top of the given stack
	 * 
	 * @return the number of columns or '0'
	 */
	protected final static short getNumberOfCols(Stack<Short> tablePosition) {
		// An empty stack or a null top gives 0. Example: stack [3, 5] with 5 on top returns 5.
		short numberOfCols = 0;
		Short nbCols = new Short("0");
		if (!tablePosition.empty()) {
			nbCols = tablePosition.peek();
		}
		if (null != nbCols) {
			numberOfCols = nbCols.shortValue();
		}
		return numberOfCols;
	}

	/**
	 * clean this object
	 */
	protected void clean() {
		// After clean, every method that writes through the outputter throws NullPointerException.
		transformationXslFoOutputter = null;
	}

	/**
	 * close the current element cached.
	 * 
	 * @throws XPathException
	 */
	protected final void closeElement() throws XPathException {
		// This closes whatever element the page writer has current, which need not be one created
		// by this writer.
		transformationXslFoOutputter.getPageWriter().closeCurrentElement();
	}

	/**
	 * create an attribute and serialize it in the page writer
	 * 
	 * @param attributeName
	 * @param attributeValue
	 * @throws XPathException
	 */
	protected final void createAttribute(String attributeName, String attributeValue) throws XPathException {
		// Name allocated with empty prefix and URI, so a qualified name such as "fo:block" is kept
		// whole as the local name.
		int nameCode = transformationXslFoOutputter.getNamePool().allocate("", "", attributeName);
		// 513 is the saxon type code of the created attribute
		Attribute attribute = new Attribute(nameCode, 513, 0, 0, attributeValue);
		transformationXslFoOutputter.getPageWriter().serializeAttribute(attribute);
	}

	/**
	 * create an element from a qname representation and serialize it
	 * in the page writer
	 * 
	 * @throws XPathException
	 */
	protected final void createElement(String name) throws XPathException {
		int namecode = transformationXslFoOutputter.getNamePool().allocate("", "", name);
		// Uses the same type code 513 as createAttribute.
		Element element = new Element(name, namecode, 513, 0, 0, transformationXslFoOutputter.getNamePool());
		transformationXslFoOutputter.getPageWriter().serializeSingleElement(element);
	}
}
