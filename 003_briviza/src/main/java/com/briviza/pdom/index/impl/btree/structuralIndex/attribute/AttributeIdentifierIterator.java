/*
 * Turns an iterator over indexed attributes into an ordered iterator of their ordpath node
 * identifiers. Each call to next takes one attribute and returns its identifier, while hasNext and
 * remove are handed straight to the wrapped iterator, so the order is whatever the source gives.
 */
package com.briviza.pdom.index.impl.btree.structuralIndex.attribute;

import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.query.NodeIdentification;
import com.briviza.query.util.OrderedIterator;

import java.util.Iterator;

public class AttributeIdentifierIterator implements OrderedIterator<NodeIdentification> {

	private final Iterator<IndexableAttribute> mIndexableAttributeIterator;

	public AttributeIdentifierIterator(Iterator<IndexableAttribute> iterator) {
		this.mIndexableAttributeIterator = iterator;
	}

	@Override
	public boolean hasNext() {
		return this.mIndexableAttributeIterator.hasNext();
	}

	@Override
	public OrdpathNodeIdentification next() {
		IndexableAttribute indexableAttribute = this.mIndexableAttributeIterator.next();
		return indexableAttribute.getNodeIdentification();
	}

	@Override
	public void remove() {
		this.mIndexableAttributeIterator.remove();
	}

}
