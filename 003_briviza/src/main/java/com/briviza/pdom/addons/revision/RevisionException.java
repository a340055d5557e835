/*
 * Checked exception that carries a list of text messages rather than one message; callers read
 * them through an iterator.
 */
package com.briviza.pdom.addons.revision;

import java.util.Iterator;
import java.util.List;

public class RevisionException extends Exception {

	/**
	 * Default serialVersionUID.
	 */
	private static final long serialVersionUID = 2486737606367307837L;

	private final List<String> mMessages;

	public RevisionException(List<String> messages) {
		super();
		// The list is kept as passed, with no copy taken.
		this.mMessages = messages;
	}
	
	public Iterator<String> getMessages() {
		return mMessages.iterator();
	}

}
