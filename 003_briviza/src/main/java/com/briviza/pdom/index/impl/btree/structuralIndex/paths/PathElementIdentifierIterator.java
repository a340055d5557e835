/*
 * Adapts a cursor of IndexablePathElement entries into an ordered iterator of their node
 * identifications. hasNext and remove are delegated to the cursor, and next unwraps each entry.
 */
package com.briviza.pdom.index.impl.btree.structuralIndex.paths;

import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.query.util.OrderedIterator;

import java.util.Iterator;

import xxl.core.cursors.Cursor;

/**
 * {@link Iterator} over XXL Iterator. Iterates over NodeIdentifications taken from all matching
 * {@link IndexablePathElement}.
 * 
 * 
 */
public class PathElementIdentifierIterator implements OrderedIterator<OrdpathNodeIdentification> {
	private final Iterator<IndexablePathElement> mIndexablePathElementIterator;

	public PathElementIdentifierIterator(final Cursor<IndexablePathElement> iIndexablePathElementIterator) {
		mIndexablePathElementIterator = iIndexablePathElementIterator;
	}

	public boolean hasNext() {
		return mIndexablePathElementIterator.hasNext();
	}

	public OrdpathNodeIdentification next() {
		// Output order is the cursor's order; each entry's key is dropped and only its
		// identification is returned.
		return mIndexablePathElementIterator.next().getIdentifier();
	}

	public void remove() {
		mIndexablePathElementIterator.remove();
	}
}
