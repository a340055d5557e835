package com.briviza.pdom.index.impl.btree.additionalDataIndex;

import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.index.impl.xxl.indexStructures.ReadOnlyQuickInterval1D;

import java.nio.ByteBuffer;
import java.util.Arrays;

import xxl.core.comparators.ComparableComparator;

/**
 * Representation of an additional data indexed element to be use with the BTree.
 *
 */
public class AdditionalDataIndexValue implements Comparable<AdditionalDataIndexValue> {

    /**
     * Inner descriptor.
     */
    private QuickInterval1D<AdditionalDataIndexKey> mDescriptor;

    /**
     * Original key of the value.
     */
    private final AdditionalDataIndexKey mAdditionalDataKey;

    /**
     * Original indexed node of the value (encoded in the index).
     */
    private final OrdpathNodeIdentification mNodeIdentification;

    /**
     * Original value of the additional data (encoded in the index).
     */
    private final byte[] mAdditionalDataValue;

    /**
     * Constructor.
     *
     * @param key The key to create
     * @param node The parent Ordpath of the value
     * @param additionalDataValue The index value of the additional data <code>node</code>
     */
    public AdditionalDataIndexValue(AdditionalDataIndexKey key,
            OrdpathNodeIdentification node, byte[] additionalDataValue) {
        super();
        this.mAdditionalDataKey = key;
        this.mNodeIdentification = node;
        // The array is stored by reference, not copied. Changing it after insertion changes this
        // value's ordering and equality.
        this.mAdditionalDataValue = additionalDataValue;
    }

    /**
     * @see Comparable#compareTo(Object)
     * @param b The object to compare
     * @return  < 0 if less than <b>b</b>, 0 if equals to <b>b</b> and > 0 if greater than <b>b</b>.
     */
    public int compareTo(AdditionalDataIndexValue b) {
        final int compareKeys = this.mAdditionalDataKey.compareTo(b.mAdditionalDataKey);
        if (compareKeys != 0) {
            return compareKeys;
        } else {
            // ByteBuffer.compareTo compares bytes as signed values, and a shorter prefix sorts
            // first. The node identification takes no part, so the same key and bytes compare as 0
            // for different nodes.
            return ByteBuffer.wrap(this.mAdditionalDataValue).compareTo(
                    ByteBuffer.wrap(b.mAdditionalDataValue));
        }
    }

    /**
     * Check equality with another object.
     *
     * @param obj Object to compare to
     * @return <code>true</code> if equal to <b>obj</b>, <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AdditionalDataIndexValue) {
            AdditionalDataIndexValue o = (AdditionalDataIndexValue) obj;
            // Agrees with compareTo: key and byte content decide, and the node identification is
            // ignored.
            return this.mAdditionalDataKey.compareTo(o.mAdditionalDataKey) == 0
                    && Arrays.equals(this.getAdditionalDataValue(), o.getAdditionalDataValue());
        }

        return false;
    }

    /**
     * Returns the additional data value.
     *
     * @return The inner index data value.
     */
    public byte[] getAdditionalDataValue() {
        // Returns the internal array, so changes by callers alter this value.
        return this.mAdditionalDataValue;
    }

    /**
     * Creates the internal descriptor.
     *
     * @return The descriptor
     */
    public QuickInterval1D<AdditionalDataIndexKey> getDescriptor() {
        // Built on the first call and cached. The key is final, so the cached descriptor always
        // matches it.
        if (this.mDescriptor == null) {
            this.mDescriptor = new ReadOnlyQuickInterval1D<>(this.mAdditionalDataKey,
                    new ComparableComparator<>());
        }

        return this.mDescriptor;
    }

    /**
     * Accessor to the inner key.
     *
     * @return The inner key.
     */
    public AdditionalDataIndexKey getElementKey() {
        return mAdditionalDataKey;
    }

    /**
     * Access to the inner parent Ordpath.
     *
     * @return The inner Ordpath
     */
    public OrdpathNodeIdentification getNodeIdentification() {
        return this.mNodeIdentification;
    }

    /**
     * @return The string representation of the object
     */
    @Override
    public String toString() {
        return "Additional data indexed element(" + this.mAdditionalDataKey + ", " + this.mNodeIdentification.toString() + ", " + this.getAdditionalDataValue().toString() + ")";
    }
}
