package com.briviza.pdom.index.impl.btree.structuralIndex.attribute;

import com.briviza.pdom.util.Ordpath;

/**
 * Key used by the b-tree in order to index efficiently
 */
public abstract class AttributeKey implements Comparable<AttributeKey> {

	/**
	 * Together these bounds cover every non-negative int. For codes inside that range, the
	 * subtraction in the compareTo implementations cannot overflow.
	 */
	public static final int MIN_VALUE_CODE = 0;

	public static final int MAX_VALUE_CODE = 0x7fffffff;

	/** Code of the nsname */
	protected final short mNSNameCode;

	/** Code of the attribute's value */
	protected final int mValueCode;

	/** Ordpath containing the attribute */
	protected final Ordpath mOrdpath;

	/**
	 * Constructor of an AttributeKey
	 * 
	 * @param aNSNameCode
	 * @param aValueCode
	 * @param aOrdpath
	 */
	public AttributeKey(final short aNSNameCode, final int aValueCode, final Ordpath aOrdpath) {
		this.mNSNameCode = aNSNameCode;
		this.mValueCode = aValueCode;
		this.mOrdpath = aOrdpath;
	}

	public short getAttrName() {
		return this.mNSNameCode;
	}

	public int getAttrValue() {
		return this.mValueCode;
	}

	public Ordpath getOrdpath() {
		return this.mOrdpath;
	}

	@Override
	public String toString() {
		// Prints the simple name of AttributeKey even for subclasses, because it uses
		// AttributeKey.class rather than getClass().
		return AttributeKey.class.getName().substring(AttributeKey.class.getName().lastIndexOf(".") + 1) + "(nsname-code=" + this.mNSNameCode + " value-code=" + this.mValueCode + " ordpath=" + this.mOrdpath + ")";
	}
}
