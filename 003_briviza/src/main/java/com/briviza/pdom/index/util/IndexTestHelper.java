package com.briviza.pdom.index.util;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.impl.PNodeListImpl;
import com.briviza.query.NodeIdentification;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the indexes back, to check them against the document.
 */
public class IndexTestHelper {

	private final Context mContext;

	/**
	 * @param context the context of an open store
	 * @throws PDOMException if the store cannot be read
	 */
	public IndexTestHelper(final Context context) throws PDOMException {
		mContext = context;
	}

	/**
	 * The full-text index keys each text by its parent element: this gives the text children of
	 * every element it holds.
	 *
	 * @return the text nodes of the full-text index, in document order
	 * @throws PDOMException if the index cannot be read
	 */
	public NodeList getIndexedTextNodes() throws PDOMException {
		final PNodeListImpl texts = new PNodeListImpl();
		final Iterator<NodeIdentification> elements = mContext.getIndexStorage().getTextIndex().getNodeIdentifications("*");
		while (elements.hasNext()) {
			final Node element = mContext.getDataServer().getNode(mContext.getDataServer().getPNodeImpl(elements.next().getIdentifier()));
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.TEXT_NODE) {
					texts.add(child);
				}
			}
		}
		return texts;
	}
}
