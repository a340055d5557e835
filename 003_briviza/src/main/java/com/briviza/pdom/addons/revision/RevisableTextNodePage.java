package com.briviza.pdom.addons.revision;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.TextNodePage;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * TextNodePage with revision features
 * 
 */
public class RevisableTextNodePage extends TextNodePage implements Revisable {

    /**
     * Revision handler for page
     */
    protected final RevisionHandler revisionHandler;

    /**
     * Constructor
     * 
     * @param pContext
     *            Current context
     * @param pStartingOid
     *            Starting oid
     */
    public RevisableTextNodePage(final Context pContext,
            final int pStartingOid) {
        super(pContext, pStartingOid);
        // The revision handler is sized from the page's data array length, which gives one slot
        // per node position in the page.
        this.revisionHandler = new RevisionHandler(pContext, data.length);
    }

    /**
     * Gets total number of bytes
     * 
     * @return Total number of bytes
     * @throws PDOMException
     */
    @Override
    public int getByteCount() throws PDOMException {
        // The byte count includes the revision info so that a buffer sized from it holds both
        // parts.
        return super.getByteCount() + revisionHandler.getByteCount();
    }

    /**
     * Check if an element is revised
     * 
     * @param pInternalRevision
     *            The oid of the node
     * @param pRevisionKey
     *            Revision ID
     * @return True if an element is revised with a specific revision number in
     *         this revisable data otherwise false
     */
    @Override
    public boolean isRevised(final String pRevisionKey,
            final long pInternalRevision) {
        // The oid is made page-relative by subtracting firstOid; for example, oid 42 on a page
        // starting at 40 gives index 2.
        return revisionHandler.isRevised(pRevisionKey,
                (int) (pInternalRevision - firstOid));
    }

    /**
     * Read data from buffer
     * 
     * @param pByteBuffer
     *            Buffer to read from
     * @throws IOException
     * @throws PDOMException
     */
    @Override
    public void read(final ByteBuffer pByteBuffer) throws IOException,
            PDOMException {
        // Revision info is read before the text data, mirroring write.
        revisionHandler.readRevisionInfo(pByteBuffer);
        super.read(pByteBuffer);
    }

    /**
     * Revision on end element
     * 
     * @param pElementData
     *            The element data
     * @param pInternalRevision
     *            The oid of the node
     * @param pRevisionKey
     *            Revision key
     */
    @Override
    public void revisionOnEndElement(final PElementData pElementData,
            final long pInternalRevision, final String pRevisionKey) {
        // Text pages flag the node on end events as well as start events, and never consult
        // pElementData.
        revisionHandler.setRevised((int) (pInternalRevision - firstOid),
                pRevisionKey);

    }

    /**
     * On start element
     * 
     * @param pElementData
     *            The element data
     * @param pInternalRevision
     *            The oid of the node
     * @param pRevisionKey
     *            Revision key
     */
    @Override
    public void revisionOnStartElement(final PElementData pElementData,
            final long pInternalRevision, final String pRevisionKey) {
        // Same as for end events: the node is flagged revised, with no handler processing.
        revisionHandler.setRevised((int) (pInternalRevision - firstOid),
                pRevisionKey);

    }

    /**
     * Set the revision status to true or false for a specific element
     * 
     * @param pInternalRevision
     *            The oid of the node
     * @param pRevisionKey
     *            Revision ID
     * @param pIsRevised
     *            True to set an element revised or false
     */
    @Override
    public void setRevised(final String pRevisionKey,
            final long pInternalRevision, final boolean pIsRevised) {
        revisionHandler.setRevised(pRevisionKey, (int) (pInternalRevision
                - firstOid), pIsRevised);
        // Marks the page as changed; the revisionOn methods do not set this.
        hasChanged = true;
    }

    /**
     * Write to buffer
     * 
     * @param pByteBuffer
     *            Buffer to write to
     * @throws PDOMException
     */
    @Override
    public void write(final ByteBuffer pByteBuffer) throws PDOMException {
        // Revision info is written first so that read finds it before the text data.
        revisionHandler.writeRevisionInfo(pByteBuffer);
        super.write(pByteBuffer);
    }

}
