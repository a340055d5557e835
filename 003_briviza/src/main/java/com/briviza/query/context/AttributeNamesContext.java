package com.briviza.query.context;

/**
 * Searches the elements carrying all the given attributes, whatever their values.
 */
public class AttributeNamesContext extends AttributeContext
{
	public AttributeNamesContext(final String[] attributeUris, final String[] attributeNames)
	{
		super(attributeUris, attributeNames);
	}
}
