package com.briviza.query;

/**
 * Identifies a node of an indexed document independently of its DOM object. Identifications sort
 * in document order.
 */
public abstract class NodeIdentification implements Comparable<NodeIdentification>
{
	/** The node object identifier. */
	private final long mIdentifier;

	/**
	 * @param identifier the node object identifier
	 */
	public NodeIdentification(final long identifier)
	{
		mIdentifier = identifier;
	}

	/**
	 * @return the node object identifier
	 */
	public long getIdentifier()
	{
		return mIdentifier;
	}

	/**
	 * @return true if this identification stands for an entry point (a document or its root) rather than an inner node
	 */
	public abstract boolean isAncestor();

	/**
	 * @param nodeIdentification the candidate parent
	 * @return true if this node is a child of the given one
	 */
	public abstract boolean isChildOf(NodeIdentification nodeIdentification);

	/**
	 * @param nodeIdentification the candidate ancestor
	 * @return true if this node is a descendant of the given one
	 */
	public abstract boolean isDescendantOf(NodeIdentification nodeIdentification);
}
