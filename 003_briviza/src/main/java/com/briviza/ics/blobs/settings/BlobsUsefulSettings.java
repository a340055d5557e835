/*
 * Holds blob settings in lookup-ready form. Display properties of unattached blobs are keyed by
 * BlobIdentifier. Attached-blob settings are keyed by ContextNodeSet. Compression properties are
 * keyed by name, with DEFAULT for the fallback. There are no add methods: callers fill the live
 * maps returned by the getters, and set the namespaces and FO content through the setters.
 */
package com.briviza.ics.blobs.settings;

import com.briviza.ics.basicservices.interfaces.data.consultation.BlobProperties;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.query.Namespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe de stockage de la configurations des blobs
 *
 */
public class BlobsUsefulSettings
{

	/**
	 * Key read by getDefaultCompressionProperties; it must be inserted through
	 * getCompressionProperties.
	 */
	public static final String										DEFAULT							= "default";

	private final Map<BlobIdentifier, BlobProperties>				unattachedBlobDisplaySettings	= new HashMap<BlobIdentifier, BlobProperties>();

	/**
	 * ContextNodeSet keys match when container and node names are equal and the namespace URIs are
	 * either both null or equal. For example, the same container and node under two different
	 * namespaces give two separate entries.
	 */
	private final Map<ContextNodeSet, AttachedBlobSetting>			attachedBlobSettings			= new HashMap<ContextNodeSet, AttachedBlobSetting>();

	private final Map<String, CompressionProperty>					compressionProperties;

	private List<Namespace>											queryNamespaces;

	/**
	 * Not set by the constructor, so it stays null until setUnattachedBlobFocontent is called.
	 */
	private UnattachedBlobsFoContent								unattachedBlobFocontent;




	public BlobsUsefulSettings()
	{
		super();
		queryNamespaces = new ArrayList<Namespace>();
		compressionProperties = new HashMap<String, CompressionProperty>();
	}

	/**
	 * Getter
	 *
	 * @return attachedBlobSettings attachedBlobSettings
	 */
	public Map<ContextNodeSet, AttachedBlobSetting> getAttachedBlobSettings()
	{
		return this.attachedBlobSettings;
	}

	public Map<String, CompressionProperty> getCompressionProperties()
	{
		return this.compressionProperties;
	}

	public CompressionProperty getDefaultCompressionProperties()
	{
		// Null when nothing was stored under DEFAULT.
		return this.compressionProperties.get(DEFAULT);
	}

	/**
	 * Getter
	 *
	 * @return the queryNameSpaces
	 */
	public List<Namespace> getQueryNameSpaces()
	{
		return this.queryNamespaces;
	}

	/**
	 * Getter
	 *
	 * @return the unattachedBlobDisplaySettings
	 */
	public Map<BlobIdentifier, BlobProperties> getUnattachedBlobDisplaySettings()
	{
		return this.unattachedBlobDisplaySettings;
	}

	/**
	 * Getter
	 *
	 * @return unattachedBlobFOContent unattachedBlobFOContent
	 */
	public UnattachedBlobsFoContent getUnattachedBlobFocontent()
	{
		return this.unattachedBlobFocontent;
	}

	/**
	 * Setter
	 *
	 * @param pQueryNameSpaces the queryNameSpaces to set
	 */
	public void setQueryNamespaces(List<Namespace> pQueryNameSpaces)
	{
		this.queryNamespaces = pQueryNameSpaces;
	}

	/**
	 * Setter
	 *
	 * @param pUnattachedBlobFocontent unattachedBlobFocontent to set
	 */
	public void setUnattachedBlobFocontent(
			UnattachedBlobsFoContent pUnattachedBlobFocontent)
	{
		this.unattachedBlobFocontent = pUnattachedBlobFocontent;
	}



}
