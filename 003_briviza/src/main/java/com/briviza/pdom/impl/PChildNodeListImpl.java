package com.briviza.pdom.impl;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.data.PParentNodeData;
import com.briviza.pdom.ds.Context;

/**
 * The implementation of a <code>NodeList</code> for <code>ParentNode</code>'s children.
 * <p/>
 * This class holds the parent node <code>oid</code>.
 * <p/>
 * Any information requested by the NodeList client is fetched from the underlying PData,
 * so the list reflects modifications made during its lifetime.
 */
public final class PChildNodeListImpl implements org.w3c.dom.NodeList {

	/**
	 * The document context
	 */
	final Context mContext;

	/**
	 * The parent oid
	 */
	final long parentOid;

	/**
	 * Constructs a children node list, given its oid and document context.
	 *
	 * @param context The document context
	 * @param parentOid the holding node oid
	 */
	public PChildNodeListImpl(final Context context, final long parentOid) {
		this.mContext = context;
		this.parentOid = parentOid;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof org.w3c.dom.NodeList)) {
			return false;
		}
		return PNodeListImpl.equals(this, (org.w3c.dom.NodeList) obj);
	}

	@Override
	public int getLength() {
		// Live list: each call takes the container lock and reads the parent data again, so length
		// and items follow changes made after the list was built.
		try {
			try {
				mContext.lockContainer();
				return ((PParentNodeData) mContext.getDataServer().getData(parentOid)).getChildrenCount();
			} finally {
				mContext.unlockContainer();
			}
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public org.w3c.dom.Node item(final int index) {
		try {
			try {
				mContext.lockContainer();
				// Index handling is left to the parent data's getChild.
				return ((PParentNodeData) mContext.getDataServer().getData(parentOid)).getChild(index);
			} finally {
				mContext.unlockContainer();
			}
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return PNodeListImpl.toString(this);
	}
}
