package com.briviza.pdom.index.impl.btree.FTIndex;

import com.briviza.pdom.util.Ordpath;

/**
 * Key for the full-text index BTree.
 * 
 */
public class FullTextIndexKey implements Comparable<FullTextIndexKey> {

    /** The token code */
    protected final int mFullTextTokenCode;

    /** The parent Ordpath */
    protected final Ordpath mParentOrdpath;

    /**
     * Constructor.
     * 
     * @param token The full-text token code
     * @param parentNode The parent node id
     */
    public FullTextIndexKey(int token, Ordpath parentNode) {
        // Neither field is checked. A null Ordpath throws NullPointerException once compareTo
        // reaches it for equal token codes.
        this.mFullTextTokenCode = token;
        this.mParentOrdpath = parentNode;
    }

    /**
     * @see Comparable#compareTo(Object)
     * @param b The objet to compare
     * @return {@literal <} 0 if less than <b>b</b>, 0 if equals to <b>b</b> and {@literal >} 0 if greater than <b>b</b>.
     * 
     */
    public int compareTo(FullTextIndexKey b) {
        if (this == b) {
            return 0;
        } else {
            // Keys order by token code first, then by parent Ordpath. All keys of one token
            // therefore sit together, sorted by Ordpath.
            final int tokenDiff = mFullTextTokenCode - b.mFullTextTokenCode;
            if (tokenDiff == 0) {
                return mParentOrdpath.compareTo(b.mParentOrdpath);
            } else {
                return tokenDiff;
            }
        }
    }

    /**
     * Accessor to the inner full-text token code.
     * 
     * @return The inner token
     */
    public int getFullTextTokenCode() {
        return this.mFullTextTokenCode;
    }

    /**
     * Accesoor to the parent.
     * 
     * @return The parent Odrpath
     */
    public Ordpath getParentOrdpath() {
        return mParentOrdpath;
    }

}
