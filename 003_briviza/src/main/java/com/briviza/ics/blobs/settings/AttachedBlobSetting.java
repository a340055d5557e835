/*
 * Describes how blobs attached to documents of one container are found and read. It builds a
 * source-node query from the node name and container, plus condition, identifier, binary location,
 * binary type and meta-information location queries, each compiled with the shared class loader
 * and namespaces. Display settings and the full-text indexing flag are held alongside.
 */
package com.briviza.ics.blobs.settings;

import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.query.XQueryHelper;

import java.util.List;

public class AttachedBlobSetting {

	private String containerName;
	private SharedExtendedXQuery sourceNodeQuery;
	private SharedExtendedXQuery conditionQuery;
	private SharedExtendedXQuery identidier;
	private SharedExtendedXQuery binaryLocation;
	private SharedExtendedXQuery binaryType;
	private SharedExtendedXQuery metaInformationLocation;
	private String metaInformationType;
	private final AttachedBlobDisplaySettings displaySettings;

	private String nodeName;
	private String namespaceURI;

	/**
	 * whether full-text indexation of the blob is enabled
	 */
	private boolean blobFTindexationEnabled;

	public AttachedBlobSetting(String containerName, String nodeName, String namespaceURI, String conditionQuery, String identidier, String binaryLocation, String binaryType, String metaInformationLocation, String metaInformationType, AttachedBlobDisplaySettings displaySettings, List<Namespace> namespaces, ClassLoader loader, boolean blobFTindexationEnabled) {
		this.containerName = containerName;
		this.nodeName = nodeName;
		// The namespace URI is only stored and plays no part in the source-node query.
		this.namespaceURI = namespaceURI;
		// Uses the node name and container name assigned just above, so those two assignments must
		// stay before this line.
		this.sourceNodeQuery = new SharedExtendedXQuery(XQueryHelper.createQueryForElementInContainer(this.nodeName, this.containerName), loader, namespaces);
		this.conditionQuery = new SharedExtendedXQuery(conditionQuery, loader, namespaces);
		this.identidier = new SharedExtendedXQuery(identidier, loader, namespaces);
		this.binaryLocation = new SharedExtendedXQuery(binaryLocation, loader, namespaces);
		this.binaryType = new SharedExtendedXQuery(binaryType, loader, namespaces);
		this.metaInformationLocation = new SharedExtendedXQuery(metaInformationLocation, loader, namespaces);
		// The meta-information type stays a plain string, unlike the location values, which become
		// queries.
		this.metaInformationType = metaInformationType;
		this.displaySettings = displaySettings;
		this.blobFTindexationEnabled = blobFTindexationEnabled;
	}

	/**
	 * Sets only the display settings, so every other getter then returns null and indexing reports
	 * false.
	 */
	public AttachedBlobSetting(AttachedBlobDisplaySettings displaySettings) {
		this.displaySettings = displaySettings;
	}

	public SharedExtendedXQuery getBinaryLocation() {
		return binaryLocation;
	}

	public SharedExtendedXQuery getBinaryType() {
		return binaryType;
	}

	public SharedExtendedXQuery getConditionQuery() {
		return conditionQuery;
	}

	public String getContainerName() {
		return containerName;
	}

	public AttachedBlobDisplaySettings getDisplaySettings() {
		return displaySettings;
	}

	public SharedExtendedXQuery getIdentidier() {
		return identidier;
	}

	public SharedExtendedXQuery getMetaInformationLocation() {
		return metaInformationLocation;
	}

	public String getMetaInformationType() {
		return metaInformationType;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public String getNodeName() {
		return nodeName;
	}

	public SharedExtendedXQuery getSourceNodeQuery() {
		return sourceNodeQuery;
	}

	public boolean isBlobIndexationEnabled() {
		return blobFTindexationEnabled;
	}
}
