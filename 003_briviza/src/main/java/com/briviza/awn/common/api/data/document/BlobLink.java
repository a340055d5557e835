/*
 * Pairs a link content string with a map of link properties.
 */
package com.briviza.awn.common.api.data.document;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BlobLink implements Serializable {
	private static final long serialVersionUID = 1088063401827850969L;
	private Map<String, String> linkProperties;
	private String linkContent;

	public BlobLink(final String content, final Map<String, String> properties) {
		this.linkContent = content;
		// The given map is copied, so later changes to the caller's map don't reach this link; a
		// null map leaves the properties null.
		if (properties != null) {
			this.linkProperties = new HashMap<String, String>(properties);
		}

	}

	public String getLinkContent() {
		return linkContent;
	}

	/**
	 * Returns the stored map itself, so callers can add entries in place, as
	 * BlobOutgoingLink.setDescription does.
	 */
	public Map<String, String> getLinkProperties() {
		return linkProperties;
	}

	public void setLinkContent(final String content) {
		this.linkContent = content;
	}

	public void setLinkProperties(final Map<String, String> properties) {
		// Copies the argument into a new HashMap, so properties must not be null here.
		linkProperties = new HashMap<String, String>(properties);
	}

}
