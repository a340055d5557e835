/*
 * Builds the Lucene token stream used for full-text analysis. Each call creates a
 * PdomStandardTokenizer over the given reader and wraps it in StandardFilter, then optionally in
 * DiacriticsFilter and LowerCaseFilter, and last in PdomStopFilter, which gets the go set, the
 * stop set and the word size limits. The constructors only store settings, so every tokenStream
 * call yields an independent filter chain. Equality is defined through toString, so two analyzers
 * are equal when their printed settings match.
 */
package com.briviza.analysis.standard;

import com.briviza.analysis.DiacriticsFilter;
import com.briviza.analysis.PdomAnalyzer;
import com.briviza.analysis.PdomStopFilter;
import com.briviza.analysis.tokenizer.PdomStandardTokenizer;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.standard.StandardFilter;

public final class PdomStandardAnalyzer extends PdomAnalyzer {

    /**
     * Handed unchanged to each new tokenizer; the short constructor leaves it null.
     */
    private final IRuntimeConfigurationViewer mRuntimeConfiguration;

    /**
     * Passes a null tokenizer class name and a null configuration, so PdomTokenizerFactory gives
     * each tokenizer its default PdomTokenizerImpl scanner.
     */
    public PdomStandardAnalyzer(final List<String> goList, final List<String> stopList, final int nmWordMinSize,
            final int nmWordMaxSize, final boolean bmIsCaseSensitive, final boolean bmIsDiacriticsSensitive) {
        this(goList, stopList, nmWordMinSize, nmWordMaxSize, bmIsCaseSensitive, bmIsDiacriticsSensitive, null, null);
    }

    public PdomStandardAnalyzer(final List<String> goList, final List<String> stopList, final int nmWordMinSize,
            final int nmWordMaxSize, final boolean bmIsCaseSensitive, final boolean bmIsDiacriticsSensitive,
            final String mTokenizerClassName, final IRuntimeConfigurationViewer mRuntimeConfiguration) {

        // Lists initialization
        mGoSet = PdomStopFilter.makeSet(goList, null);
        // Unlike the go set, the stop set is built with StandardAnalyzer.STOP_WORDS as the second
        // makeSet argument.
        mStopSet = PdomStopFilter.makeSet(stopList, StandardAnalyzer.STOP_WORDS);

        // Other param initialization
        this.nmWordMinSize = nmWordMinSize;
        this.nmWordMaxSize = nmWordMaxSize;
        this.bmIsCaseSensitive = bmIsCaseSensitive;
        this.bmIsDiacriticsSensitive = bmIsDiacriticsSensitive;
        // The tokenizer class name and the configuration are read only in tokenStream, when each
        // new PdomStandardTokenizer is built.
        this.mTokenizerClassName = mTokenizerClassName;
        this.mRuntimeConfiguration = mRuntimeConfiguration;
    }

    @Override
    public boolean equals(final Object o) {
        // toString prints neither the tokenizer class name nor the runtime configuration, so
        // analyzers that differ only in those compare equal.
        if (o instanceof PdomStandardAnalyzer) {
            return toString().equals(o.toString());
        }
        return false;
    }

    /**
     * @returns A TokenStream built from a PdomStandardTokenizer filtered with StandardFilter, the optional
     *          diacritics and lowercase filters, and PdomStopFilter
     */

    @Override
    public TokenStream tokenStream(final String fieldName, final Reader reader) {

        // ----------------------------------------------------
        // The given Reader is handed over to the
        // PdomStandardTokenizer constructor
        // ----------------------------------------------------

        PdomStandardTokenizer tokenStream = new PdomStandardTokenizer(reader, mTokenizerClassName,
                mRuntimeConfiguration);

        // The StardardFilter put back acronyms www, to do a simple word ...
        TokenFilter result = new StandardFilter(tokenStream);

        // We remove diacritics if requested ...
        if (!bmIsDiacriticsSensitive) {
            // Diacritics and case folding run before PdomStopFilter, so the go and stop sets are
            // matched against the folded form of each token.
            result = new DiacriticsFilter(result);
        }

        // The LowerCaseFilter set all words to lowercase
        if (!bmIsCaseSensitive) {
            result = new LowerCaseFilter(result);
        }

        // The PdomStopFilter applies the go list, the stop list and the word size limits
        return new PdomStopFilter(result, mGoSet, mStopSet, nmWordMinSize, nmWordMaxSize);

    }

    @Override
    public TokenStream tokenStream(final String fieldName, final String text) {
        // Wraps the text in a StringReader, so each call gets its own tokenizer chain.
        return tokenStream(fieldName, new StringReader(text));
    }

    /**
     * Displays the analyser parameters, for Debug purposes
     */

    @Override
    public String toString() {
        // Each value ends with a newline, but the go-list= and stop-list= labels do not, so the
        // first entry shares its label's line. A go set {x} prints go-list=x, and an empty go set
        // prints go-list=stop-list= followed by the first stop entry. Entries appear in set
        // iteration order.
        StringBuilder sb = new StringBuilder();
        String NEW_LINE = "\n";
        String EQUALS = "=";

        sb.append("word-min-size" + EQUALS + nmWordMinSize).append(NEW_LINE);
        sb.append("word-max-size" + EQUALS + nmWordMaxSize).append(NEW_LINE);
        sb.append("case-sensitive" + EQUALS + bmIsCaseSensitive).append(NEW_LINE);
        sb.append("diacritics-sensitive" + EQUALS + bmIsDiacriticsSensitive).append(NEW_LINE);
        sb.append("go-list" + EQUALS);
        for (String s : mGoSet) {
            sb.append(s).append(NEW_LINE);
        }
        sb.append("stop-list" + EQUALS);
        for (String s : mStopSet) {
            sb.append(s).append(NEW_LINE);
        }

        return sb.toString();
    }
}
