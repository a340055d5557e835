package com.briviza.pdom.index.impl.btree.structuralIndex.attribute;

import com.briviza.pdom.util.Ordpath;

/**
 * Implementation of an Attribute Index key where we the value is the first criteria, the name second and the ordpath is a in addition a third criteria
 */
public class ValueNameAttributeKey extends AttributeKey {

	/**
	 * Constructor of an Attribute Key
	 * 
	 * @param aValueCode
	 * @param aNSNameCode
	 * @param aOrdpath
	 */
	public ValueNameAttributeKey(final int aValueCode, final short aNSNameCode, final Ordpath aOrdpath) {
		super(aNSNameCode, aValueCode, aOrdpath);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(final AttributeKey o) {
		int result;
		if (this == o) {
			result = 0;
		} else {
			// Sorts by value code, then name code, then ordpath, so all attributes with one value
			// are adjacent regardless of name.
			result = this.mValueCode - o.mValueCode;
			if (result == 0) {
				result = this.mNSNameCode - o.mNSNameCode;
				if (result == 0) {
					result = this.mOrdpath.compareTo(o.mOrdpath);
				}
			}
		}
		return result;
	}

}
