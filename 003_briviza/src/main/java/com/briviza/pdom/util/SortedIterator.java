/*
 * Copies every value from a source iterator into a vector, sorts them once, and then returns them
 * in ascending order with repeated values skipped. The constructor records the minimum, the
 * maximum and the total count, and preloads the first value. next returns the preloaded value, and
 * computeNextObject moves past any values equal to it. The distinct count comes from a scan of the
 * sorted array, or from the number of next calls once iteration ends, after which the vector is
 * dropped.
 */
package com.briviza.pdom.util;

import com.briviza.query.Bounded;
import com.briviza.query.Counter;
import com.briviza.query.util.OrderedIterator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * This iterator sorts a set of Comparable objects and iterates over its distinct values in ascending order.
 * 
 * @param <T_Comparable> the type of the sorted elements
 */
public final class SortedIterator< T_Comparable extends Comparable<T_Comparable> >
implements OrderedIterator< T_Comparable >,
Counter< T_Comparable >,
Bounded< T_Comparable >
{
	private static final int DEFAULT_INTERNAL_VECTOR_SIZE = 100;
	
	private static final boolean DEV_CHECK_ITERATED_ELEMENTS_COUNT = false;
	private static final boolean DEV_LOG_LAST_ITERATION_ELEMENT = false;
	
	private final Iterator<T_Comparable> sortedComparablesIterator;
	private T_Comparable nextComparable;

	private final int maxComparablesCount;
	
	/**
	 * -1 means not yet known. It is set in the constructor for zero or one element, by
	 * getUniqueCount, or when iteration ends.
	 */
	private int uniqueComparablesCount = -1;
	private int iteratedComparablesCount = 0;
	
	private final T_Comparable minComparable;
	private final T_Comparable maxComparable;

	private SortedIterator< T_Comparable >.AccessibleSortingVector< T_Comparable > sortedComparables = 
		new AccessibleSortingVector< T_Comparable >( DEFAULT_INTERNAL_VECTOR_SIZE );
	
	/**
	 * Builds a sorted values iterator, all the elements are sorted up-front when creating the iterator object.
	 * 
	 * @param values
	 *            the set of values to sort
	 */
	public SortedIterator( final Iterator<? extends T_Comparable> values )
	{
		while ( values.hasNext() ) {
			T_Comparable nextComparable = values.next();
			sortedComparables.add(nextComparable);
		}
		
		// This call sorts the vector, so firstElement and lastElement below give the minimum and
		// maximum.
		maxComparablesCount = sortedComparables.getSortedElementsCount();
		
		if ( maxComparablesCount > 0 ) {
			minComparable = sortedComparables.firstElement();
			maxComparable = sortedComparables.lastElement();
		}
		else {
			minComparable = null;
			maxComparable = null;
		}
		
		if ( maxComparablesCount <= 1 ) {
			
			uniqueComparablesCount = maxComparablesCount;
			
		}
		
		sortedComparablesIterator = sortedComparables.iterator();
		
		// hasNext treats a null nextComparable as the end, so an empty source starts out
		// exhausted.
		if ( maxComparablesCount > 0 ) nextComparable = sortedComparablesIterator.next();
	}
	
	public T_Comparable getMax()
	{
		return maxComparable;
	}

	public int getMaxCount() {
		return maxComparablesCount;
	}

	public T_Comparable getMin()
	{
		return minComparable;
	}

	/**
	 * @return the number of distinct elements
	 */
	public int getUniqueCount()
	{
		// Once iteration has ended the vector is null, but computeNextObject has already filled in
		// the count by then.
		if ( uniqueComparablesCount == -1 &&
			 sortedComparables != null) {
			
			uniqueComparablesCount = sortedComparables.getUniqueElementsCount();
			
		}

		return uniqueComparablesCount;
	}

	public boolean hasNext() {
		return ( nextComparable != null );
	}

	public T_Comparable next() {
		iteratedComparablesCount++;
		T_Comparable current = nextComparable;
		computeNextObject();
		return current;
	}

	/**
	 * Skips the next element.
	 */
	public void remove() {
		next();
	}

	@Override
	public String toString()
	{
		return super.toString() +
		" max-elements-count=" + maxComparablesCount +
		" min-element=" + minComparable +
		" max-element=" + maxComparable +
		" iterated-elements-count=" + iteratedComparablesCount;
	}
	
	/**
	 * Extract the next object from the sorted objects list and clear that list if we reach the end of it.
	 */
	
	private void computeNextObject() {

		if (sortedComparablesIterator.hasNext()) {
			T_Comparable aNewObject = sortedComparablesIterator.next();
			// Skips values equal to the one just returned; for sorted [1,1,2] with 1 preloaded,
			// this reads 1 and then 2 and stops at 2.
			while (sortedComparablesIterator.hasNext() && nextComparable.equals(aNewObject)) {
				aNewObject = sortedComparablesIterator.next();
			}
			// If the scan reached the end while still on a duplicate, as with [3,3] after
			// returning 3, the last value read equals the returned one and iteration ends.
			if (! nextComparable.equals(aNewObject) ) {
				nextComparable = aNewObject;
			} else {
				nextComparable = null;
			}
		} else {
			nextComparable = null;
		}

		if ( nextComparable == null ) {

			if ( uniqueComparablesCount == -1 )
			{
				 // Each next call returned one distinct value, so at the end the call count equals
				 // the distinct count.
				 uniqueComparablesCount = iteratedComparablesCount;
			}

			// Drops the sorted copy; the minimum, maximum and counts stay available.
			sortedComparables = null;
		}
	}
	
	/**
	 * Extends Vector to reach its protected elementData and elementCount, so sorting and the
	 * distinct scan work on the backing array in place.
	 */
	private class AccessibleSortingVector< TComparable extends Comparable<TComparable> > 
	extends Vector< T_Comparable >
	{
		public AccessibleSortingVector(int initialCapacity) {
			super(initialCapacity);
		}
		
		public int getSortedElementsCount() {
			
			if (elementData != null) {
				// Sorts only the filled prefix; slots past elementCount are unused capacity.
				Arrays.sort(elementData,0,elementCount);
			}
			
			return elementCount;
		}
		
		public int getUniqueElementsCount() {
			int uniqueElementsCount = 0;
			
			if (elementCount > 1) {
				
				uniqueElementsCount++;
				
				// Depends on the array already being sorted, so that equal values are adjacent;
				// [1,1,2,5,5] gives 1 plus two changes, which is 3.
				for (int i = 0; i < elementCount -1; i++) {
					
					if (!elementData[i].equals(elementData[i + 1])) {
						
						uniqueElementsCount++;
						
					}
				}
				
			} else uniqueElementsCount = elementCount;
			
			return uniqueElementsCount;
		}

	}

}
