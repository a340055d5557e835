/*
 * Iterates endlessly over one shared empty document node. hasNext is always true, next and current
 * both return the same static instance, and position stays 0. getAnother returns this same
 * iterator because there is no per-iterator state to copy.
 */
package com.briviza.query.om;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.LookaheadIterator;
import net.sf.saxon.om.SequenceIterator;

public class IdentityIterator implements LookaheadIterator {

	private static IdentityDocumentInfo current = new IdentityDocumentInfo();

	@Override
	public Item current() {
		return current;
	}

	@Override
	public SequenceIterator getAnother() {
		return this;
	}

	@Override
	public int getProperties() {
		// lookahead property
		return 4;
	}

	@Override
	public boolean hasNext() {
		return true;
	}

	@Override
	public Item next() {
		return current;
	}

	@Override
	public int position() {
		return 0;
	}

}
