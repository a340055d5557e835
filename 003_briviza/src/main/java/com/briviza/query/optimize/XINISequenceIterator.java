/*
 * Exposes an Iterator of node identifications to Saxon as a sequence of items by wrapping each
 * identification through the document wrapper. Before each item it asks the progress listener, if
 * there is one, whether cancellation was requested, and throws CancelException if so. position
 * counts the items returned so far. The sequence can be read only once, because getAnother is
 * refused. When the source iterator is a Counter, the LAST_POSITION_FINDER property is reported
 * and getLastPosition returns its unique count; otherwise no properties are set.
 */
package com.briviza.query.optimize;

import com.briviza.query.Counter;
import com.briviza.query.NodeIdentification;
import com.briviza.query.ProgressListener;
import com.briviza.query.XMLQueryException;
import com.briviza.query.dom.XINIDocumentWrapper;
import com.briviza.query.trans.CancelException;

import java.util.Iterator;

import net.sf.saxon.Controller;
import net.sf.saxon.expr.LastPositionFinder;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

/**
 * Sequence iterator wrapping node identifications into items of the document wrapper.
 * 
 */
public final class XINISequenceIterator implements SequenceIterator, LastPositionFinder {

	private final XINIDocumentWrapper documentWrapper;
	private final Iterator<NodeIdentification> nodeIdIterator;
	private final ProgressListener listener;
	private Item currentItem;
	private int itemPosition = 0;
	private final int properties;
	
	public XINISequenceIterator(XINIDocumentWrapper documentWrapper, Iterator<NodeIdentification> nodeIdIterator, ProgressListener listener) {
		this.documentWrapper = documentWrapper;
		this.nodeIdIterator = nodeIdIterator;
		this.listener = listener;
		// The property is fixed here because getLastPosition casts the iterator to Counter. Saxon
		// should call it only when this flag is set.
		if ( nodeIdIterator instanceof Counter) {
			properties = SequenceIterator.LAST_POSITION_FINDER;
		} else {
			properties = 0;
		}
	}


	/**
	 * The progress listener of the query run by this controller: the parameter named after
	 * ProgressListener that the caller set on the dynamic query context, or null.
	 */
	public static ProgressListener getProgressListener(Controller controller) {
		Object listener = controller.getParameter(ProgressListener.class.getName());
		return listener instanceof ProgressListener ? (ProgressListener)listener : null;
	}

	@Override
	public Item current() {
		return currentItem;
	}

	@Override
	public SequenceIterator getAnother() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int getLastPosition() {
		return ((Counter)nodeIdIterator).getUniqueCount();
	}
	
	@Override
	public int getProperties() {
		return properties;
	}

	@Override
	public Item next() throws XPathException {
		// The check runs before each item, so a cancel request stops the query at the next item
		// rather than after the whole sequence.
		if ( listener != null && listener.isCancelRequested() ) {
			throw new CancelException();
		}
		if ( nodeIdIterator.hasNext() ) {
			try {
				currentItem = documentWrapper.wrap(nodeIdIterator.next());
			} catch (XMLQueryException e) {
				// The wrapping failure is passed on as a DynamicError so that Saxon treats it as
				// an evaluation error.
				throw new DynamicError(e);
			}
			itemPosition++;
			return currentItem;
		}
		// When the source is exhausted, null marks the end of the sequence. current and position
		// are not changed.
		return null;
	}
	
	@Override
	public int position() {
		return itemPosition;
	}
}
