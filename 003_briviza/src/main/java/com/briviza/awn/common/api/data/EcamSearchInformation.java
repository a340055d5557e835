/*
 * Collects titles as EcamSearchObject entries in a TreeSet, so they come back in ascending title
 * order and titles that compare equal are kept only once.
 */
package com.briviza.awn.common.api.data;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

public class EcamSearchInformation implements Serializable {

    private static final long serialVersionUID = 6768546214656819191L;
    private final SortedSet<EcamSearchObject> elements = new TreeSet<EcamSearchObject>();

    /**
     * A null title makes the new element's toString return null, which makes its compareTo throw
     * NullPointerException when the TreeSet compares it during add.
     */
    public void addElement(String title) {
        elements.add(new EcamSearchObject(title));
    }

    /**
     * Returns the live set rather than a copy, so changes made through it alter this object.
     */
    public SortedSet<EcamSearchObject> getElements() {
        return elements;
    }

    /**
     * The set is final and created at declaration, so the result depends only on whether at least
     * one element is present.
     */
    public boolean isExists() {
        boolean exists = false;
        if ((this.elements != null) && (elements.size() > 0)) {
            exists = true;
        }
        return exists;
    }

}
