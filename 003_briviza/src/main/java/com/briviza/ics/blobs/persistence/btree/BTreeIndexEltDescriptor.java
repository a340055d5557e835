/*
 * Supplies the storage rules an ORTree-based B+Tree index needs for elements that implement
 * IndexElt: the descriptor function and the node overflow and underflow tests, with both
 * converters left to subclasses. The descriptor function turns each element into an interval built
 * from its key. The size helper here is shared by both node predicates to measure inner-node
 * entries.
 */
package com.briviza.ics.blobs.persistence.btree;

import xxl.core.comparators.ComparableComparator;
import xxl.core.functions.Function;
import xxl.core.indexStructures.ORTree;
import xxl.core.io.converters.Converter;
import xxl.core.predicates.Predicate;
import xxl.core.util.Interval1D;

public abstract class BTreeIndexEltDescriptor implements com.briviza.ics.blobs.persistence.btree.IndexableDescriptor {

	/**
	 * An inner-node entry's size is the stored sizes of both interval borders plus 8, so borders
	 * of 20 and 30 bytes give 58.
	 */
	public static int getPerstIndexEntrySize(ORTree.IndexEntry indexEntry) {
		Interval1D interval = (Interval1D) indexEntry.descriptor();
		IndexEltKey lowerBound = (IndexEltKey) interval.border(false);
		IndexEltKey higherBound = (IndexEltKey) interval.border(true);
		return lowerBound.getPerstSize() + higherBound.getPerstSize() + 8/* Reference */;
	}
	
	@Override
	public abstract Converter<Object> getBorderConverter();
	
	@Override
	public Function<?, ?> getGetDescriptor() {
		return new GetDescriptorFctt();
	}

	@Override
	public abstract Converter<Object> getObjectConverter();
	
	@Override
	public Predicate<?> getOverflows(final int blockSize, double splitRatio) {
		return new OverflowsPredicate(blockSize);
	}
	
	@Override
	public Predicate<?> getUnderflows(final int blockSize, final double splitRatio) {
		return new UnderflowsPredicate(blockSize, splitRatio);
	}
	
	
	/**
	 * Builds the descriptor (an interval on the element key) of an indexed element.
	 */
	private static class GetDescriptorFctt extends Function<Object, Object>{

		/** Explicitly-defined serial version UID. */
		private static final long serialVersionUID = 8481269029037594679L;


		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object invoke(final Object object) {
			IndexEltKey indexEltKey = ((IndexElt) object).getIndexEltKey();
			return new Interval1D(indexEltKey, ComparableComparator.STRING_COMPARATOR);
		}
	}
	

}
