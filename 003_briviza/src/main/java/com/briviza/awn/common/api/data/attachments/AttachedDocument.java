package com.briviza.awn.common.api.data.attachments;

import com.briviza.awn.common.api.data.AWNData;
import com.briviza.awn.common.api.data.anchor.AWNAnchor;
import com.briviza.awn.common.api.data.marks.AWNAnnotationAttachment;

import java.util.Date;
import java.util.List;

/**
 * The AttachedDocument class wraps the information of an attached document
 */

public class AttachedDocument implements AWNData {

	/** Serial UID */
	private static final long serialVersionUID = -1557056616496496013L;

	/** Attachment Identifier */
	private final AWNAttachedDocumentIdentifier attachmentIdentifier;
	/** Title */
	private final String title;
	/** Creation date */
	private final Date creationDate;
	/** Anchors of this annotation, visually linked to its representation */
	private final List<AWNAnchor> anchors;
	/** Titles of the anchor nodes */
	private final List<String> anchorNodesTitles;
	/** Attachment type */
	private final AWNAttachmentType attachmentType;
	/** Context identifiers for the annotation */
	private final List<String> contextIds;

	/** imported attribute */
	private boolean imported;

	/** Server */
	private final String server = "localhost";

	/** Applicability */
	private final String applicability;

	/** Attached files */
	private final List<AWNAnnotationAttachment> attachedFiles;

	/** Automatic activation */
	private final boolean automaticActivation;

	/** Target */
	private final String target;

	/**
	 * @param attachmentIdentifier
	 *            the attachment identifier
	 * @param title
	 *            the title
	 * @param creationDate
	 *            the creation date
	 * @param anchors
	 *            the anchors
	 * @param anchorNodesTitles
	 *            the titles of the anchor nodes
	 * @param attachmentType
	 *            the attachment type
	 * @param contextIds
	 *            the context identifier
	 * @param applicability
	 *            the applicability properties
	 * @param attachedFiles
	 *            the attached files
	 * @param automaticActivation
	 *            the automatic activation
	 * @param target
	 *            the target
	 */
	public AttachedDocument(AWNAttachedDocumentIdentifier attachmentIdentifier, String title, Date creationDate, List<AWNAnchor> anchors,
			List<String> anchorNodesTitles, AWNAttachmentType attachmentType, List<String> contextIds, String applicability,
			List<AWNAnnotationAttachment> attachedFiles, boolean automaticActivation, String target) {
		// All values are stored as given, without copies. server is always "localhost", and
		// imported is never assigned, so it stays false.
		this.attachmentIdentifier = attachmentIdentifier;
		this.title = title;
		this.creationDate = creationDate;
		this.anchors = anchors;
		this.anchorNodesTitles = anchorNodesTitles;
		this.attachmentType = attachmentType;
		this.contextIds = contextIds;
		this.applicability = applicability;
		this.attachedFiles = attachedFiles;
		this.automaticActivation = automaticActivation;
		this.target = target;
	}

	/**
	 * @return the titles of the anchor nodes
	 */
	public List<String> getAnchorNodesTitles() {
		return anchorNodesTitles;
	}

	/**
	 * @return the anchors
	 */
	public List<AWNAnchor> getAnchors() {
		return anchors;
	}

	/**
	 * @return the applicability
	 */
	public String getApplicability() {
		// Held as a single string, not as ApplicabilityProperties.
		return applicability;
	}

	/**
	 * @return the attached files
	 */
	public List<AWNAnnotationAttachment> getAttachedFiles() {
		return attachedFiles;
	}

	/**
	 * @return the attachmentIdentier
	 */
	public AWNAttachedDocumentIdentifier getAttachmentIdentifier() {
		return attachmentIdentifier;
	}

	/**
	 * @return the attachment type
	 */
	public AWNAttachmentType getAttachmentType() {
		return attachmentType;
	}

	/**
	 * @return the contextIds
	 */
	public List<String> getContextIds() {
		return contextIds;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		// Always "localhost"; the field is final with no other assignment.
		return server;
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the automatic activation
	 */
	public boolean isAutomaticActivation() {
		return automaticActivation;
	}

	/**
	 * @return the imported
	 */
	public boolean isImported() {
		// Always false, since nothing in this class sets it.
		return imported;
	}

}
