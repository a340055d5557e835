package com.briviza.analysis;

import com.briviza.analysis.fr.PdomFrenchAnalyzer;
import com.briviza.analysis.standard.PdomStandardAnalyzer;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.configuration.enums.ELanguage;

import java.util.List;

/**
 * @brief Factory which returns an instances of the analyzer expected by the
 *        project
 */
public final class PdomAnalyzerFactory {

	/**
	 * Static methods only.
	 */
	private PdomAnalyzerFactory() {
	}

	/**
	 * @brief This interface returns a new PdomAnalyzer
	 * @param inGoList
	 * @param inStopList
	 * @param inWordMinSize
	 * @param inWordMaxSize
	 * @param inDefaultLanguage
	 * @param inCasesensitive
	 * @param inUseStemmer
	 * @param inRemoveDiacritics
	 * @return
	 */
	public static final PdomAnalyzer getAnalyzer(final List<String> inGoList, final List<String> inStopList,
		final int inWordMinSize, final int inWordMaxSize, final ELanguage inDefaultLanguage,
		final boolean inCasesensitive, final boolean inUseStemmer, final boolean inRemoveDiacritics) {

		// Same as the full variant, with no tokenizer class name and no runtime configuration.
		return PdomAnalyzerFactory.getAnalyzer(inGoList, inStopList, inWordMinSize, inWordMaxSize, inDefaultLanguage,
			inCasesensitive, inUseStemmer, inRemoveDiacritics, null, null);
	}

	/**
	 * @brief This interface returns a new PdomAnalyzer
	 * @param inGoList
	 * @param inStopList
	 * @param inWordMinSize
	 * @param inWordMaxSize
	 * @param inDefaultLanguage
	 * @param inCasesensitive
	 * @param inUseStemmer
	 * @param inRemoveDiacritics
	 * @param inClassName
	 * @param inRuntimeConfiguration
	 * @return
	 */
	public static final PdomAnalyzer getAnalyzer(final List<String> inGoList, final List<String> inStopList,
		final int inWordMinSize, final int inWordMaxSize, final ELanguage inDefaultLanguage,
		final boolean inCasesensitive, final boolean inUseStemmer, final boolean inRemoveDiacritics,
		final String inClassName, final IRuntimeConfigurationViewer inRuntimeConfiguration) {

		PdomAnalyzer lAnalyzer = null;

		// Dispatching 'analyzer' according to the language
		switch (inDefaultLanguage) {
			case FRENCH:
				lAnalyzer = new PdomFrenchAnalyzer(inGoList, inStopList, inWordMinSize, inWordMaxSize,
					inCasesensitive, inUseStemmer, inRemoveDiacritics, inClassName, inRuntimeConfiguration);
				break;

			case ENGLISH:
				// The English analyzer takes no stemming flag, so inUseStemmer has no effect for
				// English.
				lAnalyzer = new PdomStandardAnalyzer(inGoList, inStopList, inWordMinSize, inWordMaxSize,
					inCasesensitive, inRemoveDiacritics, inClassName, inRuntimeConfiguration);
				break;
			// Any other language returns null, so callers must check the result.
			default:
				break;
		}
		return lAnalyzer;
	}
}
