package com.briviza.pdom.addons.revision;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.AnyNodePage;
import com.briviza.pdom.ds.Context;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AnyNodePage with revision features
 * 
 */
public class RevisableAnyNodePage extends AnyNodePage implements Revisable {

    /**
     * Revision handler for page
     */
    protected final RevisionHandler revisionHandler;

    /**
     * Constructor
     * 
     * @param pContext
     *            Context to use
     * @param pStartingOid
     *            Starting oid
     */
    public RevisableAnyNodePage(final Context pContext,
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
        // The oid is made page-relative by subtracting firstOid; for example, oid 1005 on a page
        // starting at 1000 gives index 5. The int cast assumes the oid lies within this page.
        return revisionHandler.isRevised(pRevisionKey,
                (int) (pInternalRevision - firstOid));
    }

    /**
     * @see com.briviza.pdom.ds.AnyNodePage#read(java.nio.ByteBuffer)
     */
    @Override
    public void read(final ByteBuffer pByteBuffer) throws IOException,
            PDOMException {
        // Revision info is read before the page data; write must keep the same order.
        revisionHandler.readRevisionInfo(pByteBuffer);
        super.read(pByteBuffer);
    }

    /**
     * Process the revision information for a specific end element
     * 
     * @param pElementData
     *            The PElementData to process for a revision
     * @param pOid
     *            The oid of the node
     * @param pRevisionKey
     *            Revision ID
     * @throws PDOMException
     */
    @Override
    public void revisionOnEndElement(final PElementData pElementData,
            final long pOid, final String pRevisionKey) throws PDOMException {
        // End elements only update the handler; no node flag is set here.
        revisionHandler.revisionOnEndElement(pElementData, pRevisionKey);
    }

    /**
     * Process the revision information for a specific start element
     * 
     * @param pElementData
     *            The PElementData to process for a revision
     * @param pOid
     *            The oid of the node
     * @param pRevisionKey
     *            Revision ID
     * @throws PDOMException
     */
    @Override
    public void revisionOnStartElement(final PElementData pElementData,
            final long pOid, final String pRevisionKey) throws PDOMException {
        // start element, so we mark it as revised
        revisionHandler.revisionOnStartElement(pElementData, pRevisionKey);
        // The start element's own node is flagged after the handler has processed it.
        revisionHandler.setRevised((int) (pOid - firstOid), pRevisionKey);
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
     * @see com.briviza.pdom.ds.AnyNodePage#write(java.nio.ByteBuffer)
     */
    @Override
    public void write(final ByteBuffer pByteBuffer) throws PDOMException {
        // Revision info is written first so that read finds it before the page data.
        revisionHandler.writeRevisionInfo(pByteBuffer);
        super.write(pByteBuffer);
    }
}
