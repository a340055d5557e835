package com.briviza.pdom.util;

import org.apache.lucene.queryParser.QueryParser;

public final class LuceneHelper {
	private LuceneHelper() {
	}

	public static String convertToAllWordsPattern(final String keywords) {
		// Splits on runs of spaces and joins with AND, so "red car" gives "red AND car". Words are
		// not escaped.
		final String[] arr = keywords.trim().split(" +");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			buf.append(arr[i]);
			if (i != arr.length-1) {
				buf.append(" AND ");
			}
		}
		return buf.toString();
	}
	
	public static String convertToAnyWordPattern(final String keywords) {
		return keywords;
	}
	
	public static String convertToExactPhrasePattern(final String keywords) {
		// Escaped, then quoted as one phrase.
		String escapedPhrase = QueryParser.escape(keywords);
		StringBuffer buf = new StringBuffer();
		buf.append("\"");
		buf.append(escapedPhrase);
		buf.append("\"");
		return buf.toString();
	}
}
