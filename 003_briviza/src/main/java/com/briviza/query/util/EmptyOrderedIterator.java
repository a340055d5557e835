package com.briviza.query.util;

import java.util.NoSuchElementException;

/**
 * An ordered iterator without elements.
 *
 * @param <T> the element type
 */
public class EmptyOrderedIterator<T> implements OrderedIterator<T>
{
	@Override
	public boolean hasNext()
	{
		return false;
	}

	@Override
	public T next()
	{
		throw new NoSuchElementException();
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
