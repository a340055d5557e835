/*
 * Ties an element identifier to a list of BlobLink targets. The deprecated constructor builds a
 * one-link list, and the deprecated setDescription relies on that shape by writing the description
 * into the first link's properties.
 */
package com.briviza.awn.common.api.data.document;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlobOutgoingLink implements Serializable {

	private static final long serialVersionUID = -6203338153923699543L;
	/**
	 * Property key under which setDescription stores the description in the first link.
	 */
	private final static String DESCRIPTION_ATT = "lkdescr";

	private String elementIdentifier;
	private List<BlobLink> links;
	private String tooltipText;
	private String description;

	public BlobOutgoingLink(final List<BlobLink> blobLinks, final String elementIdentifier) {
		this.elementIdentifier = elementIdentifier;
		// The list is kept as given, not copied.
		this.links = blobLinks;
	}

	@Deprecated
	public BlobOutgoingLink(final String linkContent, final String elementIdentifier) {
		this.elementIdentifier = elementIdentifier;
		this.links = new ArrayList<BlobLink>();
		// An empty, non-null map gives the single link a property map that setDescription can
		// later write into.
		Map<String, String> properties = new HashMap<String, String>();
		this.links.add(new BlobLink(linkContent, properties));
	}

	@Deprecated
	public String getDescription() {
		return description;
	}

	public String getElementIdentifier() {
		return elementIdentifier;
	}

	public List<BlobLink> getLinks() {
		return links;
	}

	@Deprecated
	public String getTooltipText() {
		return tooltipText;
	}

	@Deprecated
	public void setDescription(final String description) {
		this.description = description;
		// If old method is called, BlobLink have only one link targeted behind
		links.get(0).getLinkProperties().put(DESCRIPTION_ATT, description);
	}

	public void setElementIdentifier(final String elementIdentifier) {
		this.elementIdentifier = elementIdentifier;
	}

	public void setLinks(final List<BlobLink> links) {
		this.links = links;
	}

	@Deprecated
	public void setTooltipText(final String tooltipText) {
		this.tooltipText = tooltipText;
	}

}
