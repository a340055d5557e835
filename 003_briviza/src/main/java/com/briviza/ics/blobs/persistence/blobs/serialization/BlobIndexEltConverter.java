/*
 * Converter that turns blob index entries into bytes and back for the B-tree. read must consume
 * fields in exactly the order write produces them. Every text uses the short-length and
 * two-byte-char format of BlobIndexEltKeyConverter, with -1 for null.
 */
package com.briviza.ics.blobs.persistence.blobs.serialization;

import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexElt;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexEltKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import xxl.core.io.converters.Converter;

/**
 * Writes a blob index entry: its key, the attachment flag, the node identifier, the content and
 * meta-information binary identifiers and the two titles, in that order.
 */
public class BlobIndexEltConverter extends Converter<Object> {

    private static final long serialVersionUID = 1L;

    @Override
    public Object read(DataInput dataInput, Object object) throws IOException {
        // The key comes first, read with the same converter that write uses for it.
        final BlobIndexEltKey key = (BlobIndexEltKey) BlobIndexEltKey.getConverter().read(dataInput);
        final boolean attached = dataInput.readBoolean();
        // A null text here becomes a null node rather than an empty NodeIdentifier.
        final String node = BlobIndexEltKeyConverter.readText(dataInput);
        try {
            final BinaryObjectIdentifier binary = binaryIdentifier(BlobIndexEltKeyConverter.readText(dataInput));
            final BinaryObjectIdentifier metainfo = binaryIdentifier(BlobIndexEltKeyConverter.readText(dataInput));
            // Java evaluates arguments left to right, so the first readText gives the main title
            // and the second the secondary title, as write stores them. Swapping the two calls
            // would swap the titles.
            return new BlobIndexElt(key.getBlobIdentifier(), attached, node == null ? null : new NodeIdentifier(node),
                    binary, metainfo, BlobIndexEltKeyConverter.readText(dataInput),
                    BlobIndexEltKeyConverter.readText(dataInput));
        } catch (BlobException e) {
            // the Converter signature allows only IOException
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void write(DataOutput output, Object object) throws IOException {
        final BlobIndexElt elt = (BlobIndexElt) object;
        BlobIndexEltKey.getConverter().write(output, elt.getIndexEltKey());
        output.writeBoolean(elt.getIsNodeAttached());
        // Absent identifiers and titles are written as length -1, so read can restore them as
        // null.
        BlobIndexEltKeyConverter.writeText(output, elt.getDocRefNode() == null ? null : elt.getDocRefNode().getIdentifier());
        BlobIndexEltKeyConverter.writeText(output,
                elt.getBinaryIdentifier() == null ? null : elt.getBinaryIdentifier().getIdentifier());
        BlobIndexEltKeyConverter.writeText(output,
                elt.getMetainfoIdentifier() == null ? null : elt.getMetainfoIdentifier().getIdentifier());
        BlobIndexEltKeyConverter.writeText(output, elt.getMainTitle());
        BlobIndexEltKeyConverter.writeText(output, elt.getSecondaryTitle());
    }

    /**
     * Keeps null as null; only a present text is wrapped.
     */
    private static BinaryObjectIdentifier binaryIdentifier(String identifier) throws BlobException {
        return identifier == null ? null : new BinaryObjectIdentifier(identifier);
    }
}
