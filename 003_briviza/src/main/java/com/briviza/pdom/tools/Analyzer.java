/*
 * Keeps one sorted string-to-counter map for each AnalysisType and lets subclasses fill them from
 * different sources. Callers pick a kind with count(type), which dispatches to the matching
 * abstract method, then read the result with getCounts(type). The protected map fields are aliases
 * of the entries in counts, so subclasses write straight into what getCounts returns. Token
 * counting is shared here: a subclass stores its tokenizer in textTokenizer and then feeds each
 * text through incrementTokensCounts.
 */
package com.briviza.pdom.tools;

import com.briviza.analysis.PdomAnalyzer;
import com.briviza.analysis.StemmableTokenStream;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.UnavailableDataException;
import com.briviza.pdom.tools.util.Counter;
import com.briviza.pdom.tools.util.IncrementCounter;
import com.briviza.query.XMLQueryException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

public abstract class Analyzer {
	
    /**
     * One TreeMap per enum value, created in the constructor, so every type has a map and keys
     * come back in sorted order.
     */
    final Map <AnalysisType, Map<String, Counter>> counts = new HashMap<AnalysisType, Map<String, Counter>>();
    /**
     * These fields point at the same map instances held in counts, so clearing one also empties
     * what getCounts returns; TOKENS has no alias field.
     */
    protected final Map <String, Counter> elementNSNamesCounts;
    protected final Map <String, Counter> attributesValuesCounts;
    protected final Map <String, Counter> attributesNSNamesCounts;
    protected final Map <String, Counter> idsCounts;
    protected final Map <String, Counter> nodePathsCounts;    
    protected final Map <String, Counter> pathsCounts;    
    /**
     * Set by a subclass's countTokens before any tokenizing; incrementTokensCounts casts it to
     * PdomAnalyzer, so any other type fails with a ClassCastException.
     */
    org.apache.lucene.analysis.Analyzer textTokenizer;
    
    protected Analyzer() {

        for (AnalysisType analysisType : Analyzer.AnalysisType.values()) {
            counts.put(analysisType, new TreeMap<String, Counter>());
        }
        elementNSNamesCounts = counts.get(AnalysisType.ELEMENT_NS_NAMES);
        attributesValuesCounts = counts.get(AnalysisType.ATTR_VALUES);
        attributesNSNamesCounts = counts.get(AnalysisType.ATTR_NS_NAMES);
        idsCounts = counts.get(AnalysisType.IDS);
        nodePathsCounts = counts.get(AnalysisType.NODE_PATHS);
        pathsCounts = counts.get(AnalysisType.PATHS);
    }
    
	public static enum AnalysisType {
        NODE_PATHS,
        PATHS,
        IDS,
        ATTR_NS_NAMES,
        ATTR_VALUES,
        TOKENS,
        ELEMENT_NS_NAMES;        
    }
    
	/**
	 * A new key starts an IncrementCounter at 1; an existing key has count() called on its
	 * counter.
	 */
	protected final static void incrementKeyCount(Map<String, Counter> aCountersMap, String aCounterKey) {
        if (aCountersMap.containsKey(aCounterKey)) {
            aCountersMap.get(aCounterKey).count();
        } else {
            aCountersMap.put(aCounterKey, new IncrementCounter(1));
        }
    }

	/**
	 * A zero increment does nothing, so no key is ever created with a count of 0. A new key with
	 * increment 3 starts as IncrementCounter(3); an existing one gets count(3).
	 */
	protected final static void incrementKeyCount(Map<String, Counter> aCountersMap, String aCounterKey, int aIncrement) {
        if (aIncrement != 0) 
        	if (aCountersMap.containsKey(aCounterKey)) {
        		aCountersMap.get(aCounterKey).count(aIncrement);
        	} else {
        		aCountersMap.put(aCounterKey, new IncrementCounter(aIncrement));
        	}
    }
    
	/**
	 * For TOKENS the stored textTokenizer field is passed, which holds whatever the last direct
	 * countTokens call stored.
	 */
	public final void count(AnalysisType type) throws UnavailableDataException, PDOMException {
		switch (type) {
		case PATHS:
			countPaths();
			break;
		case NODE_PATHS:
			countPathsNodes();
			break;
		case ATTR_NS_NAMES:
			countAttributesNSNames();
			break;
		case ATTR_VALUES:
			countAttributesValues();
			break;
		case ELEMENT_NS_NAMES:
			countElementsNSNames();
			break;
		case TOKENS:
			countTokens(textTokenizer);
			break;
		case IDS:
			countIds();
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(type));
		}
		
	}
	
	/**
	 * Wraps checked IO, PDOM and query exceptions so count methods without matching throws clauses
	 * can still pass them up unchecked.
	 */
	public static class AnalysisRuntimeException extends RuntimeException {
    	public AnalysisRuntimeException(IOException aEx) {
            super(aEx);
        }

        
        public AnalysisRuntimeException(PDOMException aEx) {
            super(aEx);
        }



		public AnalysisRuntimeException(XMLQueryException aE) {
			super(aE);
		}
    }

	public abstract void countAttributesNSNames() throws PDOMException;

	public abstract void countAttributesValues();

	public abstract void countElementsNSNames() throws IllegalArgumentException, IndexOutOfBoundsException;
	
	public abstract void countIds();
	
	public abstract void countPaths();

	public abstract void countPathsNodes();

	public abstract void countTokens(org.apache.lucene.analysis.Analyzer textTokenizer) throws UnavailableDataException, PDOMException;

	/**
	 * Returns the live map, so later count calls change what the caller already holds.
	 */
	public final Map<String, Counter> getCounts(AnalysisType type) {
		return counts.get(type);
	}
	
    /**
     * Each token's term text adds one to its key in the TOKENS map, so a word occurring twice in
     * the text counts 2.
     */
    protected void incrementTokensCounts(String aSourceText) throws IOException {
        Map<String, Counter> tokensCounts = getCounts(AnalysisType.TOKENS); 
        // transformer le texte en tokens puis faire autant de counts
        TokenStream iStream = new StemmableTokenStream((PdomAnalyzer)textTokenizer, aSourceText, false);
        Token currentToken = iStream.next();
        while (currentToken != null) {
        	incrementKeyCount(tokensCounts, currentToken.termText());
        	currentToken = iStream.next();
        }
        iStream.close();
    }
}
