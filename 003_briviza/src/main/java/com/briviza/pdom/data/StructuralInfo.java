package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.Writable;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class persists a document oid and a parent oid with a variable quantity
 * of bytes.<br>
 * 
 */
public final class StructuralInfo
        implements Writable, com.briviza.pdom.ds.Readable {

    /**
     * Complete oid containing both document oid and parent oid.
     */
    protected final CompleteOid completeOid;

    /**
     * Constructor.
     */
    public StructuralInfo() {
        super();
        completeOid = new CompleteOid();
    }

    /**
     * Constructor.
     */
    public StructuralInfo(final long pDocumentOid, final long pParentOid) {
        super();
        completeOid = new CompleteOid(pDocumentOid, pParentOid);
    }

    /**
     * Copy constructor. The complete oid instance is shared with the given object.
     * 
     * @param pStructuralInfo
     *        The object to copy.
     */
    public StructuralInfo(final StructuralInfo pStructuralInfo) {
        super();
        // The CompleteOid is shared, not copied. A setter called on either instance changes both.
        completeOid = pStructuralInfo.completeOid;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object pObj) {
        if (pObj instanceof StructuralInfo) {
            // equals and hashCode both delegate to CompleteOid, so they stay consistent with each
            // other.
            return completeOid.equals(StructuralInfo.class
                    .cast(pObj).completeOid);
        }
        return false;
    }

    //
    // Public methods.
    //

    /**
     * @see com.briviza.pdom.ds.Writable#getByteCount()
     */
    @Override
    public int getByteCount() {
        int mByteCount = 0;
        mByteCount += VariableLengthNumber.getByteCount(completeOid.getDocumentOid());
        // The size is the variable-length document oid plus the variable-length parent oid, the
        // same two values that write emits.
        mByteCount += VariableLengthNumber.getByteCount(completeOid.getOid());
        return mByteCount;
    }

    //
    // Accessor methods.
    //

    /**
     * Returns the complete oid (document oid and node oid).
     */
    public CompleteOid getCompleteOid() {
        return completeOid;
    }

    /**
     * @return The document oid of the node containing this data.
     */
    public long getDocumentOid() {
        return completeOid.getDocumentOid();
    }

    /**
     * Returns the parent oid for this node.
     * 
     * @return The parent node oid.
     */
    public long getParentOid() {
        // The parent oid is stored as the CompleteOid's oid field.
        return completeOid.getOid();
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return completeOid.hashCode();
    }

    /**
     * @see com.briviza.pdom.data.CompleteOid#isDocumentOidValid()
     */
    public boolean isDocumentOidValid() {
        return completeOid.isDocumentOidValid();
    }

    /**
     * @see com.briviza.pdom.data.CompleteOid#isParentAlsoDocument()
     */
    public boolean isParentAlsoDocument() {
        return completeOid.isParentAlsoDocument();
    }

    /**
     * Returns the parent oid validity.
     * 
     * @see com.briviza.pdom.data.CompleteOid#isOidValid()
     */
    public boolean isParentOidValid() {
        return completeOid.isOidValid();
    }

    @Override
    public void notifyFlushed() {
        // nothing to do
    }

    @Override
    public void read(final ByteBuffer pByteBuffer) {

        // read document oid
        completeOid.setDocumentOid(VariableLengthNumber.read(pByteBuffer));

        // read parent oid
        completeOid.setOid(VariableLengthNumber.read(pByteBuffer));
    }

    /**
     * Always returns 0.
     */
    @Override
    public int readByteCount(final ByteBuffer pByteBuffer) {
        // Returns 0, so callers size this object through getByteCount instead.
        return 0;
    }

    /**
     * Set the document oid for this node.
     * 
     * @param pDocumentOid
     *        The new document oid.
     */
    public void setDocumentOid(final long pDocumentOid) {
        // This mutates the possibly shared CompleteOid, so copies made with the copy constructor
        // see the change.
        completeOid.setDocumentOid(pDocumentOid);
    }

    /**
     * Does nothing; the data that owns this info must flag its own page as changed.
     */
    @Override
    public void setHasChanged() {
        // nothing to do
    }

    /**
     * Set the parent oid for this node.
     * 
     * @param pParentOid
     *        The new parent oid.
     */
    public void setParentOid(final long pParentOid) {
        // Like setDocumentOid, this changes every instance sharing the CompleteOid.
        completeOid.setOid(pParentOid);
    }

    @Override
    public String toString() {
        return "document-oid=" + completeOid.getDocumentOid() + " parent-oid=" + completeOid.getOid();
    }

    @Override
    public void write(final ByteBuffer pByteBuffer) throws PDOMException {
        // write document oid and parent oid
        try {
            VariableLengthNumber.write(pByteBuffer, completeOid.getDocumentOid());
            VariableLengthNumber.write(pByteBuffer, completeOid.getOid());
        } catch (final IOException e) {
            // No context is held here, so the exception carries no URI, unlike the node data
            // classes.
            throw new PDOMException(
                    ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not write a variable length int",
                    e);
        }
    }
}
