package com.briviza.query.util;

import java.util.NoSuchElementException;

/**
 * An ordered iterator that finds each element one step ahead.
 *
 * @param <T> the element type
 */
public abstract class LookAheadIterator<T> implements OrderedIterator<T>
{
	private T mNext;
	private boolean mStarted;

	/**
	 * @return the next element, or null at the end
	 */
	protected abstract T advance();

	@Override
	public boolean hasNext()
	{
		if (!mStarted)
		{
			mStarted = true;
			mNext = advance();
		}
		return mNext != null;
	}

	@Override
	public T next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		final T current = mNext;
		mNext = advance();
		return current;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
