/*
 * Holds the blob configuration in one place. It keeps compression properties by key, attached-blob
 * settings grouped by container name, unattached-blob settings in insertion order, query
 * namespaces and optional FO content. Callers fill it through the add methods, the setters and the
 * maps returned by the getters. The getters hand out the live collections, not copies, so changes
 * made through them alter this object. addAttachedBlobSettings keeps a running count and warns
 * when a container already has a setting with the same node name, but stores the duplicate anyway.
 */
package com.briviza.ics.blobs.settings;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.query.Namespace;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Classe de stockage de la configurations des blobs
 *
 */
public final class BlobsSettings
{
	/**
	 * Key looked up by getDefaultCompressionProperties; nothing here inserts it, so it must be put
	 * through the map from getCompressionProperties.
	 */
	public static final String										DEFAULT								= "default";

	private final Map<String, CompressionProperty>					compressionProperties;

	/**
	 * Container name to its settings in insertion order; a container's list is created on its
	 * first add.
	 */
	private final Map<String, List<AttachedBlobSetting>>			attachedBlobs						= new HashMap<String, List<AttachedBlobSetting>>();

	/**
	 * Counts every add, duplicates included, so it matches the total size of all lists unless the
	 * map is changed directly through its getter.
	 */
	private int														numberAttachedBlobsSettings			= 0;

	private final List<UnattachedBlobSetting>						unattachedBlobs						= new ArrayList<UnattachedBlobSetting>();

	private List<Namespace>											queryNamespaces;

	/**
	 * Null until the setter is called, so getUnattachedBlobsFoContent may return null.
	 */
	private UnattachedBlobsFoContent								unattachedBlobsFoContent;

	private static Logger logger										=	Logger.getLogger(BlobsSettings.class);

	public BlobsSettings()
	{
		super();
		this.compressionProperties = new HashMap<String, CompressionProperty>();
		this.queryNamespaces = new ArrayList<Namespace>();
		this.unattachedBlobsFoContent = null;
	}

	/**
	 * Ajout d'un settings de objets attaches
	 *
	 * @param pSettings 	Setting
	 */
	public void addAttachedBlobSettings(AttachedBlobSetting pSettings)
	{
		// Incremented before the duplicate check, so a duplicate still raises the count.
		this.numberAttachedBlobsSettings++;

		// The first setting for a container creates an empty list; later ones scan the existing
		// list for the same node name.
		if (this.attachedBlobs.get(pSettings.getContainerName()) == null)
		{
			List<AttachedBlobSetting> l = new ArrayList<AttachedBlobSetting>();
			this.attachedBlobs.put(pSettings.getContainerName(), l);
		}
		else
		{
			Iterator<AttachedBlobSetting> it = (this.attachedBlobs.get(pSettings.getContainerName())).iterator();
			while (it.hasNext() == true)
			{
				AttachedBlobSetting e = it.next();
				// Example: adding a second setting for container "c" with node "n" logs LOG_401
				// with "c" and "n" once (the loop breaks on the first match), then the setting is
				// still appended to the list.
				if (e.getNodeName().equals(pSettings.getNodeName()) == true)
				{
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_401, ICSMessageInfoRetriever.getInstance(), new Object[]{pSettings.getContainerName(),pSettings.getNodeName()}));
					break;
				}
			}
		}

		(this.attachedBlobs.get(pSettings.getContainerName())).add(pSettings);
	}

	/**
	 * Ajout d'un settings de objets non attaches
	 *
	 * @param pSettings Setting
	 */
	public void addUnattachedBlobSettings(UnattachedBlobSetting pSettings)
	{
		this.unattachedBlobs.add(pSettings);
	}

	/**
	 * Getter
	 *
	 * @return the attachedBlobs
	 */
	public Map<String, List<AttachedBlobSetting>> getAttachedBlobSettings()
	{
		return this.attachedBlobs;
	}

	/**
	 * For an unknown container this returns a new empty list that is not stored in the map, so
	 * adding to it registers nothing; a known container gets its live list.
	 */
	public List<AttachedBlobSetting> getAttachedBlobSettings(String pName)
	{
		List<AttachedBlobSetting> res = this.attachedBlobs.get(pName);
		if (res == null)
		{
			res = new ArrayList<AttachedBlobSetting>();
		}
		return res;
	}

	/**
	 * Getter
	 *
	 * @return the compressionProperties
	 */
	public Map<String, CompressionProperty> getCompressionProperties()
	{
		return this.compressionProperties;
	}

	public CompressionProperty getDefaultCompressionProperties()
	{
		// Returns null when no entry was stored under DEFAULT.
		return this.compressionProperties.get(DEFAULT);
	}
	/**
	 * Getter
	 *
	 * @return the number of attached blobs settings
	 */
	public int getNumberAttachedBlobsSettings()
	{
		return this.numberAttachedBlobsSettings;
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
	 * @return the unattachedBlobs
	 */
	public List<UnattachedBlobSetting> getUnattachedBlobs()
	{
		return this.unattachedBlobs;
	}

	/**
	 * Getter
	 *
	 * @return the unattachedBlobsFoContent
	 */
	public UnattachedBlobsFoContent getUnattachedBlobsFoContent()
	{
		return this.unattachedBlobsFoContent;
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
	 * @param pUnattachedBlobsFoContent the unattachedBlobsFoContent to set
	 */
	public void setUnattachedBlobsFoContent(UnattachedBlobsFoContent pUnattachedBlobsFoContent)
	{
		this.unattachedBlobsFoContent = pUnattachedBlobsFoContent;
	}

}
