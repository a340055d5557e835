/*
 * Span state of a table cell, printed by toString as its lowercase label such as "first".
 */
package com.briviza.rtfutils.fo.transformer;

public enum SpanStatus {
	/**
	 * No span.
	 */
	NO_SPAN("none"),
	/**
	 * First span.
	 */
	SPAN_FIRST("first"),
	/**
	 * Merge span.
	 */
	SPAN_MERGE("merge");

	private final String value;

	private SpanStatus(String s) {
		value = s;
	}

	@Override
	public String toString() {
		return value;
	}

}
