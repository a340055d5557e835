package com.briviza.ang.logs;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

public class ANGPatternLayout extends PatternLayout {

	public ANGPatternLayout() {
		this(DEFAULT_CONVERSION_PATTERN);
	}

	/**
	 * Constructs a PatternLayout using the supplied conversion pattern.
	 */
	public ANGPatternLayout(String pattern) {
		super(pattern);
	}

	/**
	 * The PatternParser class parses the format string and creates a linked list of PatternConverters.
	 * <p>
	 * This method returns a PatternParser used to parse all conversion specifiers.
	 * </p>
	 * @param pattern The pattern to parse
	 */
	public PatternParser createPatternParser(String pattern) {
		// A null pattern falls back to the default pattern, so the extended conversion characters
		// still work when no pattern is configured.
		return ((pattern == null) ? new ANGPatternParser(DEFAULT_CONVERSION_PATTERN) : new ANGPatternParser(pattern));
	}
}
