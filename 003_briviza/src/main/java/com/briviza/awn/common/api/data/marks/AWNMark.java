package com.briviza.awn.common.api.data.marks;

import com.briviza.awn.common.api.data.AWNData;
import com.briviza.awn.common.api.data.anchor.AWNAnchor;

import java.util.Date;
import java.util.List;

/**
 * Represents a mark in awn.
 */
public final class AWNMark implements AWNData {

	public static enum MarkType {
		ANNOTATION, BOOKMARK
	};

	private static final long serialVersionUID = 2236399398580602200L;
	/**
	 * This class does not override equals or hashCode, so two marks with equal identifiers are
	 * still distinct objects when compared.
	 */
	private final AWNMarkIdentifier markIdentifier;
	private final String title;
	/**
	 * Date is mutable and getCreationDate returns this instance, so callers can change the date
	 * even though the field is final.
	 */
	private final Date creationDate;
	private final AWNAnchor anchor;
	private final String author;
	private final AWNRestriction restriction;
	private final MarkType markType;
	/**
	 * Only description, server, imported and corrupted can change after construction.
	 */
	private String description;
	private final List<String> contextIds;
	/**
	 * The constructor does not set this field, so each mark reports "localhost" until setServer is
	 * called.
	 */
	private String server = "localhost";
	private boolean imported;
	private boolean corrupted;
	private final String consultationContextID;
	private final String consultationLink;

	/**
	 * Constructor.
	 * 
	 * @param markIdentifier
	 *            identifer
	 * @param title
	 *            title
	 * @param creationDate
	 *            creation date
	 * @param anchor
	 *            anchor
	 * @param author
	 *            author
	 * @param restriction
	 *            restriction
	 * @param markType
	 *            type
	 * @param description
	 *            description
	 * @param contextIds
	 *            context ids
	 * @param consultationContextID
	 *            consultation context
	 * @param consultationLink
	 *            consultation link
	 */
	public AWNMark(final AWNMarkIdentifier markIdentifier, final String title,
	        final Date creationDate, final AWNAnchor anchor,
	        final String author, final AWNRestriction restriction,
	        final AWNMark.MarkType markType, final String description,
	        final List<String> contextIds, final String consultationContextID,
	        final String consultationLink) {
		this.markIdentifier = markIdentifier;
		this.title = title;
		this.creationDate = creationDate;
		this.anchor = anchor;
		this.author = author;
		this.restriction = restriction;
		this.markType = markType;
		this.description = description;
		// Both flags always start false, and only their setters change them.
		this.imported = false;
		this.corrupted = false;
		// Stores the caller's list as given. Later changes to it show through getContextIds even
		// though the field is final.
		this.contextIds = contextIds;
		this.consultationContextID = consultationContextID;
		this.consultationLink = consultationLink;
	}

	/**
	 * @return the anchor
	 */
	public AWNAnchor getAnchor() {
		return this.anchor;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return this.author;
	}

	/**
	 * @return the consultationContextID
	 */
	public String getConsultationContextID() {
		return this.consultationContextID;
	}

	/**
	 * @return the consultationLink
	 */
	public String getConsultationLink() {
		return this.consultationLink;
	}

	/**
	 * @return the contextIds
	 */
	public List<String> getContextIds() {
		return this.contextIds;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate() {
		return this.creationDate;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return the markIdentifier
	 */
	public AWNMarkIdentifier getMarkIdentifier() {
		return this.markIdentifier;
	}

	/**
	 * @return the markType
	 */
	public MarkType getMarkType() {
		return this.markType;
	}

	/**
	 * @return the restriction
	 */
	public AWNRestriction getRestriction() {
		return this.restriction;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		return this.server;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return the corrupted status
	 */
	public boolean isCorrupted() {
		return this.corrupted;
	}

	/**
	 * @return the imported status
	 */
	public boolean isImported() {
		return this.imported;
	}

	/**
	 * @param corrupted
	 *            the status to set
	 */
	public void setCorrupted(final boolean corrupted) {
		this.corrupted = corrupted;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @param imported
	 *            the imported to set
	 */
	public void setImported(final boolean imported) {
		this.imported = imported;
	}

	/**
	 * @param server
	 *            the server to set
	 */
	public void setServer(final String server) {
		this.server = server;
	}

}
