/*
 * Records one version of a document: its own id, the id of the document it belongs to, a user id,
 * a version number, a description and two dates. The owning document is referenced only by its id
 * string, so fetching that document is up to the caller.
 */
package com.briviza.fodm.domain.multimedialibrary;

import java.io.Serializable;
import java.util.Date;

/**
 * One version of an external document.
 */
public class DocumentHistory implements Serializable {

	private static final long serialVersionUID = 2672239388L;

	private String id;
	private String description;
	private String documentId;
	private String userId;
	/**
	 * A primitive long that reads as 0 when never set.
	 */
	private long version;
	/**
	 * Both dates may be null. They are mutable Date objects held by reference, so changes made by
	 * the caller show here.
	 */
	private Date airbusDate;
	private Date airlineDate;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getDocumentId() {
		return this.documentId;
	}

	public void setDocumentId(final String documentId) {
		this.documentId = documentId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public long getVersion() {
		return this.version;
	}

	public void setVersion(final long version) {
		this.version = version;
	}

	public Date getAirbusDate() {
		return this.airbusDate;
	}

	public void setAirbusDate(final Date airbusDate) {
		this.airbusDate = airbusDate;
	}

	public Date getAirlineDate() {
		return this.airlineDate;
	}

	public void setAirlineDate(final Date airlineDate) {
		this.airlineDate = airlineDate;
	}

}
