/*
 * A plain mutable holder for AirlineAttachment data, with no logic beyond storing and returning
 * values. Each setter assigns its argument directly, and each getter returns the field exactly as
 * stored, so the caller decides what is complete. Fields never set stay null, and isAutomatic
 * stays false. Nothing is validated, so any combination of null and non-null values is accepted.
 * The label is written through setTitle, because there is no setter named after it.
 */
package com.briviza.ics.airlineAttachment;

import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentFile;
import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;

public class AirlineAttachmentImpl implements AirlineAttachment {

	private String applicability;
	private Date attachmentDate;
	private AttachmentDefinition attachmentDefinition;
	/**
	 * Holds the caller's list reference, so later changes the caller makes to that list show
	 * through getAttachmentFiles.
	 */
	private List<AttachmentFile> attachmentFiles;
	/**
	 * The DOM node is kept as given; this class never reads or changes it.
	 */
	private Node attachmentNode;
	private NodeIdentifier attachmentNodeIdentifier;
	private String documentName;
	private AttachedDocumentIdentifier identifier;
	/**
	 * Filled only by setTitle and read by getLabel.
	 */
	private String label;
	private PublicationIdentifier publicationId;
	private String subject;
	private String target;
	/**
	 * False until setAutomatic(true) is called; it is read through isAutomatic.
	 */
	private boolean isAutomatic;

	public String getApplicability() {
		return this.applicability;
	}

	public Date getAttachmentDate() {
		return this.attachmentDate;
	}

	public AttachmentDefinition getAttachmentDefinition() {
		return this.attachmentDefinition;
	}

	public List<AttachmentFile> getAttachmentFiles() {
		return this.attachmentFiles;
	}

	public Node getAttachmentNode() {
		return this.attachmentNode;
	}

	public NodeIdentifier getAttachmentNodeIdentifier() {
		return this.attachmentNodeIdentifier;
	}

	public String getDocumentName() {
		return this.documentName;
	}

	public AttachedDocumentIdentifier getIdentifier() {
		return this.identifier;
	}

	public String getLabel() {
		return this.label;
	}

	public PublicationIdentifier getPublicationId() {
		return this.publicationId;
	}

	public String getSubject() {
		return this.subject;
	}

	public String getTarget() {
		return this.target;
	}

	public boolean isAutomatic() {
		return this.isAutomatic;
	}

	public void setApplicability(String applicability) {
		this.applicability = applicability;
	}

	public void setAttachmentDate(Date attachmentDate) {
		this.attachmentDate = attachmentDate;
	}

	public void setAttachmentDefinition(AttachmentDefinition attachmentDefinition) {
		this.attachmentDefinition = attachmentDefinition;
	}

	/**
	 * No copy is made, and null is stored as null.
	 */
	public void setAttachmentFiles(List<AttachmentFile> attachmentFiles) {
		this.attachmentFiles = attachmentFiles;
	}

	public void setAttachmentNode(Node attachmentNode) {
		this.attachmentNode = attachmentNode;
	}

	public void setAttachmentNodeIdentifier(NodeIdentifier attachmentNodeIdentifier) {
		this.attachmentNodeIdentifier = attachmentNodeIdentifier;
	}

	public void setAutomatic(boolean automatic) {
		this.isAutomatic = automatic;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public void setIdentifier(AttachedDocumentIdentifier identifier) {
		this.identifier = identifier;
	}

	public void setPublicationId(PublicationIdentifier publicationId) {
		this.publicationId = publicationId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Stores the title in the label field, so getLabel returns whatever was passed here.
	 */
	public void setTitle(String title) {
		this.label = title;
	}
}
