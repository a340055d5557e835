package com.briviza.query.util;

/**
 * The elements of the first ordered iterator that are not in the second (NOT).
 *
 * @param <T> the element type
 */
public class ExclusionIterator<T extends Comparable<T>> extends MergeIterator<T>
{
	public ExclusionIterator(final OrderedIterator<T> all, final OrderedIterator<T> excluded)
	{
		super(all, excluded, false);
	}
}
