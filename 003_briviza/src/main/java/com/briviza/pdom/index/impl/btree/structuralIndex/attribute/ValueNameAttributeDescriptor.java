/*
 * Makes the shared attribute descriptor create value-name keys, so entries sort by value code
 * first, then name code, then ordpath.
 */
package com.briviza.pdom.index.impl.btree.structuralIndex.attribute;

import com.briviza.pdom.util.Ordpath;

/**
 * B-Tree descriptor for Value-Name Attribute key
 */
public final class ValueNameAttributeDescriptor extends IndexableAttributeDescriptor {

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("hiding")
	@Override
	public AttributeKey createAttributeKey(final short aAttrNSNameCode, final Ordpath aOrdpath, final int aAttrValueCode) {
		// The value code goes first here because the ValueNameAttributeKey constructor takes
		// value, name, ordpath.
		return new ValueNameAttributeKey(aAttrValueCode, aAttrNSNameCode, aOrdpath);
	}
}
