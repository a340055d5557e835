package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.AWNNodeIdentifier;
import com.briviza.awn.common.api.data.ContentInformation;
import com.briviza.awn.common.api.data.document.BlobLink;
import com.briviza.awn.common.api.data.document.BlobOutgoingLink;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.Date;
import java.util.List;

/**
 * Response to an {@link CommandBlob} request.
 */
public class CommandBlobInfoResponse extends AWNServerResponse {

	/**
	 * Changing this value makes previously serialized responses fail to deserialize.
	 */
	private static final long serialVersionUID = -2666697324353846223L;

	// The mime type of the binary file
	private String binaryMIMEType;
	// The size of the binary file
	private long binaryFileSize;
	/**
	 * Date is mutable and is stored and returned by reference, so changing it after setting also
	 * changes this response.
	 */
	private Date lastModificationDate;
	private String mainTitle;
	// The size in bytes of the meta-information file
	private long metainfoFileSize;
	// The blob navigation information
	private List<BlobLink> links;
	// The outgoing links for blobs (pointing to documents).
	private List<BlobOutgoingLink> outgoingLinks;
	// The contextual information used on the server.
	private ContentInformation contentInformation;
	// The identifier of the node
	private AWNNodeIdentifier nodeIdentifier;
	// The meta information file content
	private byte[] metaContent;
	// db marks
	private List<String> marks;
	private String secondaryTitle;
	// used for the FO computing
	private boolean isApplicable;
	// Applicability as present in meta-information
	private String formattedApplicability;
	// The document FO content, if ready
	private byte[] blobFOStream;

	/**
	 * @return the binaryFileSize
	 */
	public long getBinaryFileSize() {
		// Returns 0 when never set, the same as for an empty binary file.
		return binaryFileSize;
	}

	/**
	 * @return the binaryMIMEType
	 */
	public String getBinaryMIMEType() {
		return binaryMIMEType;
	}

	/**
	 * @return the blobFOStream
	 */
	public byte[] getBlobFOStream() {
		// Returns the stored array itself, not a copy; null when the FO content was never set.
		return blobFOStream;
	}

	/**
	 * @return the contentInformation
	 */
	public ContentInformation getContentInformation() {
		return contentInformation;
	}

	/**
	 * @return the formattedApplicability
	 * @see com.briviza.awn.common.api.data.document.BlobHeader#getFormattedApplicability()
	 */
	public String getFormattedApplicability() {
		return formattedApplicability;
	}

	/**
	 * @return the lastModificationDate
	 */
	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	/**
	 * @return the links
	 */
	public List<BlobLink> getLinks() {
		// The list is shared with whoever set it; no copy is made in either direction.
		return links;
	}

	/**
	 * @return the mainTitle
	 * @see com.briviza.awn.common.api.data.document.BlobHeader#getMainTitle()
	 */
	public String getMainTitle() {
		return mainTitle;
	}

	/**
	 * @return the marks
	 * @see com.briviza.awn.common.api.data.document.BlobContent#getMarks()
	 */
	public List<String> getMarks() {
		return marks;
	}

	/**
	 * @return the metaContent
	 */
	public byte[] getMetaContent() {
		// Same array as was passed to setMetaContent; writes to it change this response.
		return metaContent;
	}

	/**
	 * @return the metainfoFileSize
	 */
	public long getMetainfoFileSize() {
		// Returns 0 when never set; this size is not checked against the length of metaContent.
		return metainfoFileSize;
	}

	/**
	 * @return the nodeIdentifier
	 */
	public AWNNodeIdentifier getNodeIdentifier() {
		return nodeIdentifier;
	}

	/**
	 * @return the outgoingLinks
	 */
	public List<BlobOutgoingLink> getOutgoingLinks() {
		// Null until setOutgoingLinks is called; the list is kept by reference.
		return outgoingLinks;
	}

	/**
	 * @return the secondaryTitle
	 * @see com.briviza.awn.common.api.data.document.BlobHeader#getSecondaryTitle()
	 */
	public String getSecondaryTitle() {
		return secondaryTitle;
	}

	/**
	 * @return the isApplicable
	 */
	public boolean isApplicable() {
		// False unless setApplicable(true) was called.
		return isApplicable;
	}

	/**
	 * @param isApplicable the isApplicable to set
	 */
	public void setApplicable(boolean isApplicable) {
		// Named setApplicable so that, with isApplicable, it forms the bean property "applicable";
		// renaming either one breaks that pairing.
		this.isApplicable = isApplicable;
	}

	/**
	 * @param binaryFileSize the binaryFileSize to set
	 */
	public void setBinaryFileSize(long binaryFileSize) {
		this.binaryFileSize = binaryFileSize;
	}

	/**
	 * @param binaryMIMEType the binaryMIMEType to set
	 */
	public void setBinaryMIMEType(String binaryMIMEType) {
		this.binaryMIMEType = binaryMIMEType;
	}

	/**
	 * @param blobFOStream the blobFOStream to set
	 */
	public void setBlobFOStream(byte[] blobFOStream) {
		this.blobFOStream = blobFOStream;
	}

	/**
	 * @param contentInformation the contentInformation to set
	 */
	public void setContentInformation(ContentInformation contentInformation) {
		this.contentInformation = contentInformation;
	}

	/**
	 * @param formattedApplicability the formattedApplicability to set
	 */
	public void setFormattedApplicability(String formattedApplicability) {
		this.formattedApplicability = formattedApplicability;
	}

	/**
	 * @param lastModificationDate the lastModificationDate to set
	 */
	public void setLastModificationDate(Date lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}

	/**
	 * @param links the links to set
	 */
	public void setLinks(List<BlobLink> links) {
		this.links = links;
	}

	/**
	 * @param mainTitle the mainTitle to set
	 */
	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	/**
	 * @param marks the marks to set
	 */
	public void setMarks(List<String> marks) {
		this.marks = marks;
	}

	/**
	 * @param metaContent the metaContent to set
	 */
	public void setMetaContent(byte[] metaContent) {
		this.metaContent = metaContent;
	}

	/**
	 * @param metainfoFileSize the metainfoFileSize to set
	 */
	public void setMetainfoFileSize(long metainfoFileSize) {
		this.metainfoFileSize = metainfoFileSize;
	}

	/**
	 * @param nodeIdentifier the nodeIdentifier to set
	 */
	public void setNodeIdentifier(AWNNodeIdentifier nodeIdentifier) {
		this.nodeIdentifier = nodeIdentifier;
	}

	/**
	 * @param outgoingLinks the outgoingLinks to set
	 */
	public void setOutgoingLinks(List<BlobOutgoingLink> outgoingLinks) {
		this.outgoingLinks = outgoingLinks;
	}

	/**
	 * @param secondaryTitle the secondaryTitle to set
	 */
	public void setSecondaryTitle(String secondaryTitle) {
		this.secondaryTitle = secondaryTitle;
	}

}
