package com.briviza.query;

/**
 * A sequence that knows how many elements it holds.
 *
 * @param <T> the element type
 */
public interface Counter<T>
{
	/** @return the number of elements, duplicates included, or -1 if unknown */
	int getMaxCount();

	/** @return the number of distinct elements, or -1 if unknown */
	int getUniqueCount();
}
