/*
 * Tells the tree when a node is too full for one page: it adds a fixed 6 for the node to the
 * stored size of each entry and compares the total with the block size.
 */
package com.briviza.ics.blobs.persistence.btree;

import java.util.Iterator;

import xxl.core.indexStructures.ORTree;
import xxl.core.indexStructures.Tree;
import xxl.core.predicates.Predicate;

public class OverflowsPredicate extends Predicate<Object> {
	
	private static final long serialVersionUID = 1682692695621515402L;
	private final int blockSize;

	public OverflowsPredicate(int blockSize) {
		this.blockSize = blockSize;
	}

	@Override
	public boolean invoke(Object object) {
		Tree.Node node = (Tree.Node) object;
		Iterator it = node.entries();
		// fixed per-node overhead
		int maxPageCapacity = 6;
		if (node.level() > 0) {
			while (it.hasNext()) {
				ORTree.IndexEntry entry = (ORTree.IndexEntry) it.next();
				maxPageCapacity += BTreeIndexEltDescriptor.getPerstIndexEntrySize(entry);
			}
		} else {
			int maxEntrySize = 0;
			while (it.hasNext()) {
				IndexElt entry = (IndexElt) it.next();
				maxPageCapacity += entry.getPerstSize();
				maxEntrySize = entry.getMaxPerstSize();
			}
			// Leaves also add the max size of the last entry read, so entries of 100 and 120 whose
			// last max is 200 give 6+220+200=426.
			maxPageCapacity += maxEntrySize;
		}
		return maxPageCapacity > blockSize;
	}
}
