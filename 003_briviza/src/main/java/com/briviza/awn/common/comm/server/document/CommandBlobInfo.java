package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.BlobReference;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command to retrieve a blob information and its associated meta-content.
 * 
 * @see com.briviza.awn.common.api.data.document.Blob
 * @see CommandBlobResponse
 */
public class CommandBlobInfo extends AWNServerCommand<CommandBlobResponse> {

	/**
	 * Changing this value breaks deserialization of instances written with the current one.
	 */
	private static final long serialVersionUID = -1587369607877704739L;

	/** The reference to the blob to retrieve */
	private BlobReference blobReference;
	/**
	 * False by default; only setExtractFOActived changes it.
	 */
	private boolean extractFOActived = false;

	/**
	 * @return the blobReference
	 */
	public BlobReference getBlobReference() {
		// Returns null until setBlobReference is called, since no constructor sets it.
		return blobReference;
	}

	public boolean isExtractFOActived() {
		return extractFOActived;
	}

	/**
	 * @param blobReference the blobReference to set
	 */
	public void setBlobReference(BlobReference blobReference) {
		this.blobReference = blobReference;
	}

	public void setExtractFOActived(boolean extractFOActived) {
		this.extractFOActived = extractFOActived;
	}
}
