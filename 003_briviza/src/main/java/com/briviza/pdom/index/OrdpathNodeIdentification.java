package com.briviza.pdom.index;

import com.briviza.pdom.util.OidOrdpathNodeIdentificationResolver;
import com.briviza.pdom.util.Ordpath;
import com.briviza.query.NodeIdentification;

/**
 * A NodeIdentification implementation to manage the Oid/Ordpath node
 * identification.
 */
public class OrdpathNodeIdentification extends NodeIdentification
{

	/**
	 * Separator between a prefix and a local name.
	 */
	public static final String PREFIX_SEPARATOR = ":";

	/**
	 * To check the coherency of the constructor values use DEV_CHECK_CONSTRUCTOR_VALUES.
	 */
	private static final boolean DEV_CHECK_CONSTRUCTOR_VALUES = false;

	/**
	 * Stores the ordpath.
	 * 
	 */
	private final Ordpath ordpath;

	/**
	 * Gets the maximum usable length for the stored ordpath.
	 * 
	 * @return the ordpath maximum length
	 */
	public static int getMaxOrdpathLength()
	{
		// Fixed at 64 for every instance.
		return Ordpath.MAX_ENCODED_ORDPATH_BYTE_COUNT;
	}

	/**
	 * Constructor.
	 * 
	 * @param oid
	 *            object identifier
	 * @param ordpathBytes
	 *            the encoded ordpath bytes
	 */
	public OrdpathNodeIdentification(final long oid, final byte[] ordpathBytes)
	{
		super(oid);
		ordpath = new Ordpath(ordpathBytes);
	}

	/**
	 * Constructor.
	 * 
	 * @param oid
	 *            object identifier
	 * @param ordpathLongs
	 *            the LOGICAL ordpath of the object ie. decoded one
	 */
	public OrdpathNodeIdentification(final long oid, final long[] ordpathLongs)
	{
		super(oid);
		ordpath = new Ordpath(ordpathLongs);
	}

	/**
	 * Constructor.
	 * 
	 * @param oid
	 *            object identifier
	 * @param ordpath
	 *            the LOGICAL ordpath of the object ie. decoded one
	 */
	public OrdpathNodeIdentification(final long oid, final Ordpath ordpath)
	{
		super(oid);
		// The given Ordpath instance is stored as passed, not rebuilt from its values.
		this.ordpath = ordpath;
	}

	/**
	 * Compares this node identifier with another one.
	 * 
	 * @param nodeIdentification
	 *            the other node identification
	 * @return a negative integer, zero, or a positive integer as this object is
	 *         less than, equal to, or greater than the specified object.
	 */
	public int compareTo(final NodeIdentification nodeIdentification)
	{
		// Throws ClassCastException unless the argument is an OrdpathNodeIdentification. The oid
		// takes no part in the ordering.
		return ordpath.compareTo(((OrdpathNodeIdentification) nodeIdentification).ordpath);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(final Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (object instanceof OrdpathNodeIdentification)
		{
			final OrdpathNodeIdentification nodeIdentification = (OrdpathNodeIdentification) object;
			// Equality and hashCode depend only on the ordpath. Two identifications with different
			// oids but the same ordpath are equal.
			return ordpath.equals(nodeIdentification.ordpath);
		}
		return false;
	}

	/**
	 * Gets the ordpath of the node.
	 * 
	 * @return the ordpath
	 */
	public Ordpath getOrdpath()
	{
		return ordpath;
	}

	/**
	 * Gets the ordpath as a long array.
	 * 
	 * @return the decoded ordpath values
	 */
	public long[] getOrdpathLongArray()
	{
		return ordpath.toLongArray();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return ordpath.hashCode();
	}

	public boolean isAncestor()
	{
		return ordpath.isAncestor();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.briviza.query.NodeIdentification#isChildOf(com.briviza.query.NodeIdentification)
	 */
	public boolean isChildOf(final NodeIdentification nodeIdentification)
	{
		// An identification of another kind is never a parent or ancestor of this one.
		if (nodeIdentification instanceof OrdpathNodeIdentification)
		{
			return (ordpath.isChildOf(((OrdpathNodeIdentification) nodeIdentification).ordpath));
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.briviza.query.NodeIdentification#isDescendantOf(com.briviza.query.NodeIdentification)
	 */
	public boolean isDescendantOf(final NodeIdentification nodeIdentification)
	{
		if (nodeIdentification instanceof OrdpathNodeIdentification)
		{
			return (ordpath.isDescendantOf(((OrdpathNodeIdentification) nodeIdentification).ordpath));
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return OidOrdpathNodeIdentificationResolver.toString(this);
	}
}
