/*
 * Carries the inputs for changing an airline attachment, with the reply typed as
 * CommandUpdateAirlineAttachmentResponse. Its fields mirror those of the add command, except that
 * the node is given as an anchor identifier rather than a node identifier. All fields are final
 * and set only in the constructor, which turns the integer activation into a boolean.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.AWNAnchorIdentifier;
import com.briviza.awn.common.api.data.attachments.AWNADDefinition;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.marks.AWNAnnotationAttachment;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandUpdateAirlineAttachment extends AWNServerCommand<CommandUpdateAirlineAttachmentResponse> {

	private static final long serialVersionUID = -3906788328412463351L;
	
	private final String title;
	private final AWNADDefinition type;
	private final String id;
	private final boolean activation;
	private final String applicability;
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes by the caller show
	 * through getAttachedFilesList.
	 */
	private final List<AWNAnnotationAttachment> attachedFilesList;
	private final PublicationProperties publicationProperties;
	private final String documentName;
	private final AWNAnchorIdentifier nodeIdentifier;
	private final String target;
	
	
	/**
	 * The parameter order matches the add command's constructor (title, id, activation,
	 * applicability, files, document name, type, publication, node, target), so a caller can
	 * switch between the two with only the node argument changing type.
	 */
	public CommandUpdateAirlineAttachment(String title, String id, int activationValue, String applicability, List<AWNAnnotationAttachment> attachedFilesList,  String documentName, AWNADDefinition type, PublicationProperties publicationProperties, AWNAnchorIdentifier nodeIdentifier, String target) {
		this.title = title;
		this.id = id;
		// A positive value gives true, so 2 turns activation on, while 0 or -3 leave it off.
		if(activationValue > 0)
			this.activation = true;
		else 
			this.activation = false;
		this.applicability = applicability;
		this.attachedFilesList = attachedFilesList;
		this.documentName = documentName;
		this.type = type;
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
	
	public AWNAnchorIdentifier getNodeIdentifier() {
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
