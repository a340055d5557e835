package com.briviza.pdom.index.impl.btree.additionalDataIndex;

import com.briviza.pdom.util.Ordpath;

/**
 * Key for the additional data index BTree.
 * 
 */
public class AdditionalDataIndexKey implements Comparable<AdditionalDataIndexKey> {

    /** The additionalData key */
    private final String mKey;

    /** The parent Ordpath */
    private final Ordpath mOrdpath;

    /**
     * Constructor.
     * 
     * @param ordpath The parent node id
     * @param key The additional data index key
     */
    public AdditionalDataIndexKey(Ordpath ordpath, String key) {
        // Neither field is checked. compareTo dereferences both, so nulls fail on comparison.
        this.mOrdpath = ordpath;
        this.mKey = key;
    }

    /**
     * @see Comparable#compareTo(Object)
     * @param b The objet to compare
     * @return {@literal <} 0 if less than <b>b</b>, 0 if equals to <b>b</b> and {@literal >} 0 if greater than <b>b</b>.
     * 
     */
    public int compareTo(AdditionalDataIndexKey b) {
        if (this == b) {
            return 0;
        } else {
            // Keys order by Ordpath first, then by key string, so all entries of one node sit
            // together. Strings compare by UTF-16 code units via String.compareTo.
            final int compare = this.mOrdpath.compareTo(b.mOrdpath);
            if (compare == 0) {
                return this.mKey.compareTo(b.mKey);
            } else {
                return compare;
            }
        }
    }

    /**
     * Accessor to the inner additional data key.
     * 
     * @return The inner key
     */
    public String getKey() {
        return this.mKey;
    }

    /**
     * Accesoor to the parent.
     * 
     * @return The parent Odrpath
     */
    public Ordpath getOrdpath() {
        return mOrdpath;
    }

    @Override
    public String toString() {
        return "AdditionalDataIndexKey [mOrdpath=" + mOrdpath + ", mKey=" + mKey + "]";
    }

}
