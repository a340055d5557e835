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
 * 
 * @see com.briviza.awn.common.api.data.document.Blob
 * @see com.briviza.awn.common.api.data.document.BlobContent
 */
public class CommandBlobResponse extends AWNServerResponse {

	/**
	 * Changing this value makes previously serialized responses fail to deserialize.
	 */
	private static final long serialVersionUID = -2666697324353846223L;

	// The binary content of the BLOB
	private byte[] binaryContent;
	// The mime type of the binary file
	private String binaryMIMEType;
	// The size of the binary file
	private long binaryFileSize;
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
	private String parameterizeTocSynchronisation;
	// db marks
	private List<String> marks;
	private String secondaryTitle;
	// used for the FO computing
	private boolean isApplicable;
	/**
	 * Defaults to false; the setter follows the bean name "applicabilityDisplayEnabled" rather
	 * than the field name.
	 */
	private boolean isApplicabilityDisplayEnabled;
	// Applicability as present in meta-information
	private String formattedApplicability;
	// The document FO content, if ready
	private byte[] blobFOStream;
	/**
	 * False unless setZippedPdf(true) is called.
	 */
	private boolean zippedPdf=false;

	/**
	 * @return the binaryContent
	 */
	public byte[] getBinaryContent() {
		// Returns the stored array itself; null until setBinaryContent is called.
		return binaryContent;
	}

	/**
	 * @return the binaryFileSize
	 */
	public long getBinaryFileSize() {
		// Set independently of binaryContent; neither setter updates the other, so this need not
		// equal the array length.
		return binaryFileSize;
	}

	/**
	 * @return the binaryMIMEType
	 * @see com.briviza.awn.common.api.data.document.BlobContent#getBinaryMIMEType()
	 */
	public String getBinaryMIMEType() {
		return binaryMIMEType;
	}

	/**
	 * @return the blobFOStream
	 */
	public byte[] getBlobFOStream() {
		// Null unless setBlobFOStream was called; the array is not copied.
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
		// The Date is held by reference, so mutating it after setting also changes this response.
		return lastModificationDate;
	}

	/**
	 * @return the links
	 */
	public List<BlobLink> getLinks() {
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
		// Same array as was set; writes to it are seen through this response.
		return metaContent;
	}

	/**
	 * @return the metainfoFileSize
	 */
	public long getMetainfoFileSize() {
		// 0 when never set, and independent of the length of metaContent.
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
		return outgoingLinks;
	}

	/**
	 * @return the parameterizeTocSynchronisation
	 * @see com.briviza.awn.common.api.data.document.BlobContent#getParameterizeTocSynchronisation()
	 */
	public String getParameterizeTocSynchronisation() {
		// Held as a plain string; this class neither parses nor checks it.
		return parameterizeTocSynchronisation;
	}

	/**
	 * @return the secondaryTitle
	 * @see com.briviza.awn.common.api.data.document.BlobHeader#getSecondaryTitle()
	 */
	public String getSecondaryTitle() {
		return secondaryTitle;
	}

	/**
	 * @return the isApplicabilityDisplayEnabled
	 */
	public boolean isApplicabilityDisplayEnabled() {
		return isApplicabilityDisplayEnabled;
	}

	/**
	 * @return the isApplicable
	 */
	public boolean isApplicable() {
		return isApplicable;
	}

	/**
	 * @return the zippedPdf
	 */
	public boolean isZippedPdf() {
		return zippedPdf;
	}

	/**
	 * @param isApplicabilityDisplayEnabled the isApplicabilityDisplayEnabled to set
	 */
	public void setApplicabilityDisplayEnabled(boolean isApplicabilityDisplayEnabled) {
		// Paired with isApplicabilityDisplayEnabled as the bean property
		// "applicabilityDisplayEnabled"; renaming either one breaks that pairing.
		this.isApplicabilityDisplayEnabled = isApplicabilityDisplayEnabled;
	}

	/**
	 * @param isApplicable the isApplicable to set
	 */
	public void setApplicable(boolean isApplicable) {
		// Pairs with isApplicable as the bean property "applicable".
		this.isApplicable = isApplicable;
	}

	/**
	 * @param binaryContent the binaryContent to set
	 */
	public void setBinaryContent(byte[] binaryContent) {
		this.binaryContent = binaryContent;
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
		// Stores the caller's list as is; later changes to it show through getLinks.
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
	 * @param parameterizeTocSynchronisation the parameterizeTocSynchronisation to set
	 */
	public void setParameterizeTocSynchronisation(String parameterizeTocSynchronisation) {
		this.parameterizeTocSynchronisation = parameterizeTocSynchronisation;
	}

	/**
	 * @param secondaryTitle the secondaryTitle to set
	 */
	public void setSecondaryTitle(String secondaryTitle) {
		this.secondaryTitle = secondaryTitle;
	}

	/**
	 * @param zippedPdf the zippedPdf to set
	 */
	public void setZippedPdf(boolean zippedPdf) {
		this.zippedPdf = zippedPdf;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the binary content length is reported, never the bytes or the other fields.
		final StringBuffer buffer = new StringBuffer();
		// A null array prints 0, the same as an empty one; a 1024-byte content gives " content
		// length:1024", with the leading space.
		buffer.append(" content length:").append(binaryContent == null ? 0 : binaryContent.length);
		return buffer.toString();
	}
}
