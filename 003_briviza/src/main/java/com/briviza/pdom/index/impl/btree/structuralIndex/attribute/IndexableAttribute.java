package com.briviza.pdom.index.impl.btree.structuralIndex.attribute;

import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.index.impl.xxl.indexStructures.ReadOnlyQuickInterval1D;

import xxl.core.comparators.ComparableComparator;

/**
 * Class to be stored in the {@link AttributeIndex}
 */
public final class IndexableAttribute implements Comparable<IndexableAttribute> {

	/** The attribute's key */
	private final AttributeKey mAttributeKey;

	/** Ordpath used to identify the attribute */
	private final OrdpathNodeIdentification mIdentifier;

	/** Low level interval descriptor of the attribute, for optimized comparison in the indices */
	private QuickInterval1D<AttributeKey> mDesc;

	/**
	 * Constructor of the IndexableAttribute class
	 * @param aAttributeKey
	 * @param aIdentifier
	 */
	public IndexableAttribute(final AttributeKey aAttributeKey, final OrdpathNodeIdentification aIdentifier) {
		this.mAttributeKey = aAttributeKey;
		this.mIdentifier = aIdentifier;
	}

	@Override
	public final int compareTo(final IndexableAttribute aIndexableAttribute) {
		// Ordering and equality in the tree depend on the key alone; the node identification is
		// ignored.
		return this.mAttributeKey.compareTo(aIndexableAttribute.mAttributeKey);
	}

	/**
	 * @return the attribute key
	 */
	public AttributeKey getAttributeKey() {
		return this.mAttributeKey;
	}

	/**
	 * Create a low level interval descriptor of the attribute, for optimized comparison in the indices
	 * 
	 * @return the low-level interval descriptor
	 */
	public QuickInterval1D<AttributeKey> getDescriptor() {
		if (this.mDesc == null) {
			// Built lazily and cached without synchronization. The key is final, so a cached
			// descriptor never goes stale.
			this.mDesc = new ReadOnlyQuickInterval1D<AttributeKey>(this.mAttributeKey, new ComparableComparator<AttributeKey>());
		}
		return this.mDesc;
	}

	/**
	 * @return the Ordpath identifying the attribute
	 */
	public OrdpathNodeIdentification getNodeIdentification() {
		return this.mIdentifier;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "attr(" + this.mAttributeKey + ", " + this.mIdentifier + ")";
	}
}
