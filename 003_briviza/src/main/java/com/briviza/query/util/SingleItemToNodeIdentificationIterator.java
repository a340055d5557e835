/*
 * Wraps one Saxon item as an ordered iterator of at most one NodeIdentification, and also reports
 * bounds and counts. A null item gives an empty iterator, and an item that is not an
 * XININodeWrapper is rejected with a DynamicError at construction. Because hasNext, the bounds and
 * the counts all read the one field that next clears, they all report empty after the first next.
 */
package com.briviza.query.util;

import com.briviza.query.Bounded;
import com.briviza.query.Counter;
import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;
import com.briviza.query.dom.XININodeWrapper;

import net.sf.saxon.om.Item;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.UncheckedXPathException;

public class SingleItemToNodeIdentificationIterator implements OrderedIterator<NodeIdentification>, Bounded<NodeIdentification>, Counter<NodeIdentification>
{
	private NodeIdentification currentNodeId = null;
	
	public SingleItemToNodeIdentificationIterator(Item item) throws XMLQueryException, DynamicError
	{
		if (item != null)
		{
			if (item instanceof XININodeWrapper)
			{
				currentNodeId = ((XININodeWrapper)item).getNodeIdentification();
			}
			else
			{
				throw new DynamicError("The given item (" + item + ") is not XINI-enabled (not a " + NodeIdentification.class.getSimpleName() + ").");
			}
		}
	}
	
	public NodeIdentification getMax() 
	{
		return currentNodeId;
	}

	public int getMaxCount() 
	{
		return currentNodeId != null ? 1 : 0;
	}

	public NodeIdentification getMin() 
	{
		return getMax();
	}

	public int getUniqueCount() 
	{
		return getMaxCount();
	}

	public boolean hasNext() 
	{
		return currentNodeId != null;
	}

	/**
	 * Hands the id out once; a further call returns null rather than throwing.
	 */
	public NodeIdentification next() throws UncheckedXPathException 
	{
		NodeIdentification ret = currentNodeId;
		currentNodeId = null;
		return ret;
	}

	public void remove() 
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("current-node-id=").append(currentNodeId);
		return ret.toString();
	}
}
