/*
 * Streams the layout-master-set part of the XSL-FO output straight to the page writer as events
 * arrive, while also recording elements and attributes through the inherited tracking. Elements
 * named 'empty' or 'types:b' are passed to keepOpenedTypesBOrEmptyElements instead of being
 * written. Those held elements are flushed before the next ordinary element starts or before any
 * element ends. 'empty' elements are tracked but never written or closed in the page writer.
 * Character data is dropped, and a namespace reaches Saxon only once per tracked element.
 */
package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Characters;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.object.ElementContent;
import com.briviza.ics.transformation.fo.object.Namespace;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;

import java.util.List;

import net.sf.saxon.trans.XPathException;

public class LayoutMasterSetOutputter extends AbstractICSOutputter{

	public LayoutMasterSetOutputter(MasterTransformationXslFoOutputter outputter,
			List<ElementContent> elements) {
		super(outputter, elements);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.AbstractICSOutputter#attribute(com.briviza.ics.transformation.fo.object.Attribute)
	 */
	public void attribute(Attribute attribute) throws XPathException {
		// The attribute is recorded through addAttribute and written at once, so the tracked
		// element and the written output stay in step.
		addAttribute(attribute);
		getMasterTransformationXslFoOutputter().getPageWriter().serializeAttribute(attribute);
	}


	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.AbstractICSOutputter#characters(com.briviza.ics.transformation.fo.object.Characters)
	 */
	public void characters(Characters characters) throws XPathException {
		// Text inside this part is discarded: nothing is recorded or written.
		return;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.AbstractICSOutputter#endElement()
	 */
	public void endElement() throws XPathException {
		//serialize the pending 'types:b' and 'empty' elements before closing
		//an 'empty' element is not written, so it is not closed in the page writer
		serializeAllTypesBAndEmptyElementAndEmptyCharactersInOpenedElement();
		// closeElement returns the element being closed, and its name decides whether the page
		// writer must close it too.
		Element element = closeElement();
		if (!"empty".equals(element.getName()))
			getMasterTransformationXslFoOutputter().getPageWriter().closeCurrentElement();
	}

	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.AbstractICSOutputter#namespace(com.briviza.ics.transformation.fo.object.Namespace)
	 */
	public void namespace(Namespace namespace) throws XPathException {
		// When isEmpty() reports no open tracked element, there is nothing to attach the namespace
		// to, so it is ignored.
		if (!isEmpty())
		{
			Element element = getCurrentElement();
			if (!"empty".equals(element.getName()))
			{
				List<Namespace> existingNamespaces = element.getNamespaces();
				// A namespace already in the element's list is skipped, so a repeated declaration
				// is not passed to Saxon again.
				if (!existingNamespaces.contains(namespace))
				{
					element.addNamespace(namespace);
					getMasterTransformationXslFoOutputter().callSaxonNamesSpace(namespace.getNamespaceCode(), namespace.getProperties());
				}
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.briviza.ics.transformation.fo.outputter.delegate.AbstractICSOutputter#startElement(com.briviza.ics.transformation.fo.object.Element)
	 */
	public void startElement(Element element) throws XPathException {
		if ("empty".equals(element.getName()) || "types:b".equals(element.getName()))
			keepOpenedTypesBOrEmptyElements(element);
		else
		{
			// Held-back elements are flushed first so that they are written ahead of this new
			// element.
			serializeAllTypesBAndEmptyElementAndEmptyCharactersInOpenedElement();
			addElement(element);
			if (!"empty".equals(element.getName()))
				getMasterTransformationXslFoOutputter().getPageWriter().serializeSingleElement(element);
		}

	}

}
