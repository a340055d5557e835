package com.briviza.query.util;

/**
 * Walks two ordered iterators side by side and keeps, in order, the elements of the first that
 * are (or are not) in the second.
 *
 * @param <T> the element type
 */
abstract class MergeIterator<T extends Comparable<T>> extends LookAheadIterator<T>
{
	private final OrderedIterator<T> mFirst;
	private final OrderedIterator<T> mSecond;
	private final boolean mKeepCommon;
	private T mSecondHead;
	private boolean mStarted;

	/**
	 * @param first the elements to keep or drop
	 * @param second the elements looked up
	 * @param keepCommon true to keep the elements also in the second iterator, false to keep the others
	 */
	MergeIterator(final OrderedIterator<T> first, final OrderedIterator<T> second, final boolean keepCommon)
	{
		mFirst = first;
		mSecond = second;
		mKeepCommon = keepCommon;
	}

	@Override
	protected T advance()
	{
		if (!mStarted)
		{
			mStarted = true;
			mSecondHead = mSecond.hasNext() ? mSecond.next() : null;
		}
		while (mFirst.hasNext())
		{
			final T candidate = mFirst.next();
			while (mSecondHead != null && mSecondHead.compareTo(candidate) < 0)
			{
				mSecondHead = mSecond.hasNext() ? mSecond.next() : null;
			}
			final boolean common = mSecondHead != null && mSecondHead.compareTo(candidate) == 0;
			if (common == mKeepCommon)
			{
				return candidate;
			}
		}
		return null;
	}
}
