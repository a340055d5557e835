package com.briviza.ics.transformation.fo.object;

import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;

/**
 * This class is used to store a Mark link after its instantiation (instantiation consist on replacing link partial content by a valid JAXB Object).
 * 
 */
public class InstanciatedMarkLink extends InstanciatedLink {
	private final MarkIdentifier markIdentifier;

	public InstanciatedMarkLink(String string, MarkIdentifier markIdentifier) {
		super(string);
		// The mark identifier is kept alongside the content so callers can tell which mark a link
		// targets.
		this.markIdentifier = markIdentifier;
	}

	public MarkIdentifier getMarkIdentifier() {
		return markIdentifier;
	}
}
