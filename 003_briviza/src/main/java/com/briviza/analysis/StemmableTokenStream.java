package com.briviza.analysis;

import java.io.IOException;

import org.apache.lucene.analysis.PorterStemFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

/**
 * @brief This class takes a string and an Analyzer and runs a filter upon it
 *        if necessary (stemming)
 * 
 */
public class StemmableTokenStream extends TokenStream {

	private TokenStream mTokenStream;

	/**
	 * Builds the token stream of the content, stemmed if requested
	 */
	public StemmableTokenStream(final PdomAnalyzer inAnalyzer, final String inContent, final boolean inUseStemmer) {

		// Getting the first stream
		TokenStream lInterferenceFilter = inAnalyzer.tokenStream("text", inContent);

		// Porter stemming applies English rules whatever language the analyzer uses, on top of any
		// stemming the analyzer already does.
		if (inUseStemmer) {
			mTokenStream = new PorterStemFilter(lInterferenceFilter);
		}
		else {
			mTokenStream = lInterferenceFilter;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.lucene.analysis.TokenStream#next()
	 */
	@Override
	public Token next() throws IOException {
		return mTokenStream.next();
	}
}
