package com.briviza.ics.blobs.persistence.binary.serialization;

import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexElt;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexEltKey;
import com.briviza.ics.blobs.persistence.btree.BTreeIndexEltDescriptor;

import xxl.core.io.converters.Converter;

/**
 * Descriptor used to manage the binary index BTree.
 */
public class BinaryIndexEltDescriptor extends BTreeIndexEltDescriptor {

    /**
     * Returns BinaryIndexEltKey converter
     *
     * @return BinaryIndexEltKey converter
     */
    @Override
    public Converter<Object> getBorderConverter() {
        // Node borders are keys only, so separators are serialized with the key converter.
        return BinaryIndexEltKey.getConverter();
    }

    /**
     * Returns BinaryIndexElt converter
     *
     * @return BinaryIndexElt converter
     */
    @Override
    public Converter<Object> getObjectConverter() {
        // Entries are full index elements, stored with the element converter.
        return BinaryIndexElt.getConverter();
    }
}
