/*
 * Plain user-defined variable whose text form is its syntax alone, for example "usr.cat.x".
 */
package com.briviza.awn.common.api.data.variable;

/**
 * A user-defined variable.<br>
 */
public class StandardUserVariable extends UserVariable {

	private static final long serialVersionUID = 6947991344738438115L;

	@Override
	public String toString() {
		// This is null until setName or setCategory has computed the syntax.
		return getVariableSyntax();
	}

}
