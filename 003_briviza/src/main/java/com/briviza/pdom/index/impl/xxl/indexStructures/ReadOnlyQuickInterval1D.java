package com.briviza.pdom.index.impl.xxl.indexStructures;

import java.util.Comparator;

import xxl.core.indexStructures.Descriptor;

/**
 * The interval of one key, as a stored object gives it: it is never widened in place, and its
 * clone is an ordinary interval that may be.
 *
 * @param <T> the key type
 */
@SuppressWarnings("rawtypes")
public class ReadOnlyQuickInterval1D<T extends Comparable> extends QuickInterval1D<T>
{
	/**
	 * @param point the key
	 * @param comparator the order of the keys
	 */
	public ReadOnlyQuickInterval1D(final T point, final Comparator<T> comparator)
	{
		super(point, point, comparator);
	}

	@Override
	public void union(final Descriptor descriptor)
	{
		throw new UnsupportedOperationException("read-only interval");
	}
}
