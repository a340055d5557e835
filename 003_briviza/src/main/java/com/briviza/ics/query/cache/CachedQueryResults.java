package com.briviza.ics.query.cache;

import java.util.List;

/**
 * Holds a query identifier and its values. The list is stored as given, not copied, so later
 * changes by the caller show through.
 */
public class CachedQueryResults {

    /** The query. */
    private final String queryIdentifier;

    /** The values. */
    private final List<String> values;

    /**
     * Instantiates a new cached query results.
     *
     * @param queryIdentifier the query identifier
     * @param values the values
     */
    public CachedQueryResults(final String queryIdentifier, final List<String> values) {
        super();
        this.queryIdentifier = queryIdentifier;
        this.values = values;
    }

    /**
     * Gets the query identifier.
     *
     * @return the query identifier
     */
    public String getQueryIdentifier() {
        return queryIdentifier;
    }

    /**
     * Gets the values.
     *
     * @return the values
     */
    public List<String> getValues() {
        return values;
    }

}
