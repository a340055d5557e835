/*
 * Splits text from a Reader into search tokens: the first getNextToken call reads the whole input
 * into one array, then each call scans on from the last position and records where the next token
 * starts and how long it is. yychar, yylength and getText report the latest token, so read them
 * before calling again; yyreset clears the text and positions for a new Reader.
 */
package com.briviza.analysis.tokenizer;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Token;

/**
 * The default scanner of the PDOM full-text tokenizer. A token is a run of letters and digits;
 * an apostrophe between letters keeps the run whole (APOSTROPHE, as in "l'avion"), and so do
 * '.', ',', '-', '_' and '/' between letters and digits when the run holds a digit (NUM, as in
 * "1.5" or "A-320"). Chinese and Japanese characters are one token each (CJ).
 */
public class PdomTokenizerImpl implements ITokenizer {

    /**
     * Characters that may join parts of a NUM token; each must sit between word characters, with a
     * digit earlier in the run or just after it.
     */
    private static final String NUM_JOINERS = ".,-_/";

    private static final int READ_CHUNK = 4096;

    private Reader mReader;

    /** The whole text, read on the first call. */
    private char[] mText;

    private int mLength;

    private int mPosition;

    private int mTokenStart;

    private int mTokenLength;

    public PdomTokenizerImpl(final Reader reader) {
        yyreset(reader);
    }

    @Override
    public int yychar() {
        return mTokenStart;
    }

    @Override
    public int yylength() {
        return mTokenLength;
    }

    @Override
    public void yyreset(final Reader reader) {
        mReader = reader;
        mText = null;
        mLength = 0;
        mPosition = 0;
        mTokenStart = 0;
        mTokenLength = 0;
    }

    @Override
    public void getText(final Token t) {
        t.setTermBuffer(mText, mTokenStart, mTokenLength);
    }

    private static boolean isCJ(final char c) {
        final Character.UnicodeScript script = Character.UnicodeScript.of(c);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA;
    }

    private boolean isWordChar(final int index) {
        return index < mLength && Character.isLetterOrDigit(mText[index]) && !isCJ(mText[index]);
    }

    private void readAll() throws IOException {
        mText = new char[READ_CHUNK];
        int read;
        // Reads into the free tail of the array; when the array fills it doubles, so the free
        // space is never zero and read returns -1 only at end of input.
        while ((read = mReader.read(mText, mLength, mText.length - mLength)) != -1) {
            mLength += read;
            if (mLength == mText.length) {
                final char[] larger = new char[mText.length * 2];
                System.arraycopy(mText, 0, larger, 0, mLength);
                mText = larger;
            }
        }
    }

    @Override
    public int getNextToken() throws IOException {
        if (mText == null) {
            readAll();
        }
        while (mPosition < mLength && !isWordChar(mPosition) && !isCJ(mText[mPosition])) {
            mPosition++;
        }
        if (mPosition >= mLength) {
            return YYEOF;
        }
        mTokenStart = mPosition;
        if (isCJ(mText[mPosition])) {
            mTokenLength = 1;
            mPosition++;
            return CJ;
        }
        boolean hasDigit = false;
        boolean hasApostrophe = false;
        boolean hasJoiner = false;
        while (true) {
            while (isWordChar(mPosition)) {
                hasDigit |= Character.isDigit(mText[mPosition]);
                mPosition++;
            }
            // A joiner is kept only when a word character follows it, so in "1." the trailing '.'
            // ends the token at "1".
            if (mPosition + 1 < mLength && isWordChar(mPosition + 1)) {
                final char joiner = mText[mPosition];
                if (joiner == '\'' && Character.isLetter(mText[mPosition - 1]) && Character.isLetter(mText[mPosition + 1])) {
                    hasApostrophe = true;
                    mPosition++;
                    continue;
                }
                // Example: in "A-320" the run "A" has no digit yet, but the '3' after '-' is one,
                // so the token grows to "A-320"; "A-B" stops at "A".
                if (NUM_JOINERS.indexOf(joiner) >= 0 && (hasDigit || Character.isDigit(mText[mPosition + 1]))) {
                    hasJoiner = true;
                    mPosition++;
                    continue;
                }
            }
            break;
        }
        mTokenLength = mPosition - mTokenStart;
        // A joiner wins over an apostrophe, so a token with both returns NUM.
        if (hasJoiner) {
            return NUM;
        }
        return hasApostrophe ? APOSTROPHE : ALPHANUM;
    }
}
