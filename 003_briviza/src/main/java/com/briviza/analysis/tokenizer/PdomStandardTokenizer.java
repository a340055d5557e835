package com.briviza.analysis.tokenizer;

import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;

/**
 * Lucene Tokenizer that turns scanner matches into Tokens. Matches longer than maxTokenLength are
 * dropped, but their positions are still counted.
 */
public class PdomStandardTokenizer extends Tokenizer {

    /** The scanner producing the raw tokens */
    private final ITokenizer scanner;

    /**
     * @deprecated this solves a bug where HOSTs that end with '.' are identified as ACRONYMs.
     */
    @Deprecated
    private boolean replaceInvalidAcronym = false;

    private int maxTokenLength = 255;

    /**
     * 
     * @param in : The input to scan
     * @param mTokenizerClassName : The FQN of the requested tokenizer class
     * @param mRuntimeConfiguration
     */

    public PdomStandardTokenizer(final Reader in, final String mTokenizerClassName,
            final IRuntimeConfigurationViewer mRuntimeConfiguration) {
        // Kept so that reset() can hand the same reader back to the scanner.
        input = in;
        scanner = PdomTokenizerFactory.getTokenizer(input, mTokenizerClassName, mRuntimeConfiguration);
    }

    public int getMaxTokenLength() {
        return maxTokenLength;
    }

    /**
     * @deprecated this solves a bug where HOSTs that end with '.' are identified as ACRONYMs.
     */
    @Deprecated
    public boolean isReplaceInvalidAcronym() {
        return replaceInvalidAcronym;
    }

    // (non-Javadoc)
    // @see org.apache.lucene.analysis.Tokenizer#next(org.apache.lucene.analysis.Token)
    @Override
    public Token next(final Token result) throws IOException {

        // The caller supplies a reusable token, which is cleared and refilled for every match.
        assert result != null;

        // Grows by one for each skipped over-long match. For example, two skipped matches give the
        // next token an increment of 3.
        int posIncr = 1;

        while (true) {

            int tokenType = scanner.getNextToken();

            if (tokenType == ITokenizer.YYEOF) {
                return null;
            }

            // The limit is inclusive: a 255-character match is kept and a 256-character one is
            // skipped.
            if (scanner.yylength() <= maxTokenLength) {
                result.clear();
                result.setPositionIncrement(posIncr);
                scanner.getText(result);
                final int start = scanner.yychar();
                result.setStartOffset(start);
                // The end offset comes from the copied term length, so start 10 with a 4-character
                // term gives end 14.
                result.setEndOffset(start + result.termLength());
                // Invalid acronyms are converted to HOST if requested.
                if (tokenType == ITokenizer.ACRONYM_DEP) {
                    if (replaceInvalidAcronym) {
                        result.setType(ITokenizer.TOKEN_TYPES[ITokenizer.HOST]);
                        // This shortens the term after the end offset was set, so the offset still
                        // covers the trailing dot.
                        result.setTermLength(result.termLength() - 1); // remove extra '.'
                    } else {
                        result.setType(ITokenizer.TOKEN_TYPES[ITokenizer.ACRONYM]);
                    }
                } else {
                    // A scanner type outside TOKEN_TYPES bounds throws
                    // ArrayIndexOutOfBoundsException here.
                    result.setType(ITokenizer.TOKEN_TYPES[tokenType]);
                }
                return result;
            } else
            // When we skip a too-long term, we still increment the
            // position increment
            {
                posIncr++;
            }
        }

    }

    // (non-Javadoc)
    // @see org.apache.lucene.analysis.TokenStream#reset()
    @Override
    public void reset() throws IOException {
        super.reset();
        // The scanner is rebound to the current input. reset(Reader) assigns input first, so the
        // new reader is the one used.
        scanner.yyreset(input);
    }

    // (non-Javadoc)
    // @see org.apache.lucene.analysis.Tokenizer#reset(java.io.Reader)
    @Override
    public void reset(final Reader reader) throws IOException {
        this.input = reader;
        reset();
    }

    public void setMaxTokenLength(final int maxTokenLength) {
        this.maxTokenLength = maxTokenLength;
    }

    /**
     * @deprecated this solves a bug where HOSTs that end with '.' are identified as ACRONYMs.
     */
    @Deprecated
    public void setReplaceInvalidAcronym(final boolean replaceInvalidAcronym) {
        this.replaceInvalidAcronym = replaceInvalidAcronym;
    }

    void setInput(final Reader input) {
        this.input = input;
    }
}
