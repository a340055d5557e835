package com.briviza.pdom.index.impl.btree.structuralIndex.attribute;

import com.briviza.pdom.util.Ordpath;

/**
 * Implementation of an Attribute Index key where we merge name and ordpath into one data
 */
public final class NameOrdpathAttributeKey extends AttributeKey {

	/**
	 * Constructor of an Attribute Key
	 * 
	 * @param aNSNameCode
	 * @param aOrdpath
	 * @param aValueCode
	 */
	public NameOrdpathAttributeKey(final short aNSNameCode, final Ordpath aOrdpath, final int aValueCode) {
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
			// Sorts by name code, then ordpath, then value code. Short codes are widened to int,
			// so their difference cannot overflow.
			result = this.mNSNameCode - o.mNSNameCode;
			if (result == 0) {
				result = this.mOrdpath.compareTo(o.mOrdpath);
				if (result == 0) {
					result = this.mValueCode - o.mValueCode;
				}
			}
		}
		return result;
	}

}
