package com.briviza.pdom.impl;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.data.PAttrMapData;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.Context;

import org.w3c.dom.DOMException;

/**
 * This class is an implementation of the <code>org.w3c.dom.NamedNodeMap</code> interface. It is used by
 * PDOM to provide access to <code>Element</code> attributes.
 *
 * @see PAttrMapData
 */
public class PAttrMapImpl implements org.w3c.dom.NamedNodeMap {

	/**
	 * Holds -1 until the owner element has an attr map; the first setNamedItem or setNamedItemNS
	 * call sets it.
	 */
	private long attrMapOid;
	private final Context mContext;

    /**
     * Element oid. Used when an attribute is added to an element which has no
     * {@link PAttrMapData} yet: the element's attr map is then initialized and
     * attrMapOid is set to the initialized PAttrMapData instance.
     */
    private final long elementOid;

	/**
	 * Constructs a new PAttrMapImpl.
	 *
	 * @param context The current document context
	 * @param attrMapOid the attr map oid, or -1 if the element has no attr map yet
	 * @param elementOid the owner element oid
	 */
	public PAttrMapImpl(final Context context, final long attrMapOid, final long elementOid) {
		this.attrMapOid = attrMapOid;
		this.mContext = context;
        this.elementOid = elementOid;
	}

	@Override
	public final boolean equals(final Object obj) {
		return obj instanceof org.w3c.dom.NamedNodeMap && ArrayNamedNodeMap.equals(this, (org.w3c.dom.NamedNodeMap) obj);
	}

	@Override
	public int getLength() {
		// With no map yet, reads answer as an empty map without touching the data server.
		if (attrMapOid == -1) {
			return 0;
		}
		try {
			try {
				mContext.lockContainer();
				return getAttrMapData().getLength();
			} finally {
				mContext.unlockContainer();
			}
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public final org.w3c.dom.Node getNamedItem(final String name) {
		if (attrMapOid == -1) {
			return null;
		}
		try {
			try {
				mContext.lockContainer();
				return getAttrMapData().getAttributeNode(name);
			} finally {
				mContext.unlockContainer();
			}
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public final org.w3c.dom.Node getNamedItemNS(final String namespaceURI, final String localName) {
		if (attrMapOid == -1) {
			return null;
		}
		try {
			try {
				mContext.lockContainer();
				return getAttrMapData().getAttributeNodeNS(namespaceURI, localName);
			} finally {
				mContext.unlockContainer();
			}
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public final int hashCode() {
		// Based on the attribute count, so maps that compare equal hash alike, with or without data.
		return getLength();
	}

	@Override
	public final org.w3c.dom.Node item(final int index) {
		if (attrMapOid == -1) {
			return null;
		}
		try {
			try {
				mContext.lockContainer();
				return getAttrMapData().getAttribute(index);
			} finally {
				mContext.unlockContainer();
			}
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public final org.w3c.dom.Node removeNamedItem(final String name) throws DOMException {
		try {
			// A missing name raises NOT_FOUND_ERR, as DOM requires, before anything is removed.
			final org.w3c.dom.Node attr = getNamedItem(name);
			if (attr == null) {
				throw new DOMException(DOMException.NOT_FOUND_ERR, "No item named " + name + " has been found in this object");
			}
			getAttrMapData().removeAttribute(name);
			return attr;
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public final org.w3c.dom.Node removeNamedItemNS(final String namespaceURI, final String localName) throws DOMException {
		// Goes through getNamedItemNS, which returns null when there is no map, so an element
		// without attributes gets NOT_FOUND_ERR.
		final org.w3c.dom.Node attr = getNamedItemNS(namespaceURI, localName);
		if (attr == null) {
			throw new DOMException(DOMException.NOT_FOUND_ERR, "No item matching namespace " + namespaceURI + " and local name " + localName
					+ " has been found in the NamedNodeMap");
		}
		try {
			getAttrMapData().removeAttributeNS(namespaceURI, localName);
			return attr;
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public final org.w3c.dom.Node setNamedItem(final org.w3c.dom.Node node) throws DOMException {

		// Checks
		ArrayNamedNodeMap.checkNodeType(node, org.w3c.dom.Node.ATTRIBUTE_NODE);

		// The replaced attribute is cloned before the overwrite so the caller gets the previous
		// value rather than the live node. The result is null if the name was new.
		org.w3c.dom.Node attr = getNamedItem(node.getNodeName());

		if (attr != null) {
			attr = attr.cloneNode(true);
		}
		try {
		    // First attribute on the element: the map is created on the element data, and its oid
		    // is kept so later calls reuse it.
		    if (attrMapOid == -1) {
                final PElementData elementData = (PElementData) mContext.getDataServer().getData(elementOid);
                elementData.initAttrMap(true);
                attrMapOid = elementData.getAttrMapOid();
		    }
			getAttrMapData().setAttribute(node.getNodeName(), node.getNodeValue());

			// This is the proxy case: update the target immediately.
			if (PDOMImplementation.isProxy(node)) {
				PDOMImplementation.setProxyTarget(node, getAttrMapData().getAttributeNode(node.getNodeName()));
			}

			return attr;
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public final org.w3c.dom.Node setNamedItemNS(final org.w3c.dom.Node node) throws DOMException {

		// Checks
		ArrayNamedNodeMap.checkNodeType(node, org.w3c.dom.Node.ATTRIBUTE_NODE);

		// Looks up by namespace and local name, but stores under the qualified node name.
		org.w3c.dom.Node attr = getNamedItemNS(node.getNamespaceURI(), node.getLocalName());
		if (attr != null) {
			attr = attr.cloneNode(true);
		}
		try {
            if (attrMapOid == -1) {
                final PElementData elementData = (PElementData) mContext.getDataServer().getData(elementOid);
                elementData.initAttrMap(true);
                attrMapOid = elementData.getAttrMapOid();
            }
			getAttrMapData().setAttributeNS(node.getNamespaceURI(), node.getNodeName(), node.getNodeValue());

			// This is the proxy case: update the target immediately.
			if (PDOMImplementation.isProxy(node)) {
				PDOMImplementation.setProxyTarget(node, getAttrMapData().getAttributeNodeNS(node.getNamespaceURI(), node.getLocalName()));
			}

			return attr;
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return "attrmap-oid=" + attrMapOid + " attributes=" + ArrayNamedNodeMap.toString(this);
	}

	/**
	 * Util method to return the attr map data wrapped by this instance. Does not create it if it did not
	 * exist yet.
	 * @return the data instance.
	 * @throws PDOMException for persistency problems.
	 */
	private final PAttrMapData getAttrMapData() throws PDOMException {
		// Callers must check for -1 first; this fetch does not create the map.
		return (PAttrMapData) mContext.getDataServer().getData(attrMapOid);
	}
}
