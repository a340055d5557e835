package com.briviza.query.context;

import com.briviza.query.PathStep;
import com.briviza.query.util.ValueRetriever;

/**
 * Searches the elements reached by a path step that carry the given attributes and values.
 */
public class ElementAttributeContext extends AttributeNamesAndValuesContext
{
	private final PathStep mStep;

	public ElementAttributeContext(final PathStep step, final String[] attributeUris, final String[] attributeNames, final ValueRetriever[] values)
	{
		super(attributeUris, attributeNames, values);
		mStep = step;
	}

	@Override
	public String toString()
	{
		return mStep + " " + super.toString();
	}
}
