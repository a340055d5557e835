package com.briviza.pdom.impl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.Validator;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.concurrent.locks.ReentrantLock;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;

/**
 * Implements all methods of Attr interface a single Attr Node corresponds to.
 * <p>
 * Attributes in the PDOM:
 * <ul>
 * <li>are linked to their owner element through an element oid.</li>
 * <li>have no children and no siblings.</li>
 * <li>are lazy loadable (encoded value)</li>
 * <li>have a numeric code for their name. If the name begins with "xmlns:" its namespaceURI is
 * "http://www.w3.org/2000/xmlns/", otherwise it is looked up from its namespaceURI code.</li>
 * </ul>
 */
public final class PAttrImpl extends PLeafNodeImpl implements Attr, org.w3c.dom.Node {

	/** Default value for the value raw string field */
	public static final String DEFAULT_VALUE = "";

	/** Guards the value and encodedValue fields. */
	private final ReentrantLock mLock = new ReentrantLock();

	/** this Attr name code in the TAG dictionary of the document context */
	private final short nameCode;

	/**
	 * this Attr namespaceURI code in the TAG dictionary of the document context if it is bound to a
	 * namespace, otherwise the code of the empty name
	 */
	private final short namespaceURICode;

	/** Decoded attribute value */
	private String value = DEFAULT_VALUE;

	/** Encoded value (if not yet lazie loaded) */
	private ByteBuffer encodedValue = null;

	/** Binding with the attribute's element oid, until added in a PDOM Element node. */
	private long elementOid = -1;

	/**
	 * Constructor for the loaded <code>PDOMDocument</code> parsing site.
	 *
	 * @param oid the node oid
	 * @param parentOid the parent oid
	 * @param context This node document context
	 * @param nameCode this Attr name code in the TAG dictionary of the document context
	 * @param namespaceURICode this Attr namespaceURI code in the TAG dictionary of the document
	 * context
	 * @param encodedValue the encoded value buffer
	 */
	public PAttrImpl(final long oid, final long parentOid, final Context context, final short nameCode, final short namespaceURICode, final ByteBuffer encodedValue) {
		// Loading path: the value stays at DEFAULT_VALUE and is decoded from this buffer only on
		// first read, so loading many attributes costs no decoding up front.
		super(oid, parentOid, context);
		this.nameCode = nameCode;
		this.namespaceURICode = namespaceURICode;
		this.encodedValue = encodedValue;
	}

	/**
	 * Constructor for DOM (API) use. Typically used by the <code>PDOMDocument</code> to create a new
	 * unattached Attr node.
	 *
	 * @param oid the node oid
	 * @param parentOid the parent oid (PDOMDocument's oid)
	 * @param qualifiedName an element or attribute <em>qualified</em> name
	 * @param namespaceURI element or attribute namespace (may be null if none)
	 * @param value the attribute initial value
	 * @param context This node document context
	 * @throws com.briviza.pdom.PDOMException is thrown if the name insertion into the (name)
	 * dictionary fails.
	 */
	public PAttrImpl(final long oid, final long parentOid, final String qualifiedName, final String namespaceURI, final String value, final Context context) throws PDOMException {
		super(oid, parentOid, context);
		this.nameCode = getDataServer().getDictionary().insertName(qualifiedName);
		// A null namespace is stored as the code of the empty name, which getNamespaceURI turns
		// back into null.
		this.namespaceURICode = getDataServer().getDictionary().insertName(PNameListImpl.emptyIfNull(namespaceURI));
		// Records the prefix of the qualified name against the namespace in the context's prefix
		// mappings.
		mContext.getPrefixUriMappings().setNamespacePrefix(namespaceURI, Validator.getPrefixFromQualifiedName(qualifiedName));
		this.value = value;
		// The value is already decoded, so getValue never takes the lazy path for this node.
		this.encodedValue = null; // no encoded value
	}

	@Override
	public org.w3c.dom.Node appendChild(final org.w3c.dom.Node newChild) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}

	@Override
	public org.w3c.dom.NamedNodeMap getAttributes() {
		return null;
	}

	/**
	 * @return the element oid holding this Attr. One may set it through internal methods.
	 */
	public long getElementOid() {
		return oid != -1 ? oid : elementOid;
	}

	/**
	 * Return the encoded value buffer (if not lazie loaded).
	 * @return the encoded buffer
	 */
	public ByteBuffer getEncodedValue() {
		return encodedValue;
	}

	@Override
	public String getLocalName() {
		// Resolved once and cached in the shared field; later calls skip the parsing.
		if (localName == "") {
			localName = Validator.getLocalNameFromQualifiedName(getNodeName());
		}
		return localName;
	}

	@Override
	public String getName() {
		// Looked up once under the container lock and cached. The checked PDOMException is wrapped
		// because the DOM signature allows no checked exceptions.
		if (name == "") {
			try {
				try {
					mContext.lockContainer();
					name = mContext.getTagNamesDictionary().getName(nameCode);
				} finally {
					mContext.unlockContainer();
				}
			} catch (final PDOMException e) {
				throw new PDOMRuntimeException(e);
			}
		}
		return name;
	}

	/**
	 * @return the name code as in the document's TAG dictionary
	 */
	public short getNameCode() {
		return nameCode;
	}

	@Override
	public String getNamespaceURI() {
		if (nSURI == "") {
			// Namespace declarations such as "xmlns:x" get the fixed XMLNS namespace without a
			// dictionary lookup. A bare "xmlns" does not match this test and goes to the
			// dictionary.
			if (getNodeName().startsWith("xmlns:")) {
				nSURI = "http://www.w3.org/2000/xmlns/";
			} else {
				try {
					try {
						mContext.lockContainer();
						// An attribute without a namespace holds the empty name's code, which is
						// mapped to null as DOM expects.
						nSURI = PNameListImpl.nullIfEmpty(mContext.getTagNamesDictionary().getName(namespaceURICode));
					} finally {
						mContext.unlockContainer();
					}
				} catch (final PDOMException e) {
					throw new PDOMRuntimeException(e);
				}
			}
		}
		return nSURI;
	}

	/**
	 * @return the namespaceURI code as in the document's TAG dictionary.
	 */
	public int getNamespaceURICode() {
		return namespaceURICode;
	}

	@Override
	public org.w3c.dom.Node getNextSibling() {
		return null; // attributes have no siblings
	}

	@Override
	public String getNodeName() {
		// Same lookup and caching as getName; either method fills the shared name field.
		if (name == "") {
			try {
				try {
					mContext.lockContainer();
					name = mContext.getTagNamesDictionary().getName(nameCode);
				} finally {
					mContext.unlockContainer();
				}
			} catch (final PDOMException e) {
				throw new PDOMRuntimeException(e);
			}
		}
		return name;
	}

	@Override
	public short getNodeType() {
		return org.w3c.dom.Node.ATTRIBUTE_NODE;
	}

	@Override
	public String getNodeValue() throws DOMException {
		return getValue();
	}

	@Override
	public org.w3c.dom.Element getOwnerElement() {
		try {
			try {
				mContext.lockContainer();
				// The owner is resolved from the element oid while the container lock is held.
				final PNodeImpl elementNodeImpl = getDataServer().getPNodeImpl(getElementOid());
				return (org.w3c.dom.Element) getDataServer().getNode(elementNodeImpl);
			} finally {
				mContext.unlockContainer();
			}
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public String getPrefix() {
		return Validator.getPrefixFromQualifiedName(getNodeName());
	}

	@Override
	public org.w3c.dom.Node getPreviousSibling() {
		return null; // any attribute has no sibling
	}

	@Override
	public org.w3c.dom.TypeInfo getSchemaTypeInfo() throws DOMException {
		return null;
	}

	@Override
	public boolean getSpecified() {
		// attributes are always reported as specified
		return true;
	}

	@Override
	public String getTextContent() {
		return getNodeValue();
	}

	@Override
	public String getValue() {
		// Unlocked fast path: once the value is decoded, or when no buffer was ever set, the
		// current value is returned without locking.
		if (value == DEFAULT_VALUE && encodedValue != null) {
			final String v;
			mLock.lock();
			try {
				// Checked again under the lock because another thread may have decoded and cleared
				// the buffer in the meantime.
				if (null != encodedValue) {
					// Decoding starts from position zero even if the buffer was read before.
					encodedValue.rewind();
					try {
						v = mContext.getUtfDecoder().decodeUTF(encodedValue);
						value = v;
						// Dropping the buffer makes every later call take the fast path.
						encodedValue = null;
					} catch (final CharacterCodingException e) {
						throw new PDOMRuntimeException(new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not decode buffer " + encodedValue, e));
					}
				}
				// else encodedValue has been set to null by another thread and value is not empty
			} finally {
				mLock.unlock();
			}
		}
		return value;
	}

	@Override
	public boolean hasAttributes() {
		return false;
	}

	@Override
	public org.w3c.dom.Node insertBefore(final org.w3c.dom.Node newChild, final org.w3c.dom.Node refChild) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}

	@Override
	public boolean isEqualNode(final org.w3c.dom.Node arg) {
		return (arg.getNodeType() == ATTRIBUTE_NODE && Validator.areEqualOrNull(arg.getNodeName(), getNodeName()) &&
		        Validator.areEqualOrNull(arg.getLocalName(), getLocalName()) && Validator.areEqualOrNull(arg.getNamespaceURI(), getNamespaceURI()) &&
		        Validator.areEqualOrNull(arg.getPrefix(), getPrefix()) && Validator.areEqualOrNull(arg.getNodeValue(), getNodeValue()));
	}

	@Override
	public boolean isId() throws DOMException {
		// Only available when the context indexes ids; otherwise NOT_SUPPORTED_ERR is raised
		// below.
		if (mContext.isIdIndexed()) {
			try {
				try {
					mContext.lockContainer();
					final Dictionary dict = mContext.getNSNamesDictionary();
					// The DTD storage is keyed by the document code plus the codes of the owner
					// element's namespaced name and this attribute's namespaced name.
					return mContext.getDtdFragmentStorage().isIdAttribute(
					        mContext.getDocumentCode(documentOid),
					        dict.getCode(((PElementData) getDataServer().getData(getElementOid())).getNSName()),
					        dict.getCode(Path.makeNSName(this)));
				} finally {
					mContext.unlockContainer();
				}
			} catch (final PDOMException e) {
				throw new PDOMRuntimeException(e);
			}
		}
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "The currently used PDOM ("
		                                                       + mContext.getUri()
		                                                       + ") configuration does not allow this method's usage. This method requires id indexation. ");

	}

	@Override
	public boolean isSameNode(final org.w3c.dom.Node other) {
		if (other.getNodeType() != ATTRIBUTE_NODE) {
			return false;
		} else {
			// Identity is the owner element plus the node name. If either owner is null, the
			// result is false.
			final org.w3c.dom.Element thisElement = this.getOwnerElement();
			final org.w3c.dom.Element otherElement = ((Attr) other).getOwnerElement();
			return thisElement != null && otherElement != null && thisElement.isSameNode(otherElement) && getNodeName().equals(other.getNodeName());
		}
	}

	@Override
	public org.w3c.dom.Node removeChild(final org.w3c.dom.Node oldChild) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}

	@Override
	public org.w3c.dom.Node replaceChild(final org.w3c.dom.Node newChild, final org.w3c.dom.Node oldChild) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}

	/**
	 * Sets the element oid managing this attr. One <em>SHOULD NOT</em> use this method unless she is
	 * sure of what she is doing.
	 * @param elementOid the element oid to set.
	 */
	public void setElementOid(final long elementOid) {
		this.elementOid = elementOid;
	}

	/**
	 * Sets the encoded value, decoded lazily on the next value access.
	 * @param encodedValue the encoded value to set.
	 */
	public void setEncodedValue(final ByteBuffer encodedValue) {
		// The buffer is stored and rewound under the lock, so getValue never decodes a buffer
		// whose position is still mid-read.
		mLock.lock();
		try {
			this.encodedValue = encodedValue;
			this.value = DEFAULT_VALUE;
			encodedValue.rewind();
		} finally {
			mLock.unlock();
		}
	}

	@Override
	public void setNodeValue(final String nodeValue) throws DOMException {
		setValue(nodeValue);
	}

	@Override
	public void setTextContent(final String textContent) {
		setNodeValue(textContent);
	}

	@Override
	public void setValue(final String value) throws DOMException {
		// The local name picks the update path: null goes through setAttribute with the full name,
		// otherwise setAttributeNS is used.
		final String localName = getLocalName();
		try {
			// update the data server - the 2 data structures are linked.
			// remove the element from the text index
			final PElementImpl elementNode = (PElementImpl) getDataServer().getPNodeImpl(getElementOid());
			elementNode.removeElementFromTextIndex();

			if (localName == null) {
				((PElementData) getDataServer().getData(getElementOid())).setAttribute(getName(), value);
			} else {
				((PElementData) getDataServer().getData(getElementOid())).setAttributeNS(getNamespaceURI(), localName, value);
			}

			// reindex the element into the text index
			elementNode.addElementToTextIndex();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}

		// The cached value changes only after the stored data is updated. A PDOMException above
		// leaves it untouched.
		mLock.lock();
		try {
			this.value = value;
			// Clearing the buffer stops getValue from replacing the new value with an older
			// encoding.
			this.encodedValue = null;
		} finally {
			mLock.unlock();
		}
	}

	@Override
	public String toString() {
		// Locked so the printed buffer and value come from the same state.
		mLock.lock();
		try {
			return new StringBuffer(super.toString()).append(" encoded=").append(encodedValue).append(" value=").append(value).toString();
		} finally {
			mLock.unlock();
		}
	}
}
