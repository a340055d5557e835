package com.briviza.query.dom;

import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.om.IdentityDocumentInfo;

import java.lang.reflect.Method;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.type.Type;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The DOM vendor independent document wrapper implementation. An instance of this class corresponds to a single DOM Document
 * being wrapped, and it exists in a one-to-one relationship with that document, which it wraps.
 * 
 */
public final class XINIDocumentWrapper extends XININodeWrapper implements DocumentInfo {
	protected Configuration config;
	protected String baseURI;
	protected int documentNumber;
	protected boolean level3 = false;
	private final XMLQueryHelper xmlQueryHelper;
	/** Set when this document node stands for a container: its helper searches several documents. */
	boolean container;

	/**
	 * Create an XINIDocumentWrapper to wrap a DOM Document node. Note that this creates an object without a parent and with
	 * siblingPosition==0.
	 * 
	 * @param node
	 *            must be either a Document node or a DocumentFragment node.
	 * @param baseURI
	 *            Represents the static base URI of the document node.
	 * @param config
	 *            The Saxon Configuration object, to which the document belongs (as a source document)
	 * @param xmlQueryHelper
	 *            The XMLQueryHelper service provider that is related to the given node.
	 * @throws IllegalArgumentException
	 *             if the node is neither a Document nor a DocumentFragment node
	 */
	public XINIDocumentWrapper(Node node, String baseURI, Configuration config, XMLQueryHelper xmlQueryHelper) {
		// Java requires super() to run first, so the superclass constructor has already run with
		// the node before an unsuitable node type is rejected below.
		super(node, null, null, 0);
		if (node.getNodeType() != Node.DOCUMENT_NODE && node.getNodeType() != Node.DOCUMENT_FRAGMENT_NODE) {
			throw new IllegalArgumentException("Node must be a DOM Document or DocumentFragment");
		}
		this.node = node;
		nodeKind = Type.DOCUMENT;
		this.baseURI = baseURI;
		// The document wrapper is its own document wrapper; the node wrappers it creates get it
		// passed in directly.
		docWrapper = this;

		// A DOM level 3 implementation provides isSameNode
		Method[] methods = node.getClass().getMethods();
		// Only the method name is matched, among the public methods of the runtime class; level3
		// stays false when none is named isSameNode.
		for (Method method : methods) {
			if (method.getName().equals("isSameNode")) {
				level3 = true;
				break;
			}
		}

		// Allocates a document number from the configuration's allocator, so config must not be
		// null.
		setConfiguration(config);
		this.xmlQueryHelper = xmlQueryHelper;
	}

	/**
	 * Get the configuration
	 * 
	 * @return the Saxon Configuration
	 */
	@Override
	public Configuration getConfiguration() {
		return config;
	}

	/**
	 * Get the identifying (document) number. This is allocated when the configuration is set.
	 */
	@Override
	public int getDocumentNumber() {
		return documentNumber;
	}

	/**
	 * Get the namePool used for all names in this document
	 * 
	 * @return the NamePool
	 */
	@Override
	public NamePool getNamePool() {
		return config.getNamePool();
	}

	@Override
	public int getNodeKind() {
		return Type.DOCUMENT;
	}

	@Override
	public String[] getUnparsedEntity(String name) {
		return null;
	}

	public XMLQueryHelper getXMLQueryHelper() {
		return this.xmlQueryHelper;
	}

	/**
	 * Determine whether this is the same node as another node
	 * 
	 * @return true if this Node object and the supplied Node object represent the same node in the tree.
	 */
	@Override
	public boolean isSameNodeInfo(NodeInfo other) {
		if (other instanceof XINIDocumentWrapper) {
			return node.isSameNode(((XINIDocumentWrapper) other).node);
		} else if (other instanceof IdentityDocumentInfo) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return the element which has an ID which has been declared to be unique.
	 * 
	 * @param id
	 *            the required ID value
	 * @return the wrapped element, or null if the wrapped node is not a Document or no element has this ID
	 */
	@Override
	public NodeInfo selectID(String id) {
		// A wrapped DocumentFragment has no ID lookup, so it always yields null.
		if (node instanceof Document) {
			Element e = ((Document) node).getElementById(id);
			if (e != null) {
				return wrap(e);
			}
		}
		return null;
	}

	public void setConfiguration(Configuration config) {
		this.config = config;
		// Every call draws a new number, so calling this again after construction changes the
		// document number.
		documentNumber = config.getDocumentNumberAllocator().allocateDocumentNumber();
	}

	/**
	 * Wrap a DOM Node. The node supplied must belong to this document
	 * 
	 * @param node
	 *            a node in the DOM tree representing this document
	 * @throws IllegalArgumentException
	 *             if the node does not belong to this document
	 */
	public XININodeWrapper wrap(Node node) {
		// Checked first because a Document node has no owner document, so the owner test below
		// would not match this document itself.
		if (node == this.node) {
			return this;
		}
		Document owner = node.getOwnerDocument();
		if (owner.isSameNode(this.node)) {
			return makeWrapper(node, this);
		}
		throw new IllegalArgumentException("DocumentWrapper#wrap: supplied node does not belong to the wrapped DOM document");
	}

	public XININodeWrapper wrap(NodeIdentification nodeIdentification) throws XMLQueryException {
		if (nodeIdentification == null) {
			return null;
		}
		// An identification equal to this document's own yields this wrapper rather than a second
		// wrapper for the root.
		if (nodeIdentification.equals(getNodeIdentification())) {
			return this;
		} else {
			return new XININodeWrapper(nodeIdentification, this);
		}
	}
}
