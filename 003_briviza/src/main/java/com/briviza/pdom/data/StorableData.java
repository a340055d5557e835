package com.briviza.pdom.data;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.ds.DataServer;
import com.briviza.pdom.ds.Writable;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This is the parent class for all tree nodes that support persistence.
 * 
 * 
 * 
 * 
 */
public abstract class StorableData
        implements com.briviza.pdom.ds.Readable, Writable {

    /**
     * Datapage which contains the data referenced by the oid.
     */
    protected final DataPage<StorableData> dataPage;

    /**
     * Current context.
     */
    protected final Context mContext;

    /**
     * Number of bytes instances of this class will need to persist this current
     * instance.
     */
    protected int byteCount = 0;

    /**
     * Constructor.
     * 
     * @param pDataPage
     *        Data page to use for this object.
     */
    protected StorableData(final DataPage<StorableData> pDataPage) {
        super();
        // The context is taken from the page once and stays fixed for this object's lifetime.
        dataPage = pDataPage;
        mContext = pDataPage.getContext();
    }

    //
    // Accessor methods.
    //

    /**
     * @see com.briviza.pdom.ds.Writable#getByteCount()
     */
    @Override
    public int getByteCount() throws PDOMException {
        // This is the base size; subclasses add their own fields to it.
        return byteCount;
    }

    /**
     * @see com.briviza.pdom.ds.Readable#notifyFlushed()
     */
    @Override
    public void notifyFlushed() {
        // nothing to do
    }

    /**
     * @see com.briviza.pdom.ds.Readable#read(java.nio.ByteBuffer)
     */
    @Override
    public abstract void read(final ByteBuffer pByteBuffer) throws IOException, PDOMException;

    /**
     * @see com.briviza.pdom.ds.Readable#readByteCount(java.nio.ByteBuffer)
     */
    @Override
    public abstract int readByteCount(final ByteBuffer pByteBuffer);

    /**
     * Remove hook.
     * 
     * @throws PDOMException
     *         If the removal fails.
     */
    public void remove() throws PDOMException {
        // nothing by default
    }

    /**
     * @see com.briviza.pdom.ds.Writable#setHasChanged()
     */
    @Override
    public void setHasChanged() throws PDOMException {
        // Changes are tracked per page, so marking one object marks its whole page as changed.
        dataPage.setHasChanged();
    }

    @Override
    public String toString() {
        String lToString = "bytecount=";
        try {
            // toString calls the overridable getByteCount. A PDOMException from it is rethrown
            // unchecked, so toString can throw.
            lToString += getByteCount();
        } catch (final PDOMException e) {
            throw new PDOMRuntimeException(e);
        }
        return lToString;
    }

    /**
     * @see com.briviza.pdom.ds.Writable#write(java.nio.ByteBuffer)
     */
    @Override
    public abstract void write(final ByteBuffer pByteBuffer) throws PDOMException;

    //
    // Internal methods.
    //

    /**
     * Utility method for accessing the data server.
     * 
     * @return The current data server.
     * @throws PDOMException
     *         If the data server could not be obtained.
     */
    protected DataServer getDataServer() throws PDOMException {
        // The data server is fetched from the context on every call.
        return mContext.getDataServer();
    }
}
