package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * Structure needed to retrieve information and content about a Blob
 */
public class Blob {

    /**
     * Any change to the field layout should come with a new value here.
     */
    private static final long serialVersionUID = -2285956420935244432L;
    /**
     * Object to retrieve content of the blob
     * 
     * @see #getBlobContent()
     */
    private final BlobContent blobContent;

    /**
     * Object to retrieve information about the blob
     * 
     * @see #getBlobInformation()
     */
    private final BlobInformation blobInformation;

    /**
     * Constructor with all properties
     * 
     * @param blobInformation information of the blob
     * @param blobContent content of the blob
     * @see #blobContent , #blobInformation
     */
    public Blob(BlobInformation blobInformation, BlobContent blobContent) {
        // Both parts are stored as given, and either may be null; toString then prints null for
        // it.
        this.blobContent = blobContent;
        this.blobInformation = blobInformation;
    }

    /**
     * Getter for blobContent
     * 
     * @return the blob's content object
     */
    public final BlobContent getBlobContent() {
        return blobContent;
    }

    /**
     * Getter for blobInformation
     * 
     * @return the blob's information object
     */
    public final BlobInformation getBlobInformation() {
        return blobInformation;
    }

    /**
     * Convert to string
     */
    @Override
    public String toString() {
        return "(blobInformation=" + blobInformation + ", blobContent=" + blobContent + ")";
    }
}
