package com.briviza.query.util;

import com.briviza.query.XMLQueryHelper;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A DOM source whose document is searched through its {@link XMLQueryHelper}; the query engine
 * wraps it with the XINI object model.
 */
public class XMLQueryHelperDOMSource extends DOMSource
{
	private final XMLQueryHelper mXMLQueryHelper;

	/**
	 * @param node the node; its document gives the helper
	 */
	public XMLQueryHelperDOMSource(final Node node)
	{
		this(node, null, null);
	}

	/**
	 * @param node the node
	 * @param systemId the system id
	 * @param xmlQueryHelper the helper, or null to ask the node's document for it
	 */
	public XMLQueryHelperDOMSource(final Node node, final String systemId, final XMLQueryHelper xmlQueryHelper)
	{
		super(node, systemId);
		if (xmlQueryHelper == null && node != null)
		{
			final Document document = node instanceof Document ? (Document) node : node.getOwnerDocument();
			mXMLQueryHelper = (XMLQueryHelper) document.getFeature(XMLQueryHelper.XML_QUERY_HELPER_FEATURE_NAME, null);
		}
		else
		{
			mXMLQueryHelper = xmlQueryHelper;
		}
	}

	public XMLQueryHelper getXMLQueryHelper()
	{
		return mXMLQueryHelper;
	}
}
