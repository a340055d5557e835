package com.briviza.awn.common.api.data.attachments;

import com.briviza.awn.common.api.data.AWNData;

/**
 * The AWNAttachedDocumentIdentifier class represents the identifier of an attached document
 */
public class AWNAttachedDocumentIdentifier implements AWNData {

	/** Serial UID */
	private static final long serialVersionUID = -259680772701153332L;

	/** Attachment ID */
	private final String attachmentId;

	/**
	 * Constructor
	 * 
	 * @param attachmentId
	 *            the ID used as identification field
	 */
	public AWNAttachedDocumentIdentifier(final String attachmentId) {
		// No equals or hashCode override, so two identifiers with the same attachmentId are equal
		// only if they are the same object.
		this.attachmentId = attachmentId;
	}

	/**
	 * @return the attachment ID
	 */
	public String getAttachmentId() {
		return attachmentId;
	}
}
