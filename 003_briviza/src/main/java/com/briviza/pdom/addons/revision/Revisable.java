package com.briviza.pdom.addons.revision;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PElementData;

/**
 * Interface for revisable page types
 * 
 */
public interface Revisable {

    /**
     * Check if an element is revised with a specific revision number in this
     * revisable data
     * 
     * @param pInternalRevision
     *            The oid of the first node of this page plus the offset
     * @param pRevisionKey
     *            Revision ID
     * @return true if the element is revised with a specific revision number in
     *         this revisable data
     */
    boolean isRevised(String pRevisionKey, long pInternalRevision);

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
    void revisionOnEndElement(final PElementData pElementData,
            final long pOid, final String pRevisionKey) throws PDOMException;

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
    void revisionOnStartElement(final PElementData pElementData,
            final long pOid, final String pRevisionKey) throws PDOMException;

    /**
     * Set the revision status to true or false for a specific element
     * 
     * @param pOid
     *            The oid of the node
     * @param pRevisionKey
     *            Revision ID
     * @param pIsRevised
     *            True to set an element revised or false
     */
    void setRevised(String pRevisionKey, long pOid, boolean pIsRevised);
}
