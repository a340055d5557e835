package com.briviza.ics.blobs.settings;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener.ErrorStatus;
import com.briviza.ics.util.listener.ICSEventListener;

/**
 * Class extending an ICSEventListener listening to the blob creation.
 *
 */
public class BlobCreatorListener extends ICSEventListener
{

    /** global status on attached blob creation. */
    private ErrorStatus attachedBlobStatus = ErrorStatus.NO_ERROR;

    /** global status on unattached blob creation. */
    private ErrorStatus unattachedBlobStatus = ErrorStatus.NO_ERROR;

    /** link to the publication information */
    private final PublicationImpl publicationImpl;

    /**
     * Default constructor
     *
     * @param publicationImpl
     *            the publication to update in case warnings have been issued.
     * 
     */
    public BlobCreatorListener(PublicationImpl publicationImpl)
    {
        super();
        this.publicationImpl = publicationImpl;
    }

    /**
     * handle the addition of an attached blob.
     *
     * @param blobId
     *            the blob identifier.
     * @param errorStatus
     *            ZE error status.
     */
    public void addAttachedBlob(BlobIdentifier blobId, ErrorStatus errorStatus)
    {
        // Status only escalates: the highest ordinal seen so far is kept. The publication warning
        // flag is refreshed on every call, even when the status is unchanged.
        if (attachedBlobStatus.ordinal() < errorStatus.ordinal())
        {
            attachedBlobStatus = errorStatus;
        }
        // set warning status of the publication
        publicationImpl.setInitializationWarnings(hasIssuedWarnings());

    }

    /**
     * handle the addition of an unattached blob.
     *
     * @param blobId
     *            the blob identifier.
     * @param errorStatus
     *            ZE error status.
     */
    public void addUnattachedBlob(BlobIdentifier blobId, ErrorStatus errorStatus)
    {
        // Tracked separately from attached blobs; either one at WARNING sets the publication
        // warning flag.
        if (unattachedBlobStatus.ordinal() < errorStatus.ordinal())
        {
            unattachedBlobStatus = errorStatus;
        }
        // set warning status of the publication
        publicationImpl.setInitializationWarnings(hasIssuedWarnings());
    }

    /**
     * @return the global status reported for the attached blobs importation.
     */
    public ErrorStatus getAttachedBlobStatus()
    {
        return attachedBlobStatus;
    }

    /**
     * @return the global status reported for the unattached blobs importation.
     */
    public ErrorStatus getUnattachedBlobStatus()
    {
        return unattachedBlobStatus;
    }

    /**
     * @return true if warnings have been reported, false otherwise
     */
    private boolean hasIssuedWarnings()
    {
        // True only when at least one of the two statuses is exactly WARNING.
        return attachedBlobStatus.equals(ErrorStatus.WARNING) || unattachedBlobStatus.equals(ErrorStatus.WARNING);
    }
    
}
