/*
 * Describes one library entry: its file name, title, MIME type, last author, origin, last date and
 * version. Its content is referred to only by the binaryObjectId string, so an entry carries no
 * bytes. No equals is declared, so two copies of the same entry are distinct objects.
 */
package com.briviza.fodm.domain.multimedialibrary;

import java.io.Serializable;
import java.util.Date;

/**
 * A line of the multimedia library.
 */
public class DocumentMultimediaLibrary implements Serializable {

	private static final long serialVersionUID = 1201967501L;

	private String id;
	private String fileName;
	private String title;
	private String mimeType;
	private String lastAuthor;
	private String origin;
	/**
	 * Only an id string. A null value means no content link is set, and resolving the id is left
	 * to the caller.
	 */
	private String binaryObjectId;
	/**
	 * A mutable Date held by reference, so a change to the caller's Date changes this entry.
	 */
	private Date lastDate;
	/**
	 * A primitive long, so an unset version reads as 0.
	 */
	private long version;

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

	public String getLastAuthor() {
		return this.lastAuthor;
	}

	public void setLastAuthor(final String lastAuthor) {
		this.lastAuthor = lastAuthor;
	}

	public String getOrigin() {
		return this.origin;
	}

	public void setOrigin(final String origin) {
		this.origin = origin;
	}

	public String getBinaryObjectId() {
		return this.binaryObjectId;
	}

	public void setBinaryObjectId(final String binaryObjectId) {
		this.binaryObjectId = binaryObjectId;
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
