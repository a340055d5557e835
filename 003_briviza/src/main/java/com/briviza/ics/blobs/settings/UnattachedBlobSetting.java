package com.briviza.ics.blobs.settings;

/**
 * Propriétés statiques (definies au lancement de l'appli) d'un blob
 * non attaché.
 * 
 */
public class UnattachedBlobSetting
{
	/**
	 * Identificateur du blob
	 */
	private final String				identidier;

	/**
	 * Requêtage de la localisation des données binaires dans la publication structurée
	 */
	private final String				binaryLocation;

	/**
	 * Requêtage du type du fichier dans la publication structurée
	 */
	private final String				binaryType;

	/**
	 * Proprietes d'affichage
	 */
	private final UnattachedBlobDisplaySetting		displaySettings;

	/**
	 * The location and type queries are kept as plain strings. They are not compiled here, unlike
	 * the SharedExtendedXQuery fields of OutgoingLinks.
	 */
	public UnattachedBlobSetting(String pId, String pLocation, String pType, UnattachedBlobDisplaySetting pDisplay)
	{
		this.identidier = pId;
		this.binaryLocation = pLocation;
		this.binaryType	=pType;
		this.displaySettings = pDisplay;
	}

	/**
	 * @return Accesseur en lecture binaryLocation
	 */
	public String getBinaryLocation()
	{
		return this.binaryLocation;
	}

	/**
	 * @return Accesseur en lecture binaryType
	 */
	public String getBinaryType()
	{
		return this.binaryType;
	}

	/**
	 * @return Accesseur en lecture displaySettings
	 */
	public UnattachedBlobDisplaySetting getDisplaySettings()
	{
		return this.displaySettings;
	}

	/**
	 * @return Accesseur en lecture identidier
	 */
	public String getIdentidier()
	{
		return this.identidier;
	}

}
