package com.briviza.analysis.tokenizer;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Scanner contract used by PdomStandardTokenizer. The int constants are token types that index
 * TOKEN_TYPES.
 */
public interface ITokenizer {

    /**
     * Names come from Lucene's StandardTokenizer, so the constants below must keep that array's
     * index order.
     */
    public String[] TOKEN_TYPES = StandardTokenizer.TOKEN_TYPES;

    /** Alphanumeric sequences */
    public static final int ALPHANUM = 0;

    /** Apostrophe sequences */
    public static final int APOSTROPHE = 1;

    /** Acronyms */
    public static final int ACRONYM = 2;

    /** Companies */
    public static final int COMPANY = 3;

    /** Email addresses */
    public static final int EMAIL = 4;

    /** Host names */
    public static final int HOST = 5;

    /** Numeric tokens */
    public static final int NUM = 6;

    /** CJ tokens */
    public static final int CJ = 7;

    /**
     * @deprecated this solves a bug where HOSTs that end with '.' are identified as ACRONYMs.
     */
    @Deprecated
    public static final int ACRONYM_DEP = 8;

    /** This character denotes the end of file */
    public static final int YYEOF = -1;

    /**
     * Returns the character offset of the matched text region.
     */
    public int yychar();

    /**
     * Returns the length of the matched text region.
     */
    public int yylength();

    /**
     * Resumes scanning until the next regular expression is matched, the end of input is encountered or an I/O-Error
     * occurs.
     * 
     * @return the next token, {@link #YYEOF} on end of stream
     * @exception java.io.IOException if any I/O-Error occurs
     */
    public int getNextToken() throws IOException;

    /**
     * Resets the scanner to read from a new input stream.
     * 
     * @param reader the new input stream
     */
    public void yyreset(final Reader reader);

    /**
     * Copy the matched text region in the buffer to the given token
     * 
     * @param t
     */
    public void getText(final Token t);
}
