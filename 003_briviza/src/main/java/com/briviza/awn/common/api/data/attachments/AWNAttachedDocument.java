package com.briviza.awn.common.api.data.attachments;

import com.briviza.awn.common.api.data.AWNData;
import com.briviza.awn.common.api.data.anchor.AWNAnchor;

import java.util.Date;
import java.util.List;

/**
 * The AWNAttachedDocument class represents an attached document
 * 
 */
public final class AWNAttachedDocument implements AWNData {

	/** Serial UID */
	private static final long serialVersionUID = 2429594886435942592L;

	/** Attachment Identifier */
	private final AWNAttachedDocumentIdentifier attachmentIdentifier;

	/** title */
	private final String title;

	/** Creation date */
	private final Date creationDate;

	/** Anchors of this attached documents, visually linked to its representation */
	private final List<AWNAnchor> anchors;

	/**
	 * Titles of the anchor nodes
	 */
	private List<String> anchorNodesTitles;

	/** Attachment type */
	private final AWNAttachmentType attachmentType;

	/** Context identifiers for the Attached Document */
	private final List<String> contextIds;

	/**
	 * Constructor of attached document
	 * 
	 * @param attachmentIdentifier
	 *            the attachment identifier
	 * @param title
	 *            the title
	 * @param creationDate
	 *            the creation date
	 * @param anchors
	 *            the anchors
	 * @param attachmentType
	 *            the attachment type
	 * @param contextIds
	 *            the context identifier
	 */
	public AWNAttachedDocument(AWNAttachedDocumentIdentifier attachmentIdentifier, String title, Date creationDate, List<AWNAnchor> anchors,
			AWNAttachmentType attachmentType, List<String> contextIds) {
		// Date and lists are stored as given, not copied, so the caller's later changes show
		// through. anchorNodesTitles stays null with this constructor.
		this.attachmentIdentifier = attachmentIdentifier;
		this.title = title;
		this.creationDate = creationDate;
		this.anchors = anchors;
		this.attachmentType = attachmentType;
		// imported and server are declared at the end of the class. Their initializers still run
		// before this body, so server is "localhost" here.
		this.imported = false;
		this.contextIds = contextIds;
	}

	/**
	 * Constructor of attached document
	 * 
	 * @param attachmentIdentifier
	 *            the attachment identifier
	 * @param title
	 *            the title
	 * @param creationDate
	 *            the creation date
	 * @param anchors
	 *            the anchors
	 * @param attachmentType
	 *            the attachment type
	 * @param contextIds
	 *            the context identifiers
	 * @param anchorNodesTitles
	 *            the list of titles of the anchor nodes
	 */
	public AWNAttachedDocument(AWNAttachedDocumentIdentifier attachmentIdentifier, String title, Date creationDate, List<AWNAnchor> anchors,
			AWNAttachmentType attachmentType, List<String> contextIds, List<String> anchorNodesTitles) {
		this.attachmentIdentifier = attachmentIdentifier;
		this.title = title;
		this.creationDate = creationDate;
		this.anchors = anchors;
		this.attachmentType = attachmentType;
		this.imported = false;
		this.contextIds = contextIds;
		// Goes through the public setter. The list is stored as given.
		setAnchorNodesTitles(anchorNodesTitles);
	}

	/**
	 * @return the titles of the anchor nodes
	 */
	public List<String> getAnchorNodesTitles() {
		// Null when built with the six-argument constructor and never set.
		return anchorNodesTitles;
	}

	/**
	 * @return the anchors
	 */
	public List<AWNAnchor> getAnchors() {
		return anchors;
	}

	/**
	 * @return the attachment identifier
	 */
	public AWNAttachedDocumentIdentifier getAttachmentIdentifier() {
		return attachmentIdentifier;
	}

	/**
	 * @return the attachment type
	 * @see AWNADDefinition
	 */
	public AWNAttachmentType getAttachmentType() {
		return attachmentType;
	}

	/**
	 * @return the context identifiers
	 */
	public List<String> getContextIds() {
		return contextIds;
	}

	/**
	 * @return the creation date
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		// "localhost" unless setServer has been called.
		return server;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return true if the associated document have been imported
	 */
	public boolean isImported() {
		return imported;
	}

	/**
	 * Set the titles of the anchor nodes
	 * 
	 * @param anchorNodesTitles
	 *            the titles of the anchor nodes
	 */
	public void setAnchorNodesTitles(List<String> anchorNodesTitles) {
		this.anchorNodesTitles = anchorNodesTitles;

	}

	/**
	 * Set Imported
	 * 
	 * @param imported
	 *            imported value (true if the note is imported)
	 */
	public void setImported(boolean imported) {
		// The only place imported changes after construction; both constructors start it false.
		this.imported = imported;
	}

	/**
	 * @param server
	 *            the server above which this annotation has been created.
	 */
	public void setServer(String server) {
		// Accepts any value, including null, and replaces the "localhost" default.
		this.server = server;
	}

	/** imported attribute */
	private boolean imported;

	/** Server */
	private String server = "localhost";

}
