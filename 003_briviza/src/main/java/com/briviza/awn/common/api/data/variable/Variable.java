package com.briviza.awn.common.api.data.variable;

import java.io.Serializable;

/**
 * Base interface for all kinds of variables.<br>
 */
public interface Variable extends Serializable {

	/**
	 * The prefix separator.
	 */
	public static final String PREFIX_SEPARATOR = ".";

	/**
	 * Retrieves the syntax.
	 * @return the syntax.
	 */
	public String getVariableSyntax();

}
