/*
 * Deprecated record of a comment added to a document: identifier, title, effectivity, activation
 * flag, attached files and a context id are fixed at construction. Anchor, xpath and server are
 * mutable and set afterwards through setters. It has one constructor, which leaves anchor and
 * xpath null and sets server to "localhost".
 */
package com.briviza.awn.common.api.data.airlineComment;

import com.briviza.awn.common.api.data.AWNData;
import com.briviza.awn.common.api.data.anchor.AWNAnchor;
import com.briviza.awn.common.api.data.attachments.AWNAttachedDocumentIdentifier;
import com.briviza.awn.common.api.data.marks.AWNAnnotationAttachment;

import java.util.List;

@Deprecated
public final class AWNAirlineComment implements AWNData {

	private static final long		serialVersionUID	= 5205376435677247667L;
	private final AWNAttachedDocumentIdentifier acIdentifier;
	private final String title;
	private final String effectivity;
	private final boolean automaticActivation;
	private final List<AWNAnnotationAttachment> attachedFiles;
	private final String contextId;
	/**
	 * Never set by the constructor, so it is null until setAnchor runs.
	 */
	private AWNAnchor anchor;
	private String xpath;
	private String server;

	public AWNAirlineComment(AWNAttachedDocumentIdentifier acIdentifier,
			String title, String effectivity,
			boolean automaticActivation,
			List<AWNAnnotationAttachment> attachedFiles, String contextId) {
		super();
		this.acIdentifier = acIdentifier;
		this.title = title;
		this.effectivity = effectivity;
		this.automaticActivation = automaticActivation;
		// Stores the caller's list reference itself, so later edits to that list are seen through
		// getAttachedFiles.
		this.attachedFiles = attachedFiles;
		this.contextId = contextId;
		this.xpath = null;
		// Every new instance starts with this server name until setServer replaces it.
		this.server = "localhost";
	}
	
	public AWNAttachedDocumentIdentifier getAcIdentifier() {
		return acIdentifier;
	}

	public AWNAnchor getAnchor() {
		return anchor;
	}
	
	public List<AWNAnnotationAttachment> getAttachedFiles() {
		return attachedFiles;
	}
	
	public String getContextId() {
		return contextId;
	}

	public String getEffectivity() {
		return effectivity;
	}

	public String getServer() {
		return server;
	}

	public String getTitle() {
		return title;
	}

	public String getXpath() {
		return xpath;
	}
	
	/**
	 * Reports the automaticActivation flag passed to the constructor.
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
