/*
 * Tells the tree when a node holds too little by comparing a size sum with a fraction of the
 * block. The sum is found the same way as in OverflowsPredicate: 6 plus each entry's stored size,
 * plus the last entry's max size on leaves.
 */
package com.briviza.ics.blobs.persistence.btree;

import java.util.Iterator;

import xxl.core.indexStructures.ORTree;
import xxl.core.indexStructures.Tree;
import xxl.core.predicates.Predicate;

public class UnderflowsPredicate extends Predicate<Object> {

	private static final long serialVersionUID = 7990871412045875124L;
	private final int blockSize;
	private final double splitRatio;

	public UnderflowsPredicate(int blockSize, double splitRatio) {
		this.blockSize = blockSize;
		this.splitRatio = splitRatio;
	}

	@Override
	public boolean invoke(Object object) {
		Tree.Node node = (Tree.Node) object;
		Iterator it = node.entries();
		// fixed per-node overhead
		int minPageCapacity = 6;
		if (node.level() > 0) {
			while (it.hasNext()) {
				ORTree.IndexEntry entry = (ORTree.IndexEntry) it.next();
				minPageCapacity += BTreeIndexEltDescriptor.getPerstIndexEntrySize(entry);
			}
		} else {
			int maxEntrySize = 0;
			while (it.hasNext()) {
				IndexElt entry = (IndexElt) it.next();
				minPageCapacity += entry.getPerstSize();
				maxEntrySize = entry.getMaxPerstSize();
			}
			minPageCapacity += maxEntrySize;
		}
		// With a 4096 block and a ratio of 0.5 the limit is 2048, so a leaf totalling 426
		// underflows, and an empty leaf totals 6.
		return minPageCapacity < splitRatio * blockSize;
	}
}
