package com.briviza.analysis.fr;

import com.briviza.analysis.DiacriticsFilter;
import com.briviza.analysis.PdomAnalyzer;
import com.briviza.analysis.PdomStopFilter;
import com.briviza.analysis.tokenizer.PdomStandardTokenizer;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;

import java.io.Reader;
import java.util.List;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.fr.FrenchStemFilter;
import org.apache.lucene.analysis.standard.StandardFilter;

/**
 * @brief This analyzer is a 'french' analyzer but configurable in order to keep
 *        mini-words, etc ...
 * 
 */
public final class PdomFrenchAnalyzer extends PdomAnalyzer {

	/**
	 * Specified if the stemming is enabled
	 */
	private final boolean bmIsStemmingEnabled;

	/**
	 * Runtime configuration used to decode parameters
	 */
	private final IRuntimeConfigurationViewer mRuntimeConfiguration;

	/**
	 * @param inGoList
	 * @param inStopList
	 * @param inWordMinSize
	 * @param inWordMaxSize
	 * @param inCasesensitive
	 * @param inUseStemmer
	 * @param inRemoveDiacritics
	 */
	public PdomFrenchAnalyzer(final List<String> inGoList, final List<String> inStopList, final int inWordMinSize,
		final int inWordMaxSize, final boolean inCasesensitive, final boolean inUseStemmer,
		final boolean inRemoveDiacritics) {

		// No tokenizer class name and no runtime configuration.
		this(inGoList, inStopList, inWordMinSize, inWordMaxSize, inCasesensitive, inUseStemmer, inRemoveDiacritics,
			null, null);
	}

	/**
	 * @param inGoList
	 * @param inStopList
	 * @param inWordMinSize
	 * @param inWordMaxSize
	 * @param inCasesensitive
	 * @param inUseStemmer
	 * @param inRemoveDiacritics
	 * @param inTokenizerClassName
	 * @param inRuntimeConfiguration
	 */
	public PdomFrenchAnalyzer(final List<String> inGoList, final List<String> inStopList, final int inWordMinSize,
		final int inWordMaxSize, final boolean inCasesensitive, final boolean inUseStemmer,
		final boolean inRemoveDiacritics, final String inTokenizerClassName,
		final IRuntimeConfigurationViewer inRuntimeConfiguration) {

		super();

		// Creting the stop and go list
		mGoSet = PdomStopFilter.makeSet(inGoList, null);
		// The stop set is the caller's list plus Lucene's French stop words.
		mStopSet = PdomStopFilter.makeSet(inStopList, FrenchAnalyzer.FRENCH_STOP_WORDS);
		nmWordMinSize = inWordMinSize;
		nmWordMaxSize = inWordMaxSize;
		bmIsCaseSensitive = inCasesensitive;
		bmIsDiacriticsSensitive = inRemoveDiacritics;
		bmIsStemmingEnabled = inUseStemmer;
		mTokenizerClassName = inTokenizerClassName;
		mRuntimeConfiguration = inRuntimeConfiguration;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object inObject) {

		// Equality compares toString(), which leaves out the stemming flag, tokenizer class name
		// and runtime configuration. Analyzers differing only there are treated as equal.
		if (inObject instanceof PdomFrenchAnalyzer) {
			return toString().equals(inObject.toString());
		}
		return false;
	}

	/**
	 * @brief This function returns the token stream
	 * @param inFieldName
	 * @param inReader
	 * @return
	 */
	@Override
	public final TokenStream tokenStream(final String inFieldName, final Reader inReader) {

		// A null field name or reader is refused before any tokenizer is built.
		if (inFieldName == null) {
			throw new IllegalArgumentException("fieldName must not be null");
		}

		if (inReader == null) {
			throw new IllegalArgumentException("reader must not be null");
		}

		// Creating a standard tokenizer
		PdomStandardTokenizer lTokenizer = new PdomStandardTokenizer(inReader, mTokenizerClassName,
			mRuntimeConfiguration);

		// Starting filter chain
		TokenStream lTokenStream = new StandardFilter(lTokenizer);

		// Diacritics are replaced before the stop filter, so length limits and lists see the
		// replaced text, where Æ counts as two chars.
		if (bmIsDiacriticsSensitive == false) {
			lTokenStream = new DiacriticsFilter(lTokenStream);
		}

		// Runs before stemming and lowercasing. Lists and length limits therefore apply to
		// unstemmed text in its original case, so a capitalized word matches only a capitalized
		// entry.
		lTokenStream = new PdomStopFilter(lTokenStream, mGoSet, mStopSet, nmWordMinSize, nmWordMaxSize);

		if (bmIsStemmingEnabled) {
			// Stemming runs before lowercasing, so it sees the original case.
			lTokenStream = new FrenchStemFilter(lTokenStream);
		}

		if (bmIsCaseSensitive == false) {
			lTokenStream = new LowerCaseFilter(lTokenStream);
		}
		return lTokenStream;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// Creting the parameter string
		StringBuilder lBuffer = new StringBuilder();

		// Dumping variables
		lBuffer.append("word-min-size=").append(nmWordMinSize).append("\n");
		lBuffer.append("word-max-size=").append(nmWordMaxSize).append("\n");
		lBuffer.append("case-sensitive=").append(bmIsCaseSensitive).append("\n");
		lBuffer.append("diacritics-sensitive=").append(bmIsDiacriticsSensitive).append("\n");

		// Dumping Go list
		lBuffer.append("go-list=");
		// Each entry ends with a newline, in the set's iteration order.
		for (String lCurrentString : mGoSet) {
			lBuffer.append(lCurrentString).append("\n");
		}

		// Dumping Stop list
		lBuffer.append("stop-list=");
		for (String lCurrentString : mStopSet) {
			lBuffer.append(lCurrentString).append("\n");
		}

		return lBuffer.toString();
	}
}
