package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

/**
 * A class which may clone itself.
 */
public interface Clonable extends Cloneable {
    /**
     * Returns a clone of this object, or throws PDOMException when one cannot be made.
     */
    Object getClone() throws PDOMException;
}
