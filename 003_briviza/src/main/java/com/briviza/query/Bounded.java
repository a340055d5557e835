package com.briviza.query;

/**
 * A sequence that knows its smallest and greatest element.
 *
 * @param <T> the element type
 */
public interface Bounded<T>
{
	/** @return the smallest element, or null if unknown */
	T getMin();

	/** @return the greatest element, or null if unknown */
	T getMax();
}
