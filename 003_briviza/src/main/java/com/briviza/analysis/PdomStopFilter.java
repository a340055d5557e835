package com.briviza.analysis;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * @brief Token filter used the Lucene library
 * 
 */
public class PdomStopFilter extends TokenFilter {

	private final Set<String> mStopWords;
	private final Set<String> mGoWords;
	private final int mWordMinSize;
	private final int mWordMaxSize;

	/**
	 * @param inerferenceFilter
	 */
	public PdomStopFilter(final TokenStream inerferenceFilter, final Set<String> inGoList, final Set<String> inStopList,
		final int inWordMinSize, final int inWordMaxSize) {

		// Calling the parent constructor
		super(inerferenceFilter);

		// Sets are kept by reference, not copied. A null go set throws once a word shorter than
		// the minimum arrives.
		mGoWords = inGoList;
		mStopWords = inStopList;
		mWordMinSize = inWordMinSize;
		mWordMaxSize = inWordMaxSize;
	}

	/**
	 * Builds a set containing the words of the list and of the array (both
	 * optional).
	 */
	public static final Set<String> makeSet(final List<String> inWordList, final String[] inWordArray) {

		// Creting the stop list
		Set<String> lStopSet = new HashSet<String>();

		// A null or empty list adds nothing; the result is never null.
		if (CollectionUtils.isNotEmpty(inWordList)) {
			lStopSet.addAll(inWordList);
		}

		if (null != inWordArray) {
			for (int i = 0; i < inWordArray.length; i++) {
				lStopSet.add(inWordArray[i]);
			}
		}

		return lStopSet;
	}

	/**
	 * Returns the next input Token whose termText() is not a stop word.
	 */
	@Override
	public Token next() throws IOException {

		// Passed to input.next so the input can reuse this instance, and it is reused again on
		// each loop.
		Token nextToken = new Token();

		// Getting each token from the inerference filter
		for (Token lToken = input.next(nextToken); lToken != null; lToken = input.next(lToken)) {

			// Getting the current string
			String lTokenString = lToken.term();

			// If the length is too small, I remove it unless it is in the go
			// list. If it is too long, I cut it to the maximum size
			if (lTokenString.length() < mWordMinSize) {
				// Short words survive only if the go set holds them exactly.
				if (mGoWords.contains(lTokenString) == false) {
					continue;
				}
			}
			if (lTokenString.length() > mWordMaxSize) {

				// Go words are clipped as well. Example: a max of 5 turns "aircraft" into "aircr".
				lTokenString = lTokenString.substring(0, mWordMaxSize);

				// Clearing the token buffer
				lToken.clear();

				// Updating the current token with the string which have been
				// clipped
				lToken.setTermBuffer(lTokenString);
			}
			// If this is a stop word, it should be ignored
			if (mStopWords.contains(lTokenString)) {
				continue;
			}

			return lToken;
		}

		return null;
	}
}
