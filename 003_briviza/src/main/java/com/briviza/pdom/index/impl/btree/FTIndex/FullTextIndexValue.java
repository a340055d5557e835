package com.briviza.pdom.index.impl.btree.FTIndex;

import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.index.impl.xxl.indexStructures.ReadOnlyQuickInterval1D;

import xxl.core.comparators.ComparableComparator;

/**
 * Representation of an simple indexed element to be use with the BTree.
 *
 */
public class FullTextIndexValue implements Comparable<FullTextIndexValue> {

    /**
     * Inner descriptor.
     */
    private QuickInterval1D<FullTextIndexKey> mDesc;

    /**
     * Original key of the value.
     */
    private final FullTextIndexKey mFullTextKey;

    /**
     * Original parent node of the value (encoded in the index).
     */
    private final OrdpathNodeIdentification mParentNodeIdentification;

    /**
     * Constructor.
     *
     * @param key The key to create
     * @param parentElement The parent Ordpath of the value
     */

    public FullTextIndexValue(FullTextIndexKey key, OrdpathNodeIdentification parentElement) {
        // No null checks are made. compareTo and equals dereference both fields.
        super();
        this.mFullTextKey = key;
        this.mParentNodeIdentification = parentElement;
    }

    /**
     * @see Comparable#compareTo(Object)
     * @param b The object to compare
     * @return  < 0 if less than <b>b</b>, 0 if equals to <b>b</b> and > 0 if greater than <b>b</b>.
     */
    public int compareTo(FullTextIndexValue b) {
        // Values order by key, then by node identification. Values sharing a key stay distinct and
        // ordered.
        final int compareKeys = this.mFullTextKey.compareTo(b.mFullTextKey);
        if (compareKeys != 0) {
            return compareKeys;
        } else {
            return this.mParentNodeIdentification.compareTo(b.mParentNodeIdentification);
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
        if (obj instanceof FullTextIndexValue) {
            FullTextIndexValue o = (FullTextIndexValue) obj;
            // Keys are matched through compareTo because FullTextIndexKey defines no equals of its
            // own. Keys with the same token and equal-comparing Ordpaths therefore count as equal.
            return this.mFullTextKey.compareTo(o.mFullTextKey) == 0
                    && this.mParentNodeIdentification.equals(o.mParentNodeIdentification);
        }

        return false;
    }

    /**
     * Creates the internal descriptor.
     *
     * @return The descriptor
     */
    public QuickInterval1D<FullTextIndexKey> getDescriptor() {
        // Built on the first call and cached. The key is final, so the cached descriptor always
        // matches it.
        if (this.mDesc == null) {
            this.mDesc = new ReadOnlyQuickInterval1D<>(this.mFullTextKey, new ComparableComparator<>());
        }

        return this.mDesc;
    }

    /**
     * Accessor to the inner key.
     *
     * @return The inner key.
     */
    public FullTextIndexKey getElementKey() {
        return mFullTextKey;
    }

    /**
     * Access to the inner parent Ordpath.
     *
     * @return The inner Ordpath
     */
    public OrdpathNodeIdentification getNodeIdentification() {
        return mParentNodeIdentification;
    }

    /**
     * @return The string representation of the object
     */
    @Override
    public String toString() {
        return "FT indexed element(" + mFullTextKey + ", " + mParentNodeIdentification.toString() + ")";
    }

}
