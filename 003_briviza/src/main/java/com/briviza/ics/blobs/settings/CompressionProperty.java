package com.briviza.ics.blobs.settings;

/**
 * Propriétés de compression
 *
 */
public class CompressionProperty
{
	/**
	 * These are wrappers, so either value may be null. Callers must check before unboxing to int.
	 */
	private final Integer			level;
	private final Integer			factor;

	/**
	 * Constructeur
	 * @param pLevel	Niveau
	 * @param pFactor	Facteur
	 */
	public CompressionProperty(Integer pLevel, Integer pFactor)
	{
		this.level = pLevel;
		this.factor = pFactor;
	}

	/**
	 * @return Accesseur en lecture factor
	 */
	public Integer getFactor()
	{
		return this.factor;
	}

	/**
	 * @return Accesseur en lecture level
	 */
	public Integer getLevel()
	{
		return this.level;
	}

}
