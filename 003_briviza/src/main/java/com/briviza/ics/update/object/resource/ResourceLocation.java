/*
 * Abstract holder for one location string, set by the constructor and returned unchanged.
 */
package com.briviza.ics.update.object.resource;

public abstract class ResourceLocation
{
	private final String resourceLocation;

	public ResourceLocation(final String resourceLocation)
	{
		this.resourceLocation = resourceLocation;
	}

	public String getResourceLocation()
	{
		return resourceLocation;
	}


}
