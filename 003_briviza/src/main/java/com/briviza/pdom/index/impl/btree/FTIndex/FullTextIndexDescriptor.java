/*
 * Describes full-text index entries to the B-tree. The border converter writes a key as its token
 * code int followed by its Ordpath. The object converter writes a value as token code, long node
 * identifier and node Ordpath. getKeySize and getObjectSize count the bytes of those same fields,
 * so any change to a layout must be matched in its size method. The descriptor function gives the
 * tree each value's cached single-key interval from getDescriptor.
 */
package com.briviza.pdom.index.impl.btree.FTIndex;

import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.btree.IndexableDescriptor;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.index.impl.xxl.io.converters.OrdpathConverter;
import com.briviza.pdom.util.Ordpath;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import xxl.core.functions.Function;
import xxl.core.io.converters.Converter;

/**
 * Descriptor of {@link FullTextIndexKey} elements to deal with them in BTree index.
 * 
 */
public class FullTextIndexDescriptor extends
        IndexableDescriptor<FullTextIndexKey, FullTextIndexValue> {

    /**
     * Development flag telling if the implementation use variable length encoded numbers to encode Ordpath numbers.
     */
    private static final boolean DEV_USE_VARIABLE_LENGTH_NUMBERS = false;

    /**
     * @see IndexableDescriptor.IndexableDescriptor#getBorderConverter()
     */
    @Override
    public Converter<FullTextIndexKey> getBorderConverter() {
        return new OrdpathConverter<FullTextIndexKey>() {
            @Override
            public FullTextIndexKey read(DataInput dataInput, FullTextIndexKey ld)
                    throws IOException {
                // Fields are read back in the order write emits them: token code first, then the
                // Ordpath.
                final int fullTextCode = dataInput.readInt();
                final Ordpath ordpath = readOrdpath(dataInput);
                return new FullTextIndexKey(fullTextCode, ordpath);
            }

            @Override
            public void write(DataOutput dataOutput, FullTextIndexKey ld) throws IOException {
                dataOutput.writeInt(ld.getFullTextTokenCode());
                writeOrdpath(dataOutput, ld.getParentOrdpath());
            }
        };
    }

    /**
     * Return the QuickInterval1D{@literal <}FullTextIndexKey{@literal >} object representing the object.
     * 
     * @see IndexableDescriptor.IndexableDescriptor#getGetDescriptor()
     */
    @Override
    public Function<FullTextIndexValue, QuickInterval1D<FullTextIndexKey>> getGetDescriptor() {
        return new Function<FullTextIndexValue, QuickInterval1D<FullTextIndexKey>>() {
            @Override
            public QuickInterval1D<FullTextIndexKey> invoke(FullTextIndexValue arg) {
                return arg.getDescriptor();
            }
        };
    }

    /**
     * @see IndexableDescriptor.IndexableDescriptor#getKeySize(java.lang.Comparable)
     */
    @Override
    public int getKeySize(FullTextIndexKey ld) {
        // Sizes follow the border layout: four bytes for the int token, then one byte plus the
        // Ordpath's encoded bytes. For an Ordpath encoding to 3 bytes this gives 4 + 1 + 3 = 8.
        final int fullTextCodeSize = Integer.SIZE / Byte.SIZE;
        final int ordpathbufferlength = 1 + ld.getParentOrdpath().getEncodedBytes().length;

        return fullTextCodeSize + ordpathbufferlength;
    }

    /**
     * @see IndexableDescriptor.IndexableDescriptor#getObjectConverter()
     */
    @Override
    public Converter<FullTextIndexValue> getObjectConverter() {
        return new OrdpathConverter<FullTextIndexValue>() {
            @Override
            public void write(DataOutput dataOutput, FullTextIndexValue object) throws IOException {
                // The key's parent Ordpath is not written; only the node identification's Ordpath
                // is stored, after the token code and the long identifier.
                dataOutput.writeInt(object.getElementKey().getFullTextTokenCode());
                dataOutput
                        .writeLong(object.getNodeIdentification().getIdentifier());
                writeOrdpath(dataOutput, object.getNodeIdentification().getOrdpath());
            }

            @Override
            public FullTextIndexValue read(DataInput dataInput, FullTextIndexValue object)
                    throws IOException {

                final int fullTextCode = dataInput.readInt();
                final long nodeIdentification = dataInput.readLong();
                final Ordpath ordpath = readOrdpath(dataInput);
                // Both the rebuilt key and the node identification take the single stored Ordpath,
                // so a value whose key Ordpath differed from its node Ordpath comes back with the
                // node's one in both places.
                return new FullTextIndexValue(new FullTextIndexKey(fullTextCode, ordpath), new OrdpathNodeIdentification(nodeIdentification, ordpath));
            }
        };
    }

    /**
     * @see IndexableDescriptor.IndexableDescriptor#getObjectSize(java.lang.Object)
     */
    @Override
    public int getObjectSize(FullTextIndexValue value) {
        // Counts the object layout: 8 bytes for the long identifier, 4 for the token code, and one
        // byte plus the encoded Ordpath. With a 3-byte Ordpath this gives 8 + 4 + 1 + 3 = 16.
        final int nodeIdentification = Long.SIZE / Byte.SIZE;
        final int fullTextCodeSize = Integer.SIZE / Byte.SIZE;
        final int ordpathbufferlength = 1 + value.getNodeIdentification().getOrdpath().getEncodedBytes().length;

        return nodeIdentification + fullTextCodeSize + ordpathbufferlength;
    }
}
