/*
 * Merges several ordered iterators into one ascending stream of distinct values. Each non-empty
 * source is wrapped with its current head value. nextMinComparable picks the smallest head as the
 * pending value and advances every source past values equal to it, dropping sources that run out;
 * next() hands out the pending value and then calls it again. The result is in order only if each
 * source yields its values in ascending order. The minimum is fixed at construction, the maximum
 * is derived lazily from Bounded sources, and the distinct count becomes known only once the
 * stream is exhausted.
 */
package com.briviza.pdom.util;

import com.briviza.query.Bounded;
import com.briviza.query.Counter;
import com.briviza.query.util.OrderedIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

public final class LazySortedIterator<T_Comparable extends Comparable<T_Comparable>>
        implements Counter<T_Comparable>, Bounded<T_Comparable>, OrderedIterator<T_Comparable> {

    /** Development check ordering. */
    private static final boolean DEV_CHECK_ORDERING = false;

    /** The current comparables and iterators. */
    private final List<IteratorAndComparable> currentComparablesAndIterators;

    /** The next comparable. */
    private T_Comparable nextComparable = null;

    /** The min comparable. */
    private final T_Comparable minComparable;

    /** The unique elements count. */
    private int uniqueElementsCount = 0;

    /** The max comparable. */
    private T_Comparable maxComparable = null;

    /** The last returned comparable. */
    private T_Comparable lastReturnedComparable = null;

    /**
     * Instantiates a new lazy sorted iterator.
     *
     * @param pIteratorNextComparablesSortedInTheCorrectOrder the iterator next comparables sorted in the correct order
     */
    public LazySortedIterator(final List<OrderedIterator<T_Comparable>> pIteratorNextComparablesSortedInTheCorrectOrder) {
        // Empty sources are left out, so the source list holds only iterators that have a head
        // value.
        currentComparablesAndIterators = new ArrayList<IteratorAndComparable>();
        for (OrderedIterator<T_Comparable> iterator : pIteratorNextComparablesSortedInTheCorrectOrder) {
            if (iterator.hasNext()) {
                currentComparablesAndIterators.add(new IteratorAndComparable(iterator.next(), iterator));
            }
        }
        // Primes the pending value, so minComparable is the first value the stream will return, or
        // null when every source was empty.
        nextMinComparable();
        minComparable = nextComparable;
    }

    /**
     * Instantiates a new lazy sorted iterator.
     *
     * @param pSortedCopyOfIteratorsNextComparables the sorted copy of iterators next comparables
     */
    @SuppressWarnings("unchecked")
    public LazySortedIterator(final OrderedIterator<T_Comparable>[] pSortedCopyOfIteratorsNextComparables) {
        // Same setup as the list constructor, taking the sources from an array.
        currentComparablesAndIterators = new ArrayList<IteratorAndComparable>();
        for (OrderedIterator<T_Comparable> iterator : pSortedCopyOfIteratorsNextComparables) {
            if (iterator.hasNext()) {
                currentComparablesAndIterators.add(new IteratorAndComparable(iterator.next(), iterator));
            }
        }
        nextMinComparable();
        minComparable = nextComparable;
    }

    @Override
    public T_Comparable getMax() {
        // The maximum is computed only while values remain and is cached once non-null; a null
        // result is retried on the next call.
        if (hasNext() && maxComparable == null) {
            maxComparable = findMaxComparable();
        }
        return maxComparable;
    }

    /**
     * Return the max count, or -1 while it is not known.
     *
     * @return the max count
     */
    @Override
    public int getMaxCount() {
        // Mirrors getUniqueCount, so this is -1 until the stream is exhausted.
        if (getUniqueCount() != -1) {
            return getUniqueCount();
        }
        return -1;
    }

    @Override
    public T_Comparable getMin() {
        return minComparable;
    }

    @Override
    public int getUniqueCount() {
        // The counter counts values already returned, so it is final only after exhaustion;
        // merging [1,2] and [2,3] reports -1 until the third next() call, then 3.
        if (hasNext()) {
            return -1;
        }
        return uniqueElementsCount;
    }

    @Override
    public boolean hasNext() {
        return nextComparable != null;
    }

    @Override
    public T_Comparable next() {
        if (hasNext()) {
            // The pending value is saved first because nextMinComparable overwrites it with the
            // following distinct value.
            final T_Comparable nextMinComparableBeforeNext = nextComparable;
            nextMinComparable();
            uniqueElementsCount++;
            lastReturnedComparable = nextMinComparableBeforeNext;
            return nextMinComparableBeforeNext;
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "min-comparable=" + nextComparable
                + " current-comparables-and-iterators="
                + Arrays.asList(currentComparablesAndIterators);
    }

    /**
     * Bit hackish implementation which currently can not deal with unbounded iterators.
     *
     * @return T_Comparable
     */
    @SuppressWarnings("unchecked")
    private T_Comparable findMaxComparable() {
        // Starts from the pending value and keeps the largest getMax() of the sources still held.
        // A single source that is not Bounded, or whose max is unknown (null), makes the whole
        // result null. With sources [1,5] and [3] reporting maxima 5 and 3, the result is 5.
        T_Comparable maxComparableCandidate = nextComparable;
        for (final IteratorAndComparable iteratorAndComparable : currentComparablesAndIterators) {
            if (iteratorAndComparable.comparablesIterator instanceof Bounded) {
                final Bounded< ? extends T_Comparable> bounded =
                        (Bounded< ? extends T_Comparable>) iteratorAndComparable.comparablesIterator;
                final T_Comparable max = bounded.getMax();
                if (max == null) {
                    // cancelling for the moment to find the maximum value of that iterator
                    return null;
                }
                if (maxComparableCandidate == null) {
                    maxComparableCandidate = max;
                } else {
                    if (max.compareTo(maxComparableCandidate) > 0) {
                        maxComparableCandidate = max;
                    }
                }
            } else {
                return null;
            }
        }
        return maxComparableCandidate;
    }

    /**
     * Next min comparable.
     */
    @SuppressWarnings("unchecked")
    private void nextMinComparable() {
        // An empty source list sets the pending value to null, which is what makes hasNext()
        // false.
        if (currentComparablesAndIterators.isEmpty()) {
            nextComparable = null;
        } else {
            // Collections.min orders entries by head value through
            // IteratorAndComparable.compareTo.
            nextComparable = Collections.min(currentComparablesAndIterators).comparable;

            // Walking from the end lets remove(i) drop an entry without shifting entries not yet
            // visited.
            for (int i = currentComparablesAndIterators.size() - 1; i >= 0; i--) {
                final IteratorAndComparable iteratorAndComparable = currentComparablesAndIterators.get(i);

                // Every source moves past all values equal to the minimum, so duplicates within
                // one source and across sources are returned once: heads from [2,2,4] and [2,5]
                // with minimum 2 end as 4 and 5.
                while (iteratorAndComparable.comparable.compareTo(nextComparable) == 0) {
                    if (iteratorAndComparable.comparablesIterator.hasNext()) {
                        iteratorAndComparable.comparable = iteratorAndComparable.comparablesIterator.next();
                    } else {
                        // A source that runs out is dropped, and the break stops its stale head
                        // from being compared again.
                        currentComparablesAndIterators.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The Class IteratorAndComparable.
     */
    private final class IteratorAndComparable
            implements Comparable<IteratorAndComparable> {

        /** Field comparable. */
        protected T_Comparable comparable;

        /** Field comparablesIterator. */
        protected final OrderedIterator<T_Comparable> comparablesIterator;

        /**
         * Constructor.
         * @param pComparablesIterator pComparablesIterator
         * @param pComparable pComparable
         */
        public IteratorAndComparable(final T_Comparable pComparable,
                final OrderedIterator<T_Comparable> pComparablesIterator) {
            comparable = pComparable;
            comparablesIterator = pComparablesIterator;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        @Override
        public int compareTo(final IteratorAndComparable pOtherIteratorAndComparable) {
            // Only head values are compared, so two entries can compare as 0 while being unequal
            // under equals, which goes by the wrapped iterator.
            return comparable.compareTo(pOtherIteratorAndComparable.comparable);
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(final Object obj) {
            return comparablesIterator == ((IteratorAndComparable) obj).comparablesIterator;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            return comparablesIterator.hashCode();
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "comparable=" + comparable + " iterator=" + comparablesIterator;
        }

    }
}
