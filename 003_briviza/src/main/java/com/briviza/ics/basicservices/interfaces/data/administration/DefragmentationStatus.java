package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;

import java.io.Serializable;

/**
 * Contains the status of all PDOM defragmentations.
 * It is the different parts of the PDOM which needs to be defragmented in order to have a fully defragmented PDOM.
 */
public class DefragmentationStatus implements Serializable {
    /** UID. */
    private static final long serialVersionUID = 8886462232040938243L;

    /** The PDOM itself. */
    private PublicationListenerInterface.EventStatus databaseDefragmentationStatus;
    /** The Blob store. */
    private PublicationListenerInterface.EventStatus blobDefragmentationStatus;
    /** The switch command. */
    private PublicationListenerInterface.EventStatus switchStatus;
    
    /**
     * Constructor.
     * @param databaseDefragmentationStatus Defragmentation status of the PDOM
     * @param blobDefragmentationStatus Defragmentation status of the blob store
     * @param switchStatus registration status of the switch command of the PDOM
     */
    public DefragmentationStatus(final PublicationListenerInterface.EventStatus databaseDefragmentationStatus, 
            final PublicationListenerInterface.EventStatus blobDefragmentationStatus, 
            final PublicationListenerInterface.EventStatus switchStatus) {
        // Null statuses are accepted. equals and hashCode both treat null as a distinct value.
        this.databaseDefragmentationStatus = databaseDefragmentationStatus;
        this.blobDefragmentationStatus = blobDefragmentationStatus;
        this.switchStatus = switchStatus;
    }

    /**
     * All three statuses take part. Two instances are equal only when database, blob and switch
     * statuses all match.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DefragmentationStatus other = (DefragmentationStatus) obj;
        if (blobDefragmentationStatus == null) {
            if (other.blobDefragmentationStatus != null) {
                return false;
            }
        } else if (!blobDefragmentationStatus.equals(other.blobDefragmentationStatus)) {
            return false;
        }
        if (databaseDefragmentationStatus == null) {
            if (other.databaseDefragmentationStatus != null) {
                return false;
            }
        } else if (!databaseDefragmentationStatus.equals(other.databaseDefragmentationStatus)) {
            return false;
        }
        if (switchStatus == null) {
            if (other.switchStatus != null) {
                return false;
            }
        } else if (!switchStatus.equals(other.switchStatus)) {
            return false;
        }
        return true;
    }

    /**
     * Retrieves the defragmentation status of the blob store
     * 
     * @return status of the defragmentation
     */
    public PublicationListenerInterface.EventStatus getBlobDefragmentationStatus() {
        return this.blobDefragmentationStatus;
    }

    /**
     * Retrieves the defragmentation status of the PDOM
     * 
     * @return status of the defragmentation
     */
    public PublicationListenerInterface.EventStatus getDatabaseDefragmentationStatus() {
        return this.databaseDefragmentationStatus;
    }

    /**
     * Retrieves the status of the switch command of the PDOM
     * 
     * @return status of the switch command
     */
    public PublicationListenerInterface.EventStatus getSwitchStatus() {
        return this.switchStatus;
    }

    /**
     * The statuses can be changed through the setters, and doing so changes this hash. An instance
     * stored in a hash set or as a map key must not be updated in place.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: with all three null the result is 31 * (31 * (31 * 1 + 0) + 0) + 0 = 29791.
        result = prime * result + ((blobDefragmentationStatus == null) ? 0 : blobDefragmentationStatus.hashCode());
        result = prime * result + ((databaseDefragmentationStatus == null) ? 0 : databaseDefragmentationStatus.hashCode());
        result = prime * result + ((switchStatus == null) ? 0 : switchStatus.hashCode());
        return result;
    }

    /** Set the blob store status.
     * @param status The new status of the blob store.
     */
    public void setBlobStatus(final PublicationListenerInterface.EventStatus status) {
        // There is no synchronization. Updates from several threads need external locking.
        this.blobDefragmentationStatus = status;
    }

    /** Set the PDOM status.
     * @param status The new status of the PDOM.
     */
    public void setPDOMStatus(final PublicationListenerInterface.EventStatus status) {
        // The setter name says PDOM, but it writes databaseDefragmentationStatus.
        this.databaseDefragmentationStatus = status;
    }
    
    /** Change the switch status.
     * @param status The new status of the switch command.
     */
    public void setSwitchStatus(final PublicationListenerInterface.EventStatus status) {
        this.switchStatus = status;
    }
    
    @Override
    public String toString() {
        // The switch entry is written as "switchStatus " with no equals sign, unlike the other two
        // entries.
        return "(databaseDefragmentationStatus=" + databaseDefragmentationStatus 
                + ", blobDefragmentationStatus=" + blobDefragmentationStatus
                + ", switchStatus " + switchStatus
                + ")";
    }

}
