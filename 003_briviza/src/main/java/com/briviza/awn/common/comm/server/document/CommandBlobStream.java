package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.BlobReference;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command to retrieve a blob binary content.
 * 
 * @see com.briviza.awn.common.api.data.document.Blob
 * @see CommandBlobStreamResponse
 */
public class CommandBlobStream extends AWNServerCommand<CommandBlobStreamResponse> {

	/**
	 * Changing this value breaks deserialization of instances written with the current one.
	 */
	private static final long serialVersionUID = -1587369607877704739L;

	/** The reference to the blob to retrieve */
	private BlobReference blobReference;
	/**
	 * Stays false unless setExtractFOActived(true) is called.
	 */
	private boolean extractFOActived = false;
	/**
	 * Null unless setFileName is called; no check is made on the value.
	 */
	private String fileName;
	/**
	 * False unless setZippedPdf(true) is called.
	 */
	private boolean zippedPdf = false;

	/**
	 * @return the blobReference
	 */
	public BlobReference getBlobReference() {
		return blobReference;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isExtractFOActived() {
		return extractFOActived;
	}

	/**
	 * @return the zippedPdf
	 */
	public boolean isZippedPdf() {
		return zippedPdf;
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

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @param zippedPdf the zippedPdf to set
	 */
	public void setZippedPdf(boolean zippedPdf) {
		this.zippedPdf = zippedPdf;
	}
}
