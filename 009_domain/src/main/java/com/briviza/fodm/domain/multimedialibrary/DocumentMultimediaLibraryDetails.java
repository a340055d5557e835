/*
 * Adds to the fields of a library entry who added it and when, its size, and its versions as
 * DocumentHistory objects. The version list starts as an empty ArrayList, so a new instance can
 * take entries through getVersions without a null check. setVersions replaces the list outright,
 * and null is accepted too.
 */
package com.briviza.fodm.domain.multimedialibrary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The details of a multimedia library document with its versions.
 */
public class DocumentMultimediaLibraryDetails implements Serializable {

	private static final long serialVersionUID = 17048848L;

	private String id;
	private String fileName;
	private String title;
	private String mimeType;
	private String binaryObjectId;
	private String lastAuthor;
	private String additionAuthor;
	private Date lastDate;
	private Date additionDate;
	/**
	 * A primitive long that reads as 0 when unset, unlike size below.
	 */
	private long version;
	/**
	 * A boxed Long, so null can stand for an unknown size. Unboxing it into a long while it is
	 * null throws NullPointerException.
	 */
	private Long size;
	/**
	 * Created eagerly, so getVersions returns null only after setVersions(null).
	 */
	private List<DocumentHistory> versions = new ArrayList<DocumentHistory>();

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

	public String getBinaryObjectId() {
		return this.binaryObjectId;
	}

	public void setBinaryObjectId(final String binaryObjectId) {
		this.binaryObjectId = binaryObjectId;
	}

	public String getLastAuthor() {
		return this.lastAuthor;
	}

	public void setLastAuthor(final String lastAuthor) {
		this.lastAuthor = lastAuthor;
	}

	public String getAdditionAuthor() {
		return this.additionAuthor;
	}

	public void setAdditionAuthor(final String additionAuthor) {
		this.additionAuthor = additionAuthor;
	}

	public Date getLastDate() {
		return this.lastDate;
	}

	public void setLastDate(final Date lastDate) {
		this.lastDate = lastDate;
	}

	public Date getAdditionDate() {
		return this.additionDate;
	}

	public void setAdditionDate(final Date additionDate) {
		this.additionDate = additionDate;
	}

	public long getVersion() {
		return this.version;
	}

	public void setVersion(final long version) {
		this.version = version;
	}

	public Long getSize() {
		return this.size;
	}

	public void setSize(final Long size) {
		this.size = size;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing through it changes this object's
	 * versions.
	 */
	public List<DocumentHistory> getVersions() {
		return this.versions;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show here. If the list is
	 * unmodifiable, adding through getVersions fails.
	 */
	public void setVersions(final List<DocumentHistory> versions) {
		this.versions = versions;
	}

}
