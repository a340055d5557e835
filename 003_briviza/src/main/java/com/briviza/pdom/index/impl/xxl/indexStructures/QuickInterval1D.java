package com.briviza.pdom.index.impl.xxl.indexStructures;

import java.util.Comparator;

import xxl.core.comparators.ComparableComparator;
import xxl.core.util.Interval1D;

/**
 * A closed interval of index keys, the descriptor of the entries and nodes of a {@link PDOMTree}.
 *
 * @param <T> the key type
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class QuickInterval1D<T extends Comparable> extends Interval1D implements Cloneable
{
	/** Natural order of the keys. */
	private static final Comparator NATURAL_ORDER = new ComparableComparator();

	/**
	 * @param left the left border
	 * @param right the right border
	 */
	public QuickInterval1D(final T left, final T right)
	{
		this(left, right, NATURAL_ORDER);
	}

	/**
	 * @param left the left border
	 * @param right the right border
	 * @param comparator the order of the keys
	 */
	public QuickInterval1D(final T left, final T right, final Comparator comparator)
	{
		super(left, right, comparator);
	}

	@Override
	public T border(final boolean right)
	{
		return (T) super.border(right);
	}

	@Override
	public Object clone()
	{
		return new QuickInterval1D<T>(border(false), border(true), comparator());
	}
}
