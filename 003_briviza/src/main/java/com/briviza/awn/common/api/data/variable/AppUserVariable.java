package com.briviza.awn.common.api.data.variable;

/**
 * A variable linked to an application variable.<br>
 */
public class AppUserVariable extends UserVariable {

	private static final long serialVersionUID = -6544080484187532802L;

	/**
	 * The link.
	 */
	private ApplicationVariableNames link;

	/**
	 * Retrieves the link.
	 * @return the link.
	 */
	public ApplicationVariableNames getLink() {
		return link;
	}

	/**
	 * Modifies the link.
	 * @param link the link to modify.
	 */
	public void setLink(ApplicationVariableNames link) {
		this.link = link;
	}

	@Override
	public String toString() {
		// Expects the link to be set, e.g. syntax "usr.print.x" with link QUICK_PRINT_BOOL prints
		// "usr.print.x(->)QUICK_PRINT_BOOL".
		return getVariableSyntax() + "(->)" + link.toString();
	}

}
