package com.briviza.ics.transformation.fo.object;

/**
 * This class is used to store a link after its instantiation (instantiation consist on replacing link partial content by a valid JAXB Object).
 * 
 */
public class InstanciatedLink {
	/**
	 * Serialized link content ready for output; fixed at construction.
	 */
	private final String linkContent;

	public InstanciatedLink(String linkContent) {
		super();
		this.linkContent = linkContent;
	}

	public String getLinkContent() {
		return linkContent;
	}
}
