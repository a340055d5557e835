/*
 * Decorates an AirlineAttachment with anchor placement data while forwarding every interface
 * getter to the wrapped instance. The wrapped object is fixed at construction and read again on
 * each delegated call, so later changes to it are visible through the wrapper. The wrapper's own
 * fields are the anchor XQuery, the position, and the key attribute name and value. These are null
 * until set and are never passed to the wrapped attachment. The wrapper also keeps its own
 * string-keyed map of files, apart from the wrapped attachment's file list.
 */
package com.briviza.ics.airlineAttachment;

import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachmentAnchorDefinition;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentFile;
import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class AirlineAttachmentWrapper implements AirlineAttachment {

	/**
	 * Every delegated getter dereferences this field, so it must not be null or those calls throw
	 * NullPointerException.
	 */
	private final AirlineAttachment airlineAttachment;
	private String anchorXQuery;
	/**
	 * Placement relative to the anchor; it stays null until setPosition is called.
	 */
	private AirlineAttachmentAnchorDefinition.AirlineAttachmentAnchorPosition position;
	private String keyAttributeValue;
	private String keyAttributeName;
	/**
	 * Starts empty and is independent of getAttachmentFiles. Putting a file here does not add it
	 * to the wrapped attachment's list.
	 */
	private final Map<String, AttachmentFile> attachmentFiles = new HashMap<String, AttachmentFile>();

	/**
	 * Only the wrapped reference is stored; the anchor fields and the map start empty.
	 */
	public AirlineAttachmentWrapper(AirlineAttachment aAirlineAttachment) {
		airlineAttachment = aAirlineAttachment;

	}

	public AirlineAttachment getAirlineAttachment() {
		return airlineAttachment;
	}

	public String getAnchorXQuery() {
		return anchorXQuery;
	}

	public String getApplicability() {
		return airlineAttachment.getApplicability();
	}

	public Date getAttachmentDate() {
		return airlineAttachment.getAttachmentDate();
	}

	public AttachmentDefinition getAttachmentDefinition() {
		return airlineAttachment.getAttachmentDefinition();
	}

	/**
	 * Returns the wrapped attachment's list, not the wrapper's own map.
	 */
	public List<AttachmentFile> getAttachmentFiles() {
		return airlineAttachment.getAttachmentFiles();
	}

	public Node getAttachmentNode() {
		return airlineAttachment.getAttachmentNode();
	}

	public NodeIdentifier getAttachmentNodeIdentifier() {
		return airlineAttachment.getAttachmentNodeIdentifier();
	}

	public String getDocumentName() {
		return airlineAttachment.getDocumentName();
	}

	public AttachedDocumentIdentifier getIdentifier() {
		return airlineAttachment.getIdentifier();
	}

	public String getKeyAttributeName() {
		return keyAttributeName;
	}

	public String getKeyAttributeValue() {
		return keyAttributeValue;
	}

	public String getLabel() {
		return airlineAttachment.getLabel();
	}

	public AirlineAttachmentAnchorDefinition.AirlineAttachmentAnchorPosition getPosition() {
		return position;
	}

	public PublicationIdentifier getPublicationId() {
		return airlineAttachment.getPublicationId();
	}

	public String getSubject() {
		return airlineAttachment.getSubject();
	}

	public String getTarget() {
		return airlineAttachment.getTarget();
	}

	/**
	 * Returns the live map itself, so callers fill it directly, and duplicate keys replace earlier
	 * entries.
	 */
	public Map<String, AttachmentFile> getWrappedAttachmentFiles() {
		return attachmentFiles;
	}

	public boolean isAutomatic() {
		return airlineAttachment.isAutomatic();
	}

	public void setAnchorXQuery(String anchorXQuery) {
		this.anchorXQuery = anchorXQuery;
	}

	public void setKeyAttributeName(String keyAttributeName) {
		this.keyAttributeName = keyAttributeName;
	}

	public void setKeyAttributeValue(String keyAttributeValue) {
		this.keyAttributeValue = keyAttributeValue;
	}

	public void setPosition(AirlineAttachmentAnchorDefinition.AirlineAttachmentAnchorPosition aPosition) {
		position = aPosition;
	}

}
