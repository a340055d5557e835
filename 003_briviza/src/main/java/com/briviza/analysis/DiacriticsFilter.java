package com.briviza.analysis;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * @brief Filter in charge of replacing diacritics with regular character
 * 
 */
public class DiacriticsFilter extends TokenFilter {

	/**
	 * The table covers char codes 0 to 255 only; characters above 255 are always left unchanged.
	 */
	private static final int MAX_ARRAY_SIZE = 255;

	/**
	 * List of strings of diacritics characters, indexed by character code
	 * (0 to MAX_ARRAY_SIZE included)
	 */
	private static final String[] DIACRITICS_STRING = new String[MAX_ARRAY_SIZE + 1];

	static {

		// List of diacritics
		// & Regular String
		Map<Character, String> lMap = new HashMap<Character, String>();
		lMap.put('À', "A");
		lMap.put('Á', "A");
		lMap.put('Â', "A");
		lMap.put('Ã', "A");
		lMap.put('Ä', "A");
		lMap.put('Å', "A");
		lMap.put('à', "a");
		lMap.put('á', "a");
		lMap.put('â', "a");
		lMap.put('ã', "a");
		lMap.put('ä', "a");
		lMap.put('å', "a");
		lMap.put('Ç', "C");
		lMap.put('ç', "c");
		lMap.put('È', "E");
		lMap.put('É', "E");
		lMap.put('Ê', "E");
		lMap.put('Ë', "E");
		lMap.put('è', "e");
		lMap.put('é', "e");
		lMap.put('ê', "e");
		lMap.put('ë', "e");
		lMap.put('Ì', "I");
		lMap.put('Í', "I");
		lMap.put('Î', "I");
		lMap.put('Ï', "I");
		lMap.put('ì', "i");
		lMap.put('í', "i");
		lMap.put('î', "i");
		lMap.put('ï', "i");
		lMap.put('Ñ', "N");
		lMap.put('ñ', "n");
		lMap.put('Ò', "O");
		lMap.put('Ó', "O");
		lMap.put('Ô', "O");
		lMap.put('Õ', "O");
		lMap.put('Ö', "O");
		lMap.put('ò', "o");
		lMap.put('ó', "o");
		lMap.put('ô', "o");
		lMap.put('õ', "o");
		lMap.put('ö', "o");
		lMap.put('Ù', "U");
		lMap.put('Ú', "U");
		lMap.put('Û', "U");
		lMap.put('Ü', "U");
		lMap.put('ù', "u");
		lMap.put('ú', "u");
		lMap.put('û', "u");
		lMap.put('ü', "u");
		lMap.put('Ý', "Y");
		lMap.put('ý', "y");
		lMap.put('ÿ', "y");
		lMap.put('Æ', "AE");
		lMap.put('æ', "ae");
		lMap.put('Ø', "OE");
		lMap.put('ø', "oe");
		// HashMap.put replaces the earlier value for the same key, so Å and å end up as "AA" and
		// "aa", not "A" and "a".
		lMap.put('Å', "AA");
		lMap.put('å', "aa");

		// Filter the values based on the table above
		for (int i = 0; i < DIACRITICS_STRING.length; i++) {
			// Codes with no entry keep a null slot, which means no replacement.
			String lString = lMap.get((char) i);
			if (lString != null) {
				DIACRITICS_STRING[i] = lString;
			}
		}
	}

	private Token mToken = null;

	/**
	 * @param inTokenStream
	 */
	public DiacriticsFilter(final TokenStream inTokenStream) {

		// Calling the parent constructor
		super(inTokenStream);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.lucene.analysis.TokenStream#next()
	 */
	@Override
	public Token next() throws IOException {

		// Loading the current token
		mToken = input.next();

		// End of input is passed on as null.
		if (mToken == null) {
			return null;
		}

		// Replacing the character if necessary
		String lStrToken = replaceCharacterWithDiacritics(mToken.termText());

		// If a replacement has been done and a new string has been created
		if (lStrToken != null) {

			// Building a new instance of the token
			return new Token(lStrToken, mToken.startOffset(), mToken.endOffset(), mToken.type());
		}

		// With no replacement, the token from the input is returned as is.
		return mToken;
	}

	/**
	 * @brief This function replaces characters with diacritics by the
	 *        unique/shortened version
	 * @param inString
	 * @return a new created string, only if one replacement has been done
	 */
	private String replaceCharacterWithDiacritics(final String inString) {

		// Created only on the first replacement, so tokens without diacritics allocate nothing and
		// the method returns null.
		StringBuffer lStringBuffer = null;

		// Shift between positions in the input string and in the buffer
		int lOffset = 0;

		// Getting each char
		for (int i = 0; i < inString.length(); i++) {

			char lCurrentChar = inString.charAt(i);

			// Does this character have to be replaced in the current string ?
			if (lCurrentChar < DIACRITICS_STRING.length) {
				if (DIACRITICS_STRING[lCurrentChar] != null) {
					// Creating the string buffer if necessary
					if (lStringBuffer == null) {
						lStringBuffer = new StringBuffer(inString);
					}

					// Replacing the character in the StringBuffer
					lStringBuffer.replace(i + lOffset, i + lOffset + 1, DIACRITICS_STRING[lCurrentChar]);
					// A replacement longer than one char shifts later positions. For "Æb", "AE"
					// makes the buffer one char longer, so input index 1 ('b') sits at buffer
					// index 2.
					lOffset += DIACRITICS_STRING[lCurrentChar].length() - 1;
				}
			}
		}

		if (lStringBuffer != null) {
			return lStringBuffer.toString();
		}
		else {
			// Null tells next() to keep the original token.
			return null;
		}
	}
}
