/*
 * Tags a row by combining the tags of its entries in pairs through sumTag.
 */
package com.briviza.ops.publisher.composer.table;

import com.briviza.ops.publisher.composer.table.matrix.MatrixTag;

public enum RowTag implements MatrixTag {
    NULL(0),
    HAS_EMPTY(1),
    MIXTE(4),
    
    REAL(16),
    VIRTUAL(64),
    ;

    private int val = 0;

    private static boolean contains(int nb, int i) {
        return ((nb & i) - i == 0) || ((nb & 2 * i) - 2 * i == 0);
    }

    /**
     * Adding this.val to twice second.val keeps the two operands on separate bits, because every
     * value sits on an even bit. For example, REAL with REAL gives 48 and returns REAL, REAL with
     * VIRTUAL gives 144 and returns MIXTE, and HAS_EMPTY on either side wins.
     */
    public RowTag sumTag(RowTag second) {
        if (second == NULL) return this;
        if (this == NULL) return second;
        int testVirtual = this.val + 2 * second.val;
        if (contains(testVirtual, HAS_EMPTY.val)) return HAS_EMPTY;
        if (contains(testVirtual, MIXTE.val)) return RowTag.MIXTE;
        if (testVirtual == 3 * REAL.val) return REAL;
        if (testVirtual == 3 * VIRTUAL.val) return VIRTUAL;
        return MIXTE;
    }

    RowTag(int val) {
        this.val = val;
    }
}
