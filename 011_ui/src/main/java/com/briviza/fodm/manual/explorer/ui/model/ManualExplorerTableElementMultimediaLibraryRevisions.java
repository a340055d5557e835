/*
 * Mutable bean for one row of the multimedia library's version table. Each column is a String
 * stored as set with no checks. Unset fields read as null. The two release fields are independent
 * of each other and of version.
 */
package com.briviza.fodm.manual.explorer.ui.model;

/**
 * Row model of the version table of the multimedia library.
 */
public class ManualExplorerTableElementMultimediaLibraryRevisions {

	private String id;
	private String version;
	private String airbusRelease;
	private String airlineRelease;
	private String author;
	/**
	 * Free text stored verbatim; the bean does not limit its length or content.
	 */
	private String versionComment;
	private String origin;

	/**
	 * As with the document table bean, the accessors are spelled getID/setID, so introspection
	 * exposes the property as "ID".
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAirbusRelease() {
		return airbusRelease;
	}

	public void setAirbusRelease(String airbusRelease) {
		this.airbusRelease = airbusRelease;
	}

	public String getAirlineRelease() {
		return airlineRelease;
	}

	public void setAirlineRelease(String airlineRelease) {
		this.airlineRelease = airlineRelease;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVersionComment() {
		return versionComment;
	}

	public void setVersionComment(String versionComment) {
		this.versionComment = versionComment;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}
}
