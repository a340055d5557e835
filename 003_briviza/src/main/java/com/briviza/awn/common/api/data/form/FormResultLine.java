/*
 * A result row made of an ordered list of cells plus an applicable flag, which starts true, a
 * category and a position. Cells are appended with addCell and read back through getCells, which
 * returns the live list. Equality and hashing look only at the cells, so two lines with a
 * different category, position or flag can still be equal.
 */
package com.briviza.awn.common.api.data.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a line of the result of the form request.
 * 
 */
public class FormResultLine implements Serializable {

    private static final long serialVersionUID = 7494939961060741132L;
    /** list of the content of the cell of the line. */
    private final List<FormResultCell> elements;

    /** Says whether the line is applicable or not. */
    private boolean applicable;

    /** category of the line */
    private String category;

    /** position of the line */
    private Integer position;

    /**
     * Constructor of the class.
     */
    public FormResultLine() {
        this.elements = new ArrayList<>();
        this.applicable = true;
    }

    public void addCell(final FormResultCell cell) {
        this.elements.add(cell);
    }

    @Override
    public boolean equals(final Object arg) {
        // Any other type, and null, falls through to Object.equals, which is identity and so gives
        // false.
        if (arg instanceof FormResultLine) {
            final FormResultLine other = (FormResultLine) arg;
            final List<FormResultCell> otherFormResultLineElems = other.elements;

            // Lines with different cell counts differ at once; after this check both iterators run
            // out together.
            if (this.elements.size() != otherFormResultLineElems.size()) {
                return false;
            }

            final Iterator<FormResultCell> itThisFormResultLineElems = this.elements.iterator();
            final Iterator<FormResultCell> itOtherFormResultLineElems = otherFormResultLineElems.iterator();

            while (itThisFormResultLineElems.hasNext() && itOtherFormResultLineElems.hasNext()) {
                final FormResultCell nextThisElem = itThisFormResultLineElems.next();
                final FormResultCell nextOtherElem = itOtherFormResultLineElems.next();

                // Cells are compared pairwise in order by value and link XML only, with names and
                // descriptions ignored; each cell value must be non-null here.
                if (!nextThisElem.getValue().equals(nextOtherElem.getValue())) {
                    return false;
                }
                // Together these three tests treat two null link contents as equal, a null against
                // a non-null as different, and otherwise compare the strings.
                if (nextThisElem.getLinkXmlContent() == null && nextOtherElem.getLinkXmlContent() != null) {
                    return false;
                }
                if (nextThisElem.getLinkXmlContent() != null && nextOtherElem.getLinkXmlContent() == null) {
                    return false;
                }
                if (nextThisElem.getLinkXmlContent() != null && nextOtherElem.getLinkXmlContent() != null) {
                    if (!nextThisElem.getLinkXmlContent().equals(nextOtherElem.getLinkXmlContent())) {
                        return false;
                    }
                }
            }
            return true;
        }
        return super.equals(arg);

    }

    public String getCategory() {
        return this.category;
    }

    public List<FormResultCell> getCells() {
        return this.elements;
    }

    /**
     * @return the position
     */
    public Integer getPosition() {
        return this.position;
    }

    @Override
    public int hashCode() {
        // Sums the value hash codes, which matches equals because equal lines hold equal values in
        // the same order; the sum ignores order, so cells "a","b" and "b","a" share a hash yet are
        // not equal.
        int hashCode = 0;

        for (final FormResultCell elem : this.elements) {
            hashCode += elem.getValue().hashCode();
        }
        return hashCode;
    }

    public boolean isApplicable() {
        return this.applicable;
    }

    public void setApplicable(final boolean applicable) {
        this.applicable = applicable;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(final Integer position) {
        this.position = position;
    }

}
