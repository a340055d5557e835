/*
 * Pairs a path element key with an ORDPATH node identification to form one B+ tree entry. Entries
 * sort first by key and then by identification. The entry lazily builds a single-key interval that
 * the tree uses as its descriptor.
 */
package com.briviza.pdom.index.impl.btree.structuralIndex.paths;

import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.index.impl.xxl.indexStructures.ReadOnlyQuickInterval1D;

import xxl.core.comparators.ComparableComparator;

/**
 * Insertable element for structural index. Ordered iterator over given cursor
 * iterates over all nodeIds of element that matches path element descriptor.
 * 
 * @see PathElementIdentifierIterator
 * 
 */
public final class IndexablePathElement implements Comparable<IndexablePathElement> {
	private final PathElementKey mPathElementKey;
	private final OrdpathNodeIdentification mIdentifier;
	/**
	 * Null until getDescriptor first runs, then reused for every later call.
	 */
	private QuickInterval1D<PathElementKey> mDesc;

	public IndexablePathElement(PathElementKey iKey, OrdpathNodeIdentification iIdentifier) {
		mPathElementKey = iKey;
		mIdentifier = iIdentifier;
	}

	/**
	 * When keys tie, the order falls back to the identification, so entries with equal keys still
	 * get a fixed place in the tree.
	 */
	public int compareTo(final IndexablePathElement iObject) {
		int lElementKeyCompare = mPathElementKey.compareTo(iObject.mPathElementKey);

		if (lElementKeyCompare != 0) {
			return lElementKeyCompare;
		}

		return mIdentifier.compareTo(iObject.mIdentifier);
	}

	public QuickInterval1D<PathElementKey> getDescriptor() {
		if (mDesc == null) {
			// Built from the key alone and ordered by the key's own compareTo.
			mDesc = new ReadOnlyQuickInterval1D<PathElementKey>(mPathElementKey, new ComparableComparator<PathElementKey>());
		}

		return mDesc;
	}

	public PathElementKey getElementKey() {
		return mPathElementKey;
	}

	public OrdpathNodeIdentification getIdentifier() {
		return mIdentifier;
	}

	public String toString() {
		return "path element(" + mPathElementKey + ", " + mIdentifier + ")";
	}
}
