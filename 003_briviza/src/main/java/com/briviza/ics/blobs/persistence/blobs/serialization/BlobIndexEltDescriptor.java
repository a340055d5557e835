/*
 * Tells the generic B-tree code which converters to use: keys for the separator values in inner
 * nodes, and full entries for the stored objects.
 */
package com.briviza.ics.blobs.persistence.blobs.serialization;

import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexElt;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexEltKey;
import com.briviza.ics.blobs.persistence.btree.BTreeIndexEltDescriptor;

import xxl.core.io.converters.Converter;

/**
 * Converters of the blob index B-tree.
 */
public class BlobIndexEltDescriptor extends BTreeIndexEltDescriptor {

    @Override
    public Converter<Object> getBorderConverter() {
        // node borders are keys only
        return BlobIndexEltKey.getConverter();
    }

    /**
     * Leaf objects are whole BlobIndexElt entries.
     */
    @Override
    public Converter<Object> getObjectConverter() {
        return BlobIndexElt.getConverter();
    }
}
