/*
 * Mutable bean for one row of the multimedia library's document table. Every column is a String
 * stored exactly as set, dates and versions included, so no parsing or validation happens here.
 * Unset fields read as null.
 */
package com.briviza.fodm.manual.explorer.ui.model;

/**
 * Row model of the document table of the multimedia library.
 */
public class ManualExplorerTableElementMultimediaLibraryDocuments {

	private String id;
	private String title;
	/**
	 * Kept as text, so sorting by this field compares strings, not dates, unless a caller converts
	 * it.
	 */
	private String date;
	private String mimeType;
	private String version;
	private String author;
	private String filename;
	private String origin;

	/**
	 * Named getID/setID rather than getId, so JavaBeans introspection names the property "ID", and
	 * any property-name lookup must use that spelling.
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}
}
