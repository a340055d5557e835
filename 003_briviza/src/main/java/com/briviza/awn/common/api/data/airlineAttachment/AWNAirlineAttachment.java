/*
 * Describes an attachment added to a document: its definition type, identifier, title,
 * applicability, activation flag, attached files and document name. Four constructors chain from
 * the shortest to the longest, each filling the next missing argument with a default, so only the
 * last one assigns fields. Anchor, xpath and server are the only mutable state and are set after
 * construction through their setters.
 */
package com.briviza.awn.common.api.data.airlineAttachment;

import com.briviza.awn.common.api.data.AWNData;
import com.briviza.awn.common.api.data.anchor.AWNAnchor;
import com.briviza.awn.common.api.data.attachments.AWNADDefinition;
import com.briviza.awn.common.api.data.attachments.AWNAttachedDocumentIdentifier;
import com.briviza.awn.common.api.data.marks.AWNAnnotationAttachment;

import java.util.Date;
import java.util.List;

public final class AWNAirlineAttachment implements AWNData {

	private static final long serialVersionUID = 8824414549599095791L;
	private final AWNADDefinition type;
	private final AWNAttachedDocumentIdentifier acIdentifier;
	private final String title;
	private final String applicability;
	private final boolean automaticActivation;
	private final List<AWNAnnotationAttachment> attachedFiles;
	private final String documentName;
	/**
	 * Left null by every constructor; it stays null until setAnchor is called.
	 */
	private AWNAnchor anchor;
	/**
	 * Starts null and is only filled by setXpath.
	 */
	private String xpath;
	private final String anchorNodeTitle;
	/**
	 * Defaults to "localhost" for every constructor, since the initializer runs before any
	 * constructor body.
	 */
	private String server = "localhost";
	private final Date attachmentDate;
	private final String target;

	public AWNAirlineAttachment(AWNADDefinition type,
			AWNAttachedDocumentIdentifier acIdentifier, String title,
			String applicability, boolean automaticActivation,
			List<AWNAnnotationAttachment> attachedFiles, String documentName) {
		// Passes null as anchorNodeTitle and lets the next constructor supply the remaining
		// defaults.
		this(type, acIdentifier, title, applicability, automaticActivation,
				attachedFiles, documentName, null);
	}

	public AWNAirlineAttachment(AWNADDefinition type,
			AWNAttachedDocumentIdentifier acIdentifier, String title,
			String applicability, boolean automaticActivation,
			List<AWNAnnotationAttachment> attachedFiles, String documentName,
			String anchorNodeTitle) {
		// Passes null as attachmentDate, so getAttachmentDate returns null for objects built
		// through this path.
		this(type, acIdentifier, title, applicability, automaticActivation,
				attachedFiles, documentName, anchorNodeTitle, null);
	}

	public AWNAirlineAttachment(AWNADDefinition type,
			AWNAttachedDocumentIdentifier acIdentifier, String title,
			String applicability, boolean automaticActivation,
			List<AWNAnnotationAttachment> attachedFiles, String documentName,
			String anchorNodeTitle, Date attachmentDate) {
		// Supplies "attachment" as the target, so every shorter constructor ends up with that
		// target value.
		this(type, acIdentifier, title, applicability, automaticActivation,
				attachedFiles, documentName, anchorNodeTitle, attachmentDate,
				"attachment");
	}

	/**
	 * The only constructor that assigns fields; the attached-files list is stored as given, so
	 * later changes to that list show through getAttachedFiles.
	 */
	public AWNAirlineAttachment(AWNADDefinition type,
			AWNAttachedDocumentIdentifier acIdentifier, String title,
			String applicability, boolean automaticActivation,
			List<AWNAnnotationAttachment> attachedFiles, String documentName,
			String anchorNodeTitle, Date attachmentDate, String target) {
		this.type = type;
		this.acIdentifier = acIdentifier;
		this.title = title;
		this.applicability = applicability;
		this.automaticActivation = automaticActivation;
		this.attachedFiles = attachedFiles;
		this.documentName = documentName;
		this.xpath = null;
		this.anchorNodeTitle = anchorNodeTitle;
		this.attachmentDate = attachmentDate;
		this.target = target;
	}

	public AWNAttachedDocumentIdentifier getAcIdentifier() {
		return acIdentifier;
	}

	public AWNAnchor getAnchor() {
		return anchor;
	}

	public String getAnchorNodeTitle() {
		return anchorNodeTitle;
	}

	public String getApplicability() {
		return applicability;
	}

	public List<AWNAnnotationAttachment> getAttachedFiles() {
		return attachedFiles;
	}

	public Date getAttachmentDate() {
		return attachmentDate;
	}

	public String getDocumentName() {
		return documentName;
	}

	public String getServer() {
		return server;
	}

	public String getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}

	public AWNADDefinition getType() {
		return type;
	}

	public String getXpath() {
		return xpath;
	}

	/**
	 * Returns the automaticActivation flag given to the constructor.
	 */
	public boolean isAutomaticActivable() {
		return automaticActivation;
	}

	public void setAnchor(AWNAnchor anchor) {
		this.anchor = anchor;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

}
