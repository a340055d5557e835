package com.briviza.query.util;

/**
 * The elements found in both ordered iterators (AND).
 *
 * @param <T> the element type
 */
public class SelfIterator<T extends Comparable<T>> extends MergeIterator<T>
{
	public SelfIterator(final OrderedIterator<T> first, final OrderedIterator<T> second)
	{
		super(first, second, true);
	}
}
