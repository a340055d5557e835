/*
 * Wraps one title string and orders objects by it, with toString returning the title so that the
 * ordering and the printed form match.
 */
package com.briviza.awn.common.api.data;

import java.io.Serializable;

public class EcamSearchObject implements Serializable, Comparable<EcamSearchObject> {

    private static final long serialVersionUID = 2734560469151110065L;
    private String title;

    /**
     * Leaves the title null until setTitle runs.
     */
    public EcamSearchObject() {
    }

    public EcamSearchObject(String title) {
        this.setTitle(title);
    }

    @Override
    public int compareTo(EcamSearchObject object) {
        // Negating other.compareTo(this) gives ascending title order, e.g. this "a" vs other "b"
        // gives -("b".compareTo("a")) = -1; a null title on either side throws
        // NullPointerException.
        return -object.toString().compareTo(this.toString());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }

}
