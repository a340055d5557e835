package com.briviza.query.context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches the elements carrying all the given attributes. The uris and names lists are read
 * together by index; "*" matches any uri or name.
 */
public abstract class AttributeContext extends SearchContext
{
	private List<String> mAttributeUris;

	private List<String> mAttributeNames;

	/**
	 * @param attributeUris the namespace uris
	 * @param attributeNames the local names
	 */
	protected AttributeContext(final String[] attributeUris, final String[] attributeNames)
	{
		mAttributeUris = new ArrayList<String>(Arrays.asList(attributeUris));
		mAttributeNames = new ArrayList<String>(Arrays.asList(attributeNames));
	}

	public List<String> getAttributeUris()
	{
		return mAttributeUris;
	}

	public List<String> getAttributeNames()
	{
		return mAttributeNames;
	}

	/**
	 * Adds the attributes of the other context before these.
	 */
	@Override
	public void merge(final SearchContext other)
	{
		super.merge(other);
		final AttributeContext otherAttributes = (AttributeContext) other;
		mAttributeUris.addAll(0, otherAttributes.mAttributeUris);
		mAttributeNames.addAll(0, otherAttributes.mAttributeNames);
	}

	@Override
	public SearchContext cloneLite() throws CloneNotSupportedException
	{
		final AttributeContext copy = (AttributeContext) super.cloneLite();
		copy.mAttributeUris = new ArrayList<String>(mAttributeUris);
		copy.mAttributeNames = new ArrayList<String>(mAttributeNames);
		return copy;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder(super.toString());
		for (int i = 0; i < mAttributeNames.size(); i++)
		{
			sb.append(" @{").append(mAttributeUris.get(i)).append('}').append(mAttributeNames.get(i));
		}
		return sb.toString();
	}
}
