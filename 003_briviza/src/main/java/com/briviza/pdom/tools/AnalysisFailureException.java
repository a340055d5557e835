/*
 * Exception carrying either one counts difference between two analyzers or the list of such
 * differences collected during a file's analysis. Each constructor fills one mode and sets the
 * other mode's fields to null, and getMessage picks its text by whether the list is null.
 */
package com.briviza.pdom.tools;

import com.briviza.pdom.tools.util.Counter;

import java.util.List;
import java.util.Map;

/**
 * Stats difference exception
 */
public final class AnalysisFailureException extends Exception {
	public final Map<String, Counter> counts;
	/**Analysis associated to the store exception*/
	public final Analyzer.AnalysisType analysis;
	public final Map<String, Counter> referenceCounts;
	public final String referenceAnalyzerName;
	public final String countingAnalyzerName;
	
	private final List<AnalysisFailureException> failures;
	
	/**
	 * Aggregate mode keeps only the list; every single-difference field stays null.
	 */
	public AnalysisFailureException(final String aDifferenceMessage, List<AnalysisFailureException> aFailures) {
		super(aDifferenceMessage);
		this.failures = aFailures;
		this.counts = null;
		this.referenceCounts = null;
		this.referenceAnalyzerName = null;
		this.countingAnalyzerName = null;
		this.analysis = null;
	}
	
	/**
	 * Constructor
	 * @param aDifferenceMessage
	 * @param aReferenceAnalyzerName
	 * @param aReferenceCounts
	 * @param aCountingAnalyzerName
	 * @param aCounts
	 * @param aAnalysis
	 */
	public AnalysisFailureException(final String aDifferenceMessage,
			final String aReferenceAnalyzerName, final Map<String, Counter> aReferenceCounts,
			final String aCountingAnalyzerName, final Map<String, Counter> aCounts,
			Analyzer.AnalysisType aAnalysis) {
		super(aDifferenceMessage);
		this.referenceAnalyzerName = aReferenceAnalyzerName;
		this.referenceCounts = aReferenceCounts;
		this.countingAnalyzerName = aCountingAnalyzerName;
		this.counts = aCounts;
		this.analysis = aAnalysis;
		this.failures = null;
	}

	@Override
	public String getMessage() {
		// Single mode appends the diff built with Analysis's current map delimiters; aggregate
		// mode appends the list's toString, which calls each element's toString and so nests every
		// diff.
		if(failures == null)
			return super.getMessage() + Analysis.toPrettyDiffString(referenceCounts, counts); 
		else
			return super.getMessage() + failures;	
	}
	
	@Override
	public String toString() {
		// Returns the message alone, without the class-name prefix that Throwable.toString adds.
		return getMessage();
	}
}
