package com.briviza.ics.query.cache;

import java.util.Comparator;

/**
 * This comparator can be used to compare {@link CachedQueryResults}.
 *
 * @see CachedQueryResults
 * @see Comparator
 */
public class CachedQueryResultsComparator implements Comparator<CachedQueryResults> {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(final CachedQueryResults o1, final CachedQueryResults o2) {
        // Null results sort before non-null ones; the others are ordered by query identifier,
        // ignoring case.
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null && o2 != null) {
            return -1;
        } else if (o1 != null && o2 == null) {
            return 1;
        } else {
            return o1.getQueryIdentifier().compareToIgnoreCase(o2.getQueryIdentifier());
        }
    }

}
