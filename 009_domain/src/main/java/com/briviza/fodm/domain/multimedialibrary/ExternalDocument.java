/*
 * Describes one external document by title, file name, MIME type, location and product. It also
 * holds a companion path and companion id, and the id of its stored bytes, so it carries
 * identifiers and text but no content. With no equals or hashCode, instances compare by identity.
 */
package com.briviza.fodm.domain.multimedialibrary;

import java.io.Serializable;

/**
 * An external document (image, object) of a release.
 */
public class ExternalDocument implements Serializable {

	private static final long serialVersionUID = 1343474925L;

	private String id;
	private String title;
	private String fileName;
	private String mimeType;
	private String location;
	/**
	 * companionPath and companionId are separate fields. Nothing here keeps them in step, so
	 * setting one leaves the other as it was.
	 */
	private String companionPath;
	private String companionId;
	/**
	 * Refers to stored content by id only. A null value means no content link is set.
	 */
	private String binaryObjectId;
	/**
	 * A plain string with no check against any product list.
	 */
	private String productId;

	/**
	 * Each getter returns its field unchanged and each setter stores its argument as given, with
	 * no null check.
	 */
	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public void setMimeType(final String mimeType) {
		this.mimeType = mimeType;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public String getCompanionPath() {
		return this.companionPath;
	}

	public void setCompanionPath(final String companionPath) {
		this.companionPath = companionPath;
	}

	public String getCompanionId() {
		return this.companionId;
	}

	public void setCompanionId(final String companionId) {
		this.companionId = companionId;
	}

	public String getBinaryObjectId() {
		return this.binaryObjectId;
	}

	public void setBinaryObjectId(final String binaryObjectId) {
		this.binaryObjectId = binaryObjectId;
	}

	public String getProductId() {
		return this.productId;
	}

	public void setProductId(final String productId) {
		this.productId = productId;
	}

}
