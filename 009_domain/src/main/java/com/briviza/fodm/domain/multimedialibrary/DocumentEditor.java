/*
 * Gathers one external document as a flat serializable bean. It holds its id, file and companion
 * names, paths relative to a solution directory, location, product, last author and date, and a
 * version number. It has no behavior and no equality of its own, so two instances are equal only
 * when they are the same object. Callers fill it field by field through the setters.
 */
package com.briviza.fodm.domain.multimedialibrary;

import java.io.Serializable;
import java.util.Date;

/**
 * An external document as the DU editor needs it.
 */
public class DocumentEditor implements Serializable {

	private static final long serialVersionUID = 2349312397L;

	private String id;
	private String fileName;
	private String title;
	private String mimeType;
	private String location;
	private String lastAuthor;
	/**
	 * The companion name and the two path fields are independent of the main file name. Setting
	 * one neither derives nor clears another, so callers keep them consistent.
	 */
	private String companionFilename;
	/**
	 * Only a string is held here. Nothing checks that it is relative or that the file exists.
	 */
	private String pathFromSolutionDirectory;
	private String companionPathFromSolutionDirectory;
	private String productId;
	/**
	 * java.util.Date is mutable and is stored and returned by reference. Changing a Date that was
	 * passed in or read out changes this bean too.
	 */
	private Date lastDate;
	/**
	 * A primitive long, so a version never set reads as 0 rather than null.
	 */
	private long version;

	/**
	 * The getters return fields as they are and the setters store them as given, with no null or
	 * format checks.
	 */
	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(final String title) {
		this.title = title;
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

	public String getLastAuthor() {
		return this.lastAuthor;
	}

	public void setLastAuthor(final String lastAuthor) {
		this.lastAuthor = lastAuthor;
	}

	public String getCompanionFilename() {
		return this.companionFilename;
	}

	public void setCompanionFilename(final String companionFilename) {
		this.companionFilename = companionFilename;
	}

	public String getPathFromSolutionDirectory() {
		return this.pathFromSolutionDirectory;
	}

	public void setPathFromSolutionDirectory(final String pathFromSolutionDirectory) {
		this.pathFromSolutionDirectory = pathFromSolutionDirectory;
	}

	public String getCompanionPathFromSolutionDirectory() {
		return this.companionPathFromSolutionDirectory;
	}

	public void setCompanionPathFromSolutionDirectory(final String companionPathFromSolutionDirectory) {
		this.companionPathFromSolutionDirectory = companionPathFromSolutionDirectory;
	}

	public String getProductId() {
		return this.productId;
	}

	public void setProductId(final String productId) {
		this.productId = productId;
	}

	public Date getLastDate() {
		return this.lastDate;
	}

	public void setLastDate(final Date lastDate) {
		this.lastDate = lastDate;
	}

	public long getVersion() {
		return this.version;
	}

	public void setVersion(final long version) {
		this.version = version;
	}

}
