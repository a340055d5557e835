package com.briviza.ics.util.stringSet;

import java.util.Iterator;

/**
 * This class represents an iterator whose the elements (objects) are converted into strings.
 * 
 * @param <E>
 *            the type of the elements of the original iterator.
 */
public class StringIterator<E> implements Iterator<String> {
	/** The original iterator */
	private final Iterator<E> originalIterator;

	/**
	 * Constructor.
	 * 
	 * @param originalIterator
	 *            the original iterator.
	 */
	public StringIterator(final Iterator<E> originalIterator) {
		this.originalIterator = originalIterator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasNext() {
		return this.originalIterator.hasNext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String next() {
		final E element = this.originalIterator.next();
		String result = null;
		// A null element is returned as null, not as the text "null", so callers must expect null
		// strings.
		if (null != element) {
			result = element.toString();
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void remove() {
		// Removes from the underlying collection, following that iterator's rules on unsupported
		// removal and on calling order.
		this.originalIterator.remove();
	}
}
