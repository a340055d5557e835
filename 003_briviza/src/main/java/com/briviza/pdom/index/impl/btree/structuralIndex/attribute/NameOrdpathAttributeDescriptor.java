/*
 * Makes the shared attribute descriptor create and read back name-ordpath keys, so entries in its
 * B-tree sort by name code, then ordpath, then value code.
 */
package com.briviza.pdom.index.impl.btree.structuralIndex.attribute;

import com.briviza.pdom.util.Ordpath;

/**
 * B-Tree descriptor for Name-Ordpath Attribute key
 */
public final class NameOrdpathAttributeDescriptor extends IndexableAttributeDescriptor {

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("hiding")
	@Override
	public AttributeKey createAttributeKey(final short aAttrNSNameCode, final Ordpath aOrdpath, final int aAttrValueCode) {
		return new NameOrdpathAttributeKey(aAttrNSNameCode, aOrdpath, aAttrValueCode);
	}
}
