/*
 * Stores one Ordpath as a single length byte followed by its encoded bytes, keeping byteCount
 * equal to one plus the encoded length whenever the ordpath is read or replaced.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.util.Ordpath;

import java.nio.ByteBuffer;

public final class OrdpathData extends StorableData
{
    public static final int ORDPATH_LENGTH_SIZE = 1;

    private Ordpath ordpath;

    public OrdpathData(final DataPage<StorableData> dataPage)
    {
        super(dataPage);
        super.byteCount = ORDPATH_LENGTH_SIZE;
        ordpath = null;
    }

    public OrdpathData(final DataPage<StorableData> dataPage, final Ordpath ordpath)
            throws PDOMException
    {
        super(dataPage);
        super.byteCount = ORDPATH_LENGTH_SIZE;
        setOrdpath(ordpath);
    }

    public void read(ByteBuffer buffer)
    {
        // readByteCount consumes the length byte, then exactly that many bytes are taken.
        byte[] encodedBytes = new byte[readByteCount(buffer)];
        buffer.get(encodedBytes);
        byteCount = ORDPATH_LENGTH_SIZE + encodedBytes.length;
        ordpath = new Ordpath(encodedBytes);
    }

    public int readByteCount(ByteBuffer buffer)
    {
        return buffer.get();
    }

    public void write(ByteBuffer buffer)
    {
        // The length is written as one byte, which readByteCount reads back.
        buffer.put((byte) ordpath.getEncodedBytes().length);
        buffer.put(ordpath.getEncodedBytes());
    }

    Ordpath getOrdpath()
    {
        return ordpath;
    }

    void setOrdpath(Ordpath ordpath) throws PDOMException
    {
        // Swaps the old length for the new one: a byteCount of 4 for a 3-byte ordpath becomes 4 -
        // 3 + 5 = 6 for a 5-byte one, and a null on either side adds or subtracts nothing.
        if (this.ordpath != null)
            byteCount -= this.ordpath.getEncodedBytes().length;
        if (ordpath != null)
            byteCount += ordpath.getEncodedBytes().length;
        this.ordpath = ordpath;
        setHasChanged();
    }
}
