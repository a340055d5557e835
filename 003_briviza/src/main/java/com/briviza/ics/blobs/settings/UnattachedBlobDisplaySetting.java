package com.briviza.ics.blobs.settings;

/**
 * All fields are final and set once in the constructor.
 */
public class UnattachedBlobDisplaySetting
{
	/**
	 * Title primaire
	 */
	private final String							mainTitle;

	/**
	 * Title secondaire
	 */
	private final String							secondaryTitle;

	/**
	 * Affichage avec detail
	 */
	private final boolean							detailedDisplayEnabled;

	/**
	 * Type de synchro toc
	 */
	private final String							parameterizedTocSynchronization;

	/**
	 * No value is checked here, so the titles and the synchronization type may be null.
	 */
	public UnattachedBlobDisplaySetting(String pMainTitle, String pSecondaryTitle,boolean pDetailedDisplayEnabled, String pParameterizedTocSynchronization)
	{
		this.mainTitle = pMainTitle;
		this.secondaryTitle = pSecondaryTitle;
		this.detailedDisplayEnabled = pDetailedDisplayEnabled;
		this.parameterizedTocSynchronization = pParameterizedTocSynchronization;
	}

	/**
	 * Getter
	 *
	 * @return the mainTitle
	 */
	public String getMainTitle()
	{
		return this.mainTitle;
	}

	/**
	 * Getter
	 *
	 * @return the parameterizedTocSynchronization
	 */
	public String getParameterizedTocSynchronization()
	{
		return this.parameterizedTocSynchronization;
	}

	/**
	 * Getter
	 *
	 * @return the secondaryTitle
	 */
	public String getSecondaryTitle()
	{
		return this.secondaryTitle;
	}

	/**
	 * Getter
	 *
	 * @return the detailedDisplayEnabled
	 */
	public boolean isDetailedDisplayEnabled()
	{
		return this.detailedDisplayEnabled;
	}
}
