package com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch;

import com.briviza.ics.basicservices.interfaces.exception.WordSearchComputationException;

/**
 * Tells, for the items of one table of contents, whether they hold word search results.
 */
public interface TocItemManager {

    /**
     * Where a result lies relative to a table of contents item.
     */
    enum RESULT_TYPE {
        NONE, TOC_ITEM, TOC_CHILDREN
    }

    RESULT_TYPE hasResult(String nodeIdentifier, String filter) throws WordSearchComputationException;

    /**
     * Releases what was computed for the table of contents.
     */
    void clear();
}
