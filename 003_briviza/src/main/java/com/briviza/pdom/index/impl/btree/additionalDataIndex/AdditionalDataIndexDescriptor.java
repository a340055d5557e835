/*
 * Tells the B-tree how additional-data entries are stored. A border key is written as its Ordpath
 * followed by its string key in writeUTF form. A value is written as the string key, a long node
 * identifier, the node Ordpath, an int byte count and the raw data bytes. The size methods add up
 * those same pieces, measuring the string with getSerialisedStringSize exactly as writeUTF encodes
 * it, so layout and size must change together. The descriptor function passes each value's cached
 * single-key interval to the tree.
 */
package com.briviza.pdom.index.impl.btree.additionalDataIndex;

import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.btree.IndexableDescriptor;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.index.impl.xxl.io.converters.OrdpathConverter;
import com.briviza.pdom.util.Ordpath;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import xxl.core.functions.Function;
import xxl.core.io.converters.Converter;

/**
 * Descriptor of this index.
 * 
 */
public class AdditionalDataIndexDescriptor extends
        IndexableDescriptor<AdditionalDataIndexKey, AdditionalDataIndexValue> {

    /**
     * Return an object converter for the border elements of the BTree.
     * 
     * @see IndexableDescriptor.IndexableDescriptor#getBorderConverter()
     */
    @Override
    public Converter<AdditionalDataIndexKey> getBorderConverter() {
        return new OrdpathConverter<AdditionalDataIndexKey>() {

            @Override
            public AdditionalDataIndexKey read(DataInput dataInput, AdditionalDataIndexKey ld)
                    throws IOException {
                // Reads in the same order write uses: Ordpath first, then the UTF string.
                final Ordpath nodeOrdpath = readOrdpath(dataInput);
                final String additionalDataKey = dataInput.readUTF();

                return new AdditionalDataIndexKey(nodeOrdpath, additionalDataKey);
            }

            @Override
            public void write(DataOutput dataOutput, AdditionalDataIndexKey ld)
                    throws IOException {
                writeOrdpath(dataOutput, ld.getOrdpath());
                dataOutput.writeUTF(ld.getKey());
            }
        };
    }

    /**
     * Return the {@link QuickInterval1D}{@literal <}{@link AdditionalDataIndexKey}{@literal >} object representing the object.
     * 
     * @see IndexableDescriptor.IndexableDescriptor#getGetDescriptor()
     */
    @Override
    public Function<AdditionalDataIndexValue, QuickInterval1D<AdditionalDataIndexKey>> getGetDescriptor() {
        return new Function<AdditionalDataIndexValue, QuickInterval1D<AdditionalDataIndexKey>>() {
            public QuickInterval1D<AdditionalDataIndexKey> invoke(AdditionalDataIndexValue arg) {
                return arg.getDescriptor();
            }
        };
    }

    /**
     * @see IndexableDescriptor.IndexableDescriptor#getKeySize(java.lang.Comparable)
     */
    @Override
    public int getKeySize(AdditionalDataIndexKey ld) {

        // One byte plus the encoded Ordpath, plus the writeUTF size of the key. Key "ab" with a
        // 4-byte Ordpath gives 1 + 4 + 4 = 9.
        return 1 + ld.getOrdpath().getEncodedBytes().length
                + this.getSerialisedStringSize(ld.getKey());
    }

    /**
     * Return an object converter for the elements of the BTree.
     * 
     * @see IndexableDescriptor.IndexableDescriptor#getObjectConverter()
     */
    @Override
    public Converter<AdditionalDataIndexValue> getObjectConverter() {
        return new OrdpathConverter<AdditionalDataIndexValue>() {
            @Override
            public void write(DataOutput dataOutput, AdditionalDataIndexValue object)
                    throws IOException {

                // The string key goes first here, unlike the border layout where the Ordpath
                // leads, and the key's own Ordpath is not written.
                dataOutput.writeUTF(object.getElementKey().getKey());
                dataOutput.writeLong(object.getNodeIdentification().getIdentifier());
                writeOrdpath(dataOutput, object.getNodeIdentification().getOrdpath());

                final byte[] additionalDataValue = object.getAdditionalDataValue();
                // The int length prefix lets read size the array exactly before filling it.
                dataOutput.writeInt(additionalDataValue.length);
                dataOutput.write(additionalDataValue);
            }

            @Override
            public AdditionalDataIndexValue read(DataInput dataInput, AdditionalDataIndexValue object)
                    throws IOException {

                final String additionalDataKey = dataInput.readUTF();
                final long docIdentifier = dataInput.readLong();
                // Only one Ordpath is stored, so the rebuilt key and the node identification both
                // get it.
                final Ordpath docId = readOrdpath(dataInput);

                // readFully blocks until the whole array is filled and throws EOFException if the
                // input ends first.
                final byte[] additionalDataValue = new byte[dataInput.readInt()];
                dataInput.readFully(additionalDataValue);

                return new AdditionalDataIndexValue(
                        new AdditionalDataIndexKey(docId, additionalDataKey),
                        new OrdpathNodeIdentification(docIdentifier, docId), additionalDataValue);
            }
        };
    }

    /**
     * @see IndexableDescriptor.IndexableDescriptor#getObjectSize(java.lang.Object)
     */
    @Override
    public int getObjectSize(AdditionalDataIndexValue value) {
        // Sums the value layout: writeUTF key size, 8-byte identifier, one byte plus encoded
        // Ordpath, 4-byte length and the data. Key "abc" (5), a 3-byte Ordpath and 10 data bytes
        // give 5 + 8 + 1 + 3 + 4 + 10 = 31.
        final int documenId = Long.SIZE / Byte.SIZE;
        final int parentOrdpathbufferlength = 1;

        return this.getSerialisedStringSize(value.getElementKey().getKey())
                + documenId
                + parentOrdpathbufferlength
                + value.getNodeIdentification().getOrdpath().getEncodedBytes().length
                + (Integer.SIZE / Byte.SIZE)
                + value.getAdditionalDataValue().length;

    }

    /**
     * Get the real size of a serialized string.
     * 
     * @param str The String to compute
     * @return The size of the serialised String
     */
    private int getSerialisedStringSize(String str) {
        // Measures by actually running writeUTF into memory. That counts the 2-byte length prefix
        // plus the modified UTF-8 bytes, so "abc" measures 5 and each non-ASCII character counts
        // two or three bytes.
        ByteArrayOutputStream bufOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(bufOutputStream);
        try {
            dataOutputStream.writeUTF(str);
            return bufOutputStream.size();
        } catch (IOException e) {
            // writeUTF raises UTFDataFormatException when the encoded string exceeds 65535 bytes.
            // That IOException is rethrown here as an AssertionError with the original as its
            // cause.
            final AssertionError assertionError = new AssertionError(
                    "Error while getting the size of serialised string [" + str + "].");
            assertionError.initCause(e);
            throw assertionError;
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (bufOutputStream != null) {
                    bufOutputStream.close();
                }
            } catch (IOException e) {
                // impossible
            }
        }
    }
}
