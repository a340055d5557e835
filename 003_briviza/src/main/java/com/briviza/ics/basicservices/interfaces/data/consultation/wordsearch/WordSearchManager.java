package com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch;

import com.briviza.ics.basicservices.interfaces.exception.WordSearchComputationException;

/**
 * Given by a publication (data settings "wordsearch-manager"): computes where the results of a word
 * search lie in a table of contents.
 */
public interface WordSearchManager {

    TocItemManager getTocItemManager(TocItemContext context) throws WordSearchComputationException;
}
