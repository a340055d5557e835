/*
 * Holds the queries used to display an attached blob: main and secondary titles, applicability,
 * meta-info reference and TOC synchronization. Each is compiled from its string with the same
 * class loader and namespace list, and the outgoing link definitions are kept alongside.
 */
package com.briviza.ics.blobs.settings;

import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SharedExtendedXQuery;

import java.util.List;

public class AttachedBlobDisplaySettings {

	private final SharedExtendedXQuery mainTitle;
	private final SharedExtendedXQuery secondaryTitle;
	private final SharedExtendedXQuery applicabilityDisplay;
	private SharedExtendedXQuery metaInfoReference;
	private final List<OutgoingLinks> outgoingLinks;

	private final SharedExtendedXQuery parameterizedTocSynchronization;

	public AttachedBlobDisplaySettings(String mainTitle, String secondayTitle, String applicabilityTitle, String metaInfoReference, List<OutgoingLinks> outgoingLinks, List<Namespace> namespaces, ClassLoader loader, String parameterizedTocSynchronization) {
		super();
		this.mainTitle = new SharedExtendedXQuery(mainTitle, loader, namespaces);
		this.secondaryTitle = new SharedExtendedXQuery(secondayTitle, loader, namespaces);
		this.applicabilityDisplay = new SharedExtendedXQuery(applicabilityTitle, loader, namespaces);
		// Only the meta-info reference is optional: when its string is null the field stays null
		// and its getter returns null, while the other queries are built from whatever string is
		// passed.
		if (metaInfoReference != null) {
			this.metaInfoReference = new SharedExtendedXQuery(metaInfoReference, loader, namespaces);
		}
		// The caller's list itself is kept, so later changes to it show through the getter.
		this.outgoingLinks = outgoingLinks;

		this.parameterizedTocSynchronization = new SharedExtendedXQuery(parameterizedTocSynchronization, loader, namespaces);
	}

	public SharedExtendedXQuery getApplicabilityDisplay() {
		return applicabilityDisplay;
	}

	public SharedExtendedXQuery getMainTitle() {
		return mainTitle;
	}

	public SharedExtendedXQuery getMetaInfoReference() {
		return metaInfoReference;
	}

	public List<OutgoingLinks> getOutgoingLinks() {
		return outgoingLinks;
	}

	public SharedExtendedXQuery getParameterizedTocSynchronization() {
		return parameterizedTocSynchronization;
	}

	public SharedExtendedXQuery getSecondaryTitle() {
		return secondaryTitle;
	}
}
