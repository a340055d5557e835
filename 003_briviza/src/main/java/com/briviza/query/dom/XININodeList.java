package com.briviza.query.dom;

import java.util.List;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.VirtualNode;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceExtent;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM node list over the DOM nodes of a query result.
 */
public class XININodeList implements NodeList {

	private final List<Node> nodes;

	/**
	 * @param nodes the DOM nodes
	 */
	@SuppressWarnings("unchecked")
	public XININodeList(@SuppressWarnings("rawtypes") final List nodes) {
		this.nodes = nodes;
	}

	/**
	 * @param sequence a sequence of wrapped DOM nodes
	 * @return the list of the DOM nodes
	 * @throws XPathException if an item is not a wrapped DOM node
	 */
	public static XININodeList checkAndMake(final SequenceExtent sequence) throws XPathException {
		final List<Node> nodes = new java.util.ArrayList<Node>(sequence.getLength());
		final SequenceIterator iterator = sequence.iterate(null);
		for (Item item = iterator.next(); item != null; item = iterator.next()) {
			if (!(item instanceof VirtualNode && ((VirtualNode) item).getUnderlyingNode() instanceof Node)) {
				throw new DynamicError("Supplied sequence contains an item that is not a wrapped DOM Node");
			}
			nodes.add((Node) ((VirtualNode) item).getUnderlyingNode());
		}
		return new XININodeList(nodes);
	}

	@Override
	public int getLength() {
		return nodes.size();
	}

	@Override
	public Node item(final int index) {
		return index < 0 || index >= nodes.size() ? null : nodes.get(index);
	}
}
