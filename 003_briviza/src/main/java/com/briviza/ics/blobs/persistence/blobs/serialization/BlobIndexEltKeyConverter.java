package com.briviza.ics.blobs.persistence.blobs.serialization;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexEltKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import xxl.core.io.converters.Converter;

/**
 * Writes a blob index key as its identifier: a short char count, then the chars.
 */
public class BlobIndexEltKeyConverter extends Converter<Object> {

    private static final long serialVersionUID = 1L;

    @Override
    public Object read(DataInput dataInput, Object object) throws IOException {
        try {
            return new BlobIndexEltKey(new BlobIdentifier(readText(dataInput)));
        } catch (BlobException e) {
            // the Converter signature allows only IOException
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void write(DataOutput output, Object object) throws IOException {
        writeText(output, ((BlobIndexEltKey) object).getBlobIdentifier().getIdentifier());
    }

    /**
     * Reads a text written by writeText (null for a length of -1).
     */
    static String readText(DataInput dataInput) throws IOException {
        final int length = dataInput.readShort();
        if (length < 0) {
            return null;
        }
        final StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(dataInput.readChar());
        }
        return text.toString();
    }

    /**
     * Writes a short char count (-1 for null), then two bytes per char.
     */
    static void writeText(DataOutput output, String text) throws IOException {
        if (text == null) {
            output.writeShort(-1);
        } else {
            output.writeShort(text.length());
            output.writeChars(text);
        }
    }
}
