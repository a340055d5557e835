package com.briviza.bibliogen.loggen.logging.events;

import java.io.Serializable;

/**
 * Level of a LogGEN event, as named in the report file (DEBUG, INFO, WARN, ERROR, FATAL).
 */
public class Level implements Serializable {
	/** serialVersionUID for Serializable */
	private static final long serialVersionUID = 1L;

	/** Level of an event whose level is not given */
	public static final Level INFO = new Level("INFO");

	private final String level;

	private Level(String aLevel) {
		level = aLevel;
	}

	/** Upper-cased name; an empty or null name gives INFO. */
	public static Level parse(String aLevel) {
		if (aLevel == null || aLevel.trim().length() == 0) {
			return INFO;
		}
		return new Level(aLevel.trim().toUpperCase());
	}

	public String getLevel() {
		return level;
	}

	public String toString() {
		return level;
	}
}
