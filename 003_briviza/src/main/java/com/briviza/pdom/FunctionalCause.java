package com.briviza.pdom;

/**
 * Lets an exception report its functional area; the value may be null.
 */
public interface FunctionalCause {
	
	public enum FUNCTIONAL_CAUSE {
		FULL_TEXT, ATTRIBUTE
	}
	
	FUNCTIONAL_CAUSE getFunctionalCause();
}
