package com.briviza.pdom.util;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.Context;
import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryHelper;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;

/**
 * Turns each identification from a wrapped iterator into its DOM node through the context's data
 * server, holding the container lock for each lookup. A null identification is skipped by
 * recursing to the next one. A node is returned only if it exposes the identification feature and
 * that identification equals the one asked for. Otherwise, or on any PDOMException,
 * NoSuchElementException is thrown with the cause attached, since Iterator.next cannot throw
 * checked exceptions.
 */
public class NodeIdentToNodeIterator implements Iterator<Node> {

	private final Context mContext;
	
	private final Iterator<NodeIdentification> mIdsIterator;
	
	public NodeIdentToNodeIterator (final Iterator<NodeIdentification> idsIterator, final Context inContext) {
		
		mIdsIterator = idsIterator;
		mContext = inContext;
	}

	@Override
	public boolean hasNext() {
		return mIdsIterator.hasNext();
	}

	@Override
	public Node next() {
		
		try {
			try {
				mContext.lockContainer();
				
				final NodeIdentification idToResolve = mIdsIterator.next();
				// A null as the last element falls through to the usage error.
				if (idToResolve == null) {
					if (hasNext()) {
						return next();
					}
				}
				else {
					final Node lNode = mContext.getDataServer().getNode(mContext.getDataServer().getPNodeImpl(idToResolve.getIdentifier()));
					if (lNode.isSupported("+"+XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME,null)) {
						final NodeIdentification id = (NodeIdentification)lNode.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME,null);
						if (id.equals(idToResolve)) {
							return lNode;
						}
					}
				}
				throw new PDOMException(ExceptionSource.CAUSE.USAGE,"No node with id '" + idToResolve + "' could be found");
			}
			finally {
				mContext.unlockContainer();
			}
		}
		catch (final PDOMException except) {
			final NoSuchElementException noSuchEx = new NoSuchElementException(except.getMessage());
			noSuchEx.initCause(except);
			throw noSuchEx;
		}
	}

	
	@Override
	public void remove() {
		mIdsIterator.remove();
	}
}
