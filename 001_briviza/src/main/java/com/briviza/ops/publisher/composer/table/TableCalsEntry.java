/*
 * Wraps one CALS entry element and works out its span direction from the namest and morerows
 * attributes when constructed. A virtual copy shares the same element and points back to the real
 * entry through parent. The real or virtual flag becomes the entry's RowTag.
 */
package com.briviza.ops.publisher.composer.table;

import com.briviza.ops.publisher.composer.table.matrix.SpanAxis;

import org.jdom.Element;

public class TableCalsEntry {
    private boolean isVirtual = false;
    private Element entry = null;
    private SpanAxis spanAxis;
    private TableCalsEntry parent;

  
	@Override
    protected void finalize() throws Throwable {
        entry=null;
        spanAxis = null;
        parent = null;
        super.finalize();
    }
    /**
     * A missing morerows counts as 0, and a non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getMoreRows() {
        String moreRowsStr = entry.getAttributeValue(TableCalsNode.ATT_MOREROWS.toString());
        return (null != moreRowsStr) ? Integer.valueOf(moreRowsStr) : 0;
    }

    public String getColStart() {
        return entry.getAttributeValue(TableCalsNode.ATT_COL_ST.toString());
    }

    public String getColEnd() {
        return entry.getAttributeValue(TableCalsNode.ATT_COL_END.toString());
    }

    public String getColName() {
        return entry.getAttributeValue(TableCalsNode.ATT_COL_NAME.toString());
    }

    public Element getEntry() {
        return entry;
    }

    public SpanAxis getSpanAxis() {
        return spanAxis;
    }

    /**
     * The copy recomputes spanAxis from the shared element, so it always has the same span as this
     * entry.
     */
    public TableCalsEntry createVirtual() {
        TableCalsEntry virtual = new TableCalsEntry(entry, true);
        virtual.parent = this;
        return virtual;
    }

    public TableCalsEntry getParent() {
        return parent;
    }

    public RowTag getTag() {
        return isVirtual ? RowTag.VIRTUAL : RowTag.REAL;
    }

    public boolean hasColName() {
        return null != getColName();
    }

    public boolean isSpanned() {
        return SpanAxis.NONE != spanAxis;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public TableCalsEntry(Element entry) {
        this(entry, false);
    }

    /**
     * entry must be assigned first because the attribute getters read it. Bit 1 means namest is
     * present and bit 2 means morerows is above 0. For example, namest with morerows="2" gives 3,
     * which is BOTH, and morerows="0" alone gives 0, which is NONE.
     */
    public TableCalsEntry(Element entry, boolean isVirtual) {
        this.entry = entry;
        this.isVirtual = isVirtual;
        int mask = ((null != getColStart()) ? 1 : 0) + 2 * ((0 < getMoreRows()) ? 1 : 0);
        switch (mask) {
            case 0:
                spanAxis = SpanAxis.NONE;
                break;
            case 1:
                spanAxis = SpanAxis.HORIZONTAL;
                break;
            case 2:
                spanAxis = SpanAxis.VERTICAL;
                break;
            case 3:
                spanAxis = SpanAxis.BOTH;
                break;
        }
    }
}
