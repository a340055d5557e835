/*
 * Wraps a data page so its stored bytes are read, measured and written through a
 * StorableCompressor, while node data access goes straight to the wrapped page. The wrapped page
 * is the compressor's storable, taken once in the constructor. Each change to content (add,
 * remove, set, setHasChanged) also resets the compressor's byte count, so the next getByteCount
 * works it out again for the new content. Reading, writing, byte counting and flush notice are
 * left to the compressor.
 */
package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.StorableData;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Data page mainly used to compress datas. It's only a wrapper.
 */
public class CompressingDataPage<T_StorableData extends StorableData> implements DataPage<T_StorableData> {

    private final StorableCompressor<DataPage<T_StorableData>> nodePageCompressor;
    final DataPage<T_StorableData> targetDataPage;

    public CompressingDataPage(StorableCompressor<DataPage<T_StorableData>> nodePageCompressor) {
        this.targetDataPage = nodePageCompressor.getStorable();
        this.nodePageCompressor = nodePageCompressor;
    }

    @Override
    public long add(T_StorableData data) throws PDOMException {
        // Resets the byte count before adding; set and setHasChanged reset it after the change,
        // remove before.
        this.nodePageCompressor.resetByteCount();
        return this.targetDataPage.add(data);
    }

    @Override
    public long buildLastOid() {
        return this.targetDataPage.buildLastOid();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(final long oid) {
        return this.targetDataPage.contains(oid);
    }

    @Override
    public T_StorableData get(final long oid) {
        return this.targetDataPage.get(oid);
    }

    @Override
    public int getByteCount() throws PDOMException {
        // The count comes from the compressor, so it reflects the compressed form rather than the
        // raw page.
        return this.nodePageCompressor.getByteCount();
    }

    @Override
    public Context getContext() {
        return this.targetDataPage.getContext();
    }

    /** {@inheritDoc} */
    @Override
    public boolean getHasChanged() {
        return this.targetDataPage.getHasChanged();
    }

    /** {@inheritDoc} */
    @Override
    public int getIndex() {
        return this.targetDataPage.getIndex();
    }

    public DataPage<T_StorableData> getTargetDataPage() {
        return targetDataPage;
    }

    /** {@inheritDoc} */
    @Override
    public DataPage.Type getType() {
        return this.targetDataPage.getType();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isFull() {
        return this.targetDataPage.isFull();
    }

    /** {@inheritDoc} */
    @Override
    public void notifyFlushed() throws PDOMException {
        this.nodePageCompressor.notifyFlushed();
    }

    /** {@inheritDoc} */
    @Override
    public void read(final ByteBuffer byteBuffer) throws IOException, PDOMException {
        // Storage bytes go through the compressor, which fills the wrapped page.
        this.nodePageCompressor.read(byteBuffer);

    }

    @Override
    public int readByteCount(ByteBuffer byteBuffer) throws IOException, PDOMException {
        return this.nodePageCompressor.readByteCount(byteBuffer);
    }

    @Override
    public void remove(final long oid) throws PDOMException {
        this.nodePageCompressor.resetByteCount();
        this.targetDataPage.remove(oid);
    }

    /** {@inheritDoc} */
    @Override
    public void set(final long oid, final T_StorableData data) throws PDOMException {
        this.targetDataPage.set(oid, data);
        this.nodePageCompressor.resetByteCount();
    }

    /** {@inheritDoc} */
    @Override
    public void setHasChanged() throws PDOMException {
        this.targetDataPage.setHasChanged();
        this.nodePageCompressor.resetByteCount();
    }

    /** {@inheritDoc} */
    @Override
    public void write(final ByteBuffer byteBuffer) {
        // Writing goes through the compressor, which writes the wrapped page's compressed bytes.
        this.nodePageCompressor.write(byteBuffer);
    }

}
