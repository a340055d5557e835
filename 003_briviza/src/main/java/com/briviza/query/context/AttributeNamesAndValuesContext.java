package com.briviza.query.context;

import com.briviza.query.XMLQueryException;
import com.briviza.query.util.ValueRetriever;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches the elements carrying all the given attributes, each with one of its given values ("*"
 * for any value). Values are computed in the evaluation context when the search runs.
 */
public class AttributeNamesAndValuesContext extends AttributeContext
{
	private List<ValueRetriever> mValueRetrievers;

	public AttributeNamesAndValuesContext(final String[] attributeUris, final String[] attributeNames, final ValueRetriever[] values)
	{
		super(attributeUris, attributeNames);
		mValueRetrievers = new ArrayList<ValueRetriever>(Arrays.asList(values));
	}

	/**
	 * @param index the attribute index
	 * @return the values searched for that attribute
	 * @throws XMLQueryException if the values cannot be computed
	 */
	public List<String> getAttributeValues(final int index) throws XMLQueryException
	{
		final String[] values = mValueRetrievers.get(index).getValue(getEvaluationContext());
		return values == null ? new ArrayList<String>() : Arrays.asList(values);
	}

	@Override
	public void merge(final SearchContext other)
	{
		super.merge(other);
		mValueRetrievers.addAll(0, ((AttributeNamesAndValuesContext) other).mValueRetrievers);
	}

	@Override
	public SearchContext cloneLite() throws CloneNotSupportedException
	{
		final AttributeNamesAndValuesContext copy = (AttributeNamesAndValuesContext) super.cloneLite();
		copy.mValueRetrievers = new ArrayList<ValueRetriever>(mValueRetrievers);
		return copy;
	}

	@Override
	public String toString()
	{
		return super.toString() + " = " + mValueRetrievers;
	}
}
