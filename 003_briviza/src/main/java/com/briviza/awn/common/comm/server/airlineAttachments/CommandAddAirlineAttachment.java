/*
 * Carries the inputs for creating an airline attachment from the caller to the server as one
 * command whose reply type is CommandAddAirlineAttachmentResponse. Every field is final and is set
 * only in the constructor, then read back through plain getters. The integer activation value is
 * turned into a boolean once, at construction, so whoever reads the command sees only true or
 * false.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.AWNNodeIdentifier;
import com.briviza.awn.common.api.data.attachments.AWNADDefinition;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.marks.AWNAnnotationAttachment;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandAddAirlineAttachment extends AWNServerCommand<CommandAddAirlineAttachmentResponse> {

	private static final long serialVersionUID = 5363093538247529879L;

	private final String title;
	private final String id;
	private final boolean activation;
	private final AWNADDefinition type;
	private final String applicability;
	/**
	 * Holds the caller's list itself rather than a copy, so changes the caller makes after
	 * construction show through getAttachedFilesList.
	 */
	private final List<AWNAnnotationAttachment> attachedFilesList;
	private final PublicationProperties publicationProperties;
	private final String documentName;
	/**
	 * Typed as a node identifier, while the update command in this package stores an
	 * AWNAnchorIdentifier in its field of the same name, so values for one do not fit the other.
	 */
	private final AWNNodeIdentifier nodeIdentifier;
	private final String target;

	public CommandAddAirlineAttachment(String title, String id, int activationValue, String applicability,
			List<AWNAnnotationAttachment> attachedFilesList,
			String documentName, AWNADDefinition type,
			PublicationProperties publicationProperties, AWNNodeIdentifier nodeIdentifier, String target) {
		this.title = title;
		this.id = id;
		this.type = type;
		// Any positive value means active: 1 or 5 give true, while 0 and any negative value give
		// false.
		if (activationValue > 0) {
			this.activation = true;
		} else {
			this.activation = false;
		}
		this.applicability = applicability;
		this.attachedFilesList = attachedFilesList;
		this.documentName = documentName;
		this.publicationProperties = publicationProperties;
		this.nodeIdentifier = nodeIdentifier;
		this.target = target;
	}

	public boolean getActivation() {
		return activation;
	}

	public String getApplicability() {
		return applicability;
	}

	public List<AWNAnnotationAttachment> getAttachedFilesList() {
		return attachedFilesList;
	}

	public String getDocumentName() {
		return documentName;
	}

	public String getId() {
		return id;
	}

	public AWNNodeIdentifier getNodeIdentifier() {
		return nodeIdentifier;
	}

	public PublicationProperties getPublicationProperties() {
		return publicationProperties;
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
}
