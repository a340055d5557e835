package com.briviza.ics.blobs.persistence.binary.serialization;

import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexElt;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexEltKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

import xxl.core.io.converters.Converter;

/**
 * Converter used to store/retrieve binary indexes.
 */
public class BinaryIndexEltConverter extends Converter<Object> {

    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 5238034061672379215L;

    /**
     * Builds an object according the data on the DataInput.
     *
     * @param dataInput the data input to read data from.
     * @param arg1      unused
     * @return the built object.
     * @throws java.io.IOException thrown in case of IO problem.
     */
    @Override
    public Object read(DataInput dataInput, Object arg1) throws java.io.IOException {
        BinaryIndexElt binaryIndexElt = null;

        // The key is read first through the key converter, so this order must mirror write: key,
        // type length, type chars, size, date, count.
        BinaryIndexEltKey binaryIndexEltKey = (BinaryIndexEltKey) BinaryIndexEltKey.getConverter().read(dataInput);

        // Create BinaryIndexContent
        String typeStr;
        // The length is a signed short, so a type only round-trips if it has at most 32767 chars.
        int typeSize = dataInput.readShort();
        StringBuilder typeStrBuffer = new StringBuilder(typeSize);
        for (int i = 0; i < typeSize; i++) {
            // Each char takes two bytes, matching writeChars on the write side.
            typeStrBuffer.append(dataInput.readChar());
        }
        typeStr = typeStrBuffer.toString();
        long binaryContentSize = dataInput.readLong();
        long lastModificationDate = dataInput.readLong();
        // Stored as milliseconds since the epoch, the value getTime produces in write.
        Date date = new Date(lastModificationDate);

        long nbBlobs = dataInput.readLong();

        // Create BinaryIndexElt
        binaryIndexElt = new BinaryIndexElt(binaryIndexEltKey, binaryContentSize, typeStr, date, nbBlobs);

        return binaryIndexElt;
    }

    /**
     * Serializes an object to a DataOutput.
     *
     * @param output the data output to write data to.
     * @param object the object to be written.
     * @throws java.io.IOException thrown in case of IO problem.
     */
    @Override
    public void write(DataOutput output, Object object) throws java.io.IOException {

        BinaryIndexEltKey.getConverter().write(output, ((BinaryIndexElt) object).getIndexEltKey());

        output.writeShort(((BinaryIndexElt) object).getType().length());
        // An empty type writes only the zero length, and read then loops zero times and gives "".
        if (((BinaryIndexElt) object).getType().length() > 0) {
            output.writeChars(((BinaryIndexElt) object).getType());
        }
        output.writeLong(((BinaryIndexElt) object).getBinaryContentSize());
        output.writeLong(((BinaryIndexElt) object).getLastModificationDate().getTime());
        // Any new field must be appended here and read back at the same point in read.
        output.writeLong(((BinaryIndexElt) object).getNbBlobsReferenced());
    }

}
