/*
 * Adapts a Saxon sequence of XININodeWrapper items into an Iterator of their node identifications.
 * It reads one item ahead so that hasNext can answer without consuming anything. The constructor
 * fetches the first item, and each call to next hands back the fetched value and reads the next
 * one. An empty sequence, or a first node with a null identification, gives hasNext false from the
 * start.
 */
package com.briviza.query.optimize;

import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;
import com.briviza.query.dom.XININodeWrapper;

import java.util.Iterator;

import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

public class OptimizedItemToNodeIdIterator implements Iterator<NodeIdentification> {

	private final SequenceIterator itemSequenceIterator;
	private boolean hasNext;
	private NodeIdentification current;

	public OptimizedItemToNodeIdIterator(SequenceIterator sequenceIterator) throws XPathException, XMLQueryException {
		itemSequenceIterator = sequenceIterator;
		// prefetch the first item
		if ( itemSequenceIterator.next() != null ) {
			// Every item is cast to XININodeWrapper, so the sequence must hold only such wrappers.
			current = ((XININodeWrapper)itemSequenceIterator.current()).getNodeIdentification();
		}
		hasNext = current != null;
	}

	public SequenceIterator getSequenceIterator() {
		return itemSequenceIterator;
	}
	
	@Override
	public boolean hasNext() {
		return hasNext;
	}

	@Override
	public NodeIdentification next() {
		NodeIdentification rValue = current;
		try {
			XININodeWrapper wrapper = (XININodeWrapper)itemSequenceIterator.next(); 
			if ( wrapper != null ) {
				try {
					current = wrapper.getNodeIdentification();
				} catch (XMLQueryException e) {
					// DynamicError is an XPathException, so the enclosing catch also turns this
					// into an IllegalStateException and ends iteration.
					throw new DynamicError(e);
				}
			} else {
				current = null;
			}
			// hasNext follows whether a wrapper was read. A wrapper whose identification is null
			// still counts as a next element.
			hasNext = wrapper != null;
		} catch (XPathException e) {
			// If reading ahead throws, iteration ends and the error is passed on unchecked.
			hasNext = false;
			current = null;
			throw new IllegalStateException(e);
		}
		return rValue;
	}

	@Override
	public void remove() {
		// Removal is refused because the underlying Saxon sequence gives no way to delete items.
		throw new UnsupportedOperationException();
	}
}
