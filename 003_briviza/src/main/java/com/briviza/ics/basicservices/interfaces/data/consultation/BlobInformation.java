package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;

import java.util.Date;
import java.util.List;

/**
 * Structure needed to retrieve information about a Blob. BlobInformation is a summary of a blob. Notice that it is not used to retrieve the content of a blob.
 */
public class BlobInformation {

    /**
     * properties about the blob such as metainfo file size, its id, its name
     * 
     * @see #getBlobProperties()
     */
    private final BlobProperties blobProperties;

    /**
     * The name of the container using this blob. Initialized only when retrieved thanks to the manager
     * 
     * @see #getContainerName()
     */
    private final String containerName;

    /**
     * The formatted applicability, i.e. transformed into a readable string through a specialized xquery
     * 
     * @see #getFormattedApplicability()
     */
    private final String formattedApplicability;

    /**
     * The anchor node which this blob i determined by
     * 
     * @see #getNodeIdentifier()
     */
    private final NodeIdentifier nodeIdentifier;

    /**
     * Starts true, and the constructor always sets it again.
     */
    private boolean isApplicable = true;

    /**
     * The list of marks identifiers linked to this blob.
     * 
     * @see #getMarkIdentifiers()
     */
    private final List<MarkIdentifier> markIdentifiers;

    /**
     * The list of outgoing link linked to this blob.
     * 
     * @see #getOutgoingLinks()
     */
    private final List<OutgoingLink> outgoingLinks;

    /**
     * The list of links targeting to this blob.
     * 
     * @see #getLinks()
     */
    private final List<Link> links;
    
    private final Date lastModificationDate;
    
    /**
     * Both sizes start at zero, but the constructor always sets them from its arguments. No sign
     * or unit check is made.
     */
    private long binaryFileSize=0;
    
    private long metainfoFileSize=0;

    /**
     * Constructor with properties
     * 
     * @param blobProperties properties Blob of the blob
     * @param isApplicable true if the blob is applicable, false otherwise
     * @param formattedApplicability the textual representation of the applicability
     * @param anchorNodeIdentifier the node which is anchor of the blob
     * @param containerName the name of the container using the blob
     * @see #blobProperties , #nodeIdentifier , #formattedApplicability
     */
    public BlobInformation(BlobProperties blobProperties, boolean isApplicable, String formattedApplicability, NodeIdentifier anchorNodeIdentifier,
            String containerName, List<MarkIdentifier> markIdentifiers, List<Link> links, List<OutgoingLink> outgoingLinks, Date lastModificationDate, long binaryFileSize, long metainfoFileSize) {
        // The lists and the date are stored by reference. Later changes the caller makes to them
        // show through the getters.
        this.blobProperties = blobProperties;
        this.nodeIdentifier = anchorNodeIdentifier;
        this.containerName = containerName;
        this.isApplicable = isApplicable;
        this.formattedApplicability = formattedApplicability;
        // A blob with no anchor node is always treated as applicable, even if the caller passed
        // false.
        if (anchorNodeIdentifier == null) {
            this.isApplicable = true;
        }
        this.markIdentifiers = markIdentifiers;
        this.outgoingLinks = outgoingLinks;
        this.links = links;
        this.lastModificationDate = lastModificationDate;
        this.binaryFileSize = binaryFileSize;
        this.metainfoFileSize = metainfoFileSize;
    }


	/**
	 * @return the binaryFileSize
	 */
	public long getBinaryFileSize() {
		// Returns exactly the value given to the constructor.
		return binaryFileSize;
	}
    /**
     * Getter for blob properties
     * 
     * @return the blob properties
     */
    public final BlobProperties getBlobProperties() {
        return blobProperties;
    }

    /**
     * Getter for container's name
     * 
     * @return the container name
     */
    public String getContainerName() {
        return containerName;
    }

    /**
     * Getter for formatted applicabilities
     * 
     * @return the formatted applicability
     * @see #formattedApplicability
     */
    public String getFormattedApplicability() {
        return formattedApplicability;
    }

    /**
     * Getter for last modification date
     * 
     * @return the last modification date
     */
    public Date getLastModificationDate() {
        return lastModificationDate;
    }

    /**
     * Getter for list of link
     * 
     * @return the links list
     * @see #links
     */
    public final List<Link> getLinks() {
        return links;
    }

    /**
     * Getter for list of mark identifiers
     * 
     * @return mark identifiers list
     * @see #markIdentifiers
     */
    public List<MarkIdentifier> getMarkIdentifiers() {
        return markIdentifiers;
    }

	/**
	 * @return the metainfoFileSize
	 */
	public long getMetainfoFileSize() {
		return metainfoFileSize;
	}
    /**
     * Getter for node identifier
     * 
     * @return the node identifier
     */
    public final NodeIdentifier getNodeIdentifier() {
        return nodeIdentifier;
    }

    /**
     * Getter for list of outgoing link
     * 
     * @return the outgoing links list
     * @see #outgoingLinks
     */
    public final List<OutgoingLink> getOutgoingLinks() {
        return outgoingLinks;
    }

    /**
     * Getter for indicator indicating wether the blob is applicable or not
     * 
     * @return true if the blob is applicable, false otherwise
     */
    public boolean isApplicable() {
        return isApplicable;
    }

    /**
     * Convert to string
     */
    @Override
    public String toString() {
        // Prints every field except containerName.
        return "(blobProperties=" + blobProperties + ", nodeIdentifier=" + nodeIdentifier + ", formattedApplicability=" + formattedApplicability + ", isApplicable=" + isApplicable+
        		", links=" + links + ", markIdentifiers=" + markIdentifiers + ", outgoingLinks=" + outgoingLinks + ", lastModificationDate="+
        		lastModificationDate+", binaryFileSize="+binaryFileSize+", metainfoFileSize="+metainfoFileSize+")";
    }
}
