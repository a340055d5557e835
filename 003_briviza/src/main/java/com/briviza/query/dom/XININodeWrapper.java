package com.briviza.query.dom;

import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.saxon.Configuration;
import net.sf.saxon.dom.DocumentWrapper;
import net.sf.saxon.dom.NodeWrapper;
import net.sf.saxon.om.AxisIterator;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.om.ListIterator;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.pattern.NodeTest;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.UncheckedXPathException;
import net.sf.saxon.type.Type;

import org.w3c.dom.Node;

/**
 * A node of an indexed DOM document as the query engine sees it: a Saxon DOM node wrapper that
 * belongs to an {@link XINIDocumentWrapper} and knows its {@link NodeIdentification}. Navigation
 * is Saxon's, over a Saxon wrapper of the same DOM document; the nodes it reaches are wrapped here
 * again. The document node of a container has the children of all the container's documents.
 */
public class XININodeWrapper extends NodeWrapper {

	/** The document of this node (shadows Saxon's document wrapper, which navigation uses). */
	protected XINIDocumentWrapper docWrapper;

	/** The identification, known at creation or found on first use. */
	private NodeIdentification nodeIdentification;

	/** On the document wrapper only: the Saxon wrapper of the same DOM document. */
	DocumentWrapper saxonDocument;

	/**
	 * @param node the DOM node
	 * @param parent the wrapper of its parent, or null if not known yet
	 * @param docWrapper the document, or null when this is the document wrapper itself
	 * @param index the position among the siblings, or -1 if not known yet
	 */
	protected XININodeWrapper(final Node node, final XININodeWrapper parent, final XINIDocumentWrapper docWrapper, final int index) {
		super(node, parent, index);
		this.docWrapper = docWrapper;
		nodeKind = kindOf(node);
		if (docWrapper != null) {
			super.docWrapper = docWrapper.saxonDocument();
		}
	}

	/**
	 * @param nodeIdentification the identification of an element of the document
	 * @param docWrapper the document
	 * @throws XMLQueryException if the document has no node of this identification
	 */
	public XININodeWrapper(final NodeIdentification nodeIdentification, final XINIDocumentWrapper docWrapper) throws XMLQueryException {
		this(docWrapper.getXMLQueryHelper().nodeIdentificationToNode(nodeIdentification), null, docWrapper, -1);
		this.nodeIdentification = nodeIdentification;
	}

	private static short kindOf(final Node node) {
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				return Type.ELEMENT;
			case Node.ATTRIBUTE_NODE:
				return Type.ATTRIBUTE;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				return Type.TEXT;
			case Node.COMMENT_NODE:
				return Type.COMMENT;
			case Node.PROCESSING_INSTRUCTION_NODE:
				return Type.PROCESSING_INSTRUCTION;
			case Node.DOCUMENT_NODE:
			case Node.DOCUMENT_FRAGMENT_NODE:
				return Type.DOCUMENT;
			default:
				throw new IllegalArgumentException("Unsupported node type in DOM: " + node.getNodeType());
		}
	}

	/**
	 * @param node a node of the document
	 * @param docWrapper the document
	 * @return its wrapper; the document wrapper itself for the document node
	 */
	public static XININodeWrapper makeWrapper(final Node node, final XINIDocumentWrapper docWrapper) {
		return makeWrapper(node, docWrapper, null, -1);
	}

	private static XININodeWrapper makeWrapper(final Node node, final XINIDocumentWrapper docWrapper, final XININodeWrapper parent, final int index) {
		if (node == docWrapper.node) {
			return docWrapper;
		}
		return new XININodeWrapper(node, parent, docWrapper, index);
	}

	@Override
	protected NodeWrapper makeWrapper(final Node node, final DocumentWrapper unused) {
		return makeWrapper(node, docWrapper);
	}

	@Override
	protected NodeWrapper makeWrapper(final Node node, final DocumentWrapper unused, final NodeWrapper parent, final int index) {
		return makeWrapper(node, docWrapper, (XININodeWrapper) parent, index);
	}

	/**
	 * @return the Saxon wrapper of the DOM document, made once the document's configuration is known
	 */
	final DocumentWrapper saxonDocument() {
		if (docWrapper.saxonDocument == null) {
			docWrapper.useSaxonDocument(new DocumentWrapper(docWrapper.node, docWrapper.baseURI, docWrapper.getConfiguration()));
		}
		return docWrapper.saxonDocument;
	}

	final void useSaxonDocument(final DocumentWrapper document) {
		saxonDocument = document;
		super.docWrapper = document;
	}

	/**
	 * @return the identification of this node, or null if its document has no query helper
	 * @throws XMLQueryException if the helper cannot identify it
	 */
	public NodeIdentification getNodeIdentification() throws XMLQueryException {
		if (nodeIdentification == null && docWrapper.getXMLQueryHelper() != null) {
			nodeIdentification = docWrapper.getXMLQueryHelper().nodeToNodeIdentification(node);
		}
		return nodeIdentification;
	}

	@Override
	public AxisIterator iterateAxis(final byte axisNumber) {
		saxonDocument();
		if (axisNumber == net.sf.saxon.om.Axis.CHILD && this == docWrapper && docWrapper.container) {
			return new ListIterator(containerChildren());
		}
		return super.iterateAxis(axisNumber);
	}

	/**
	 * @return the children of each document of the container, in turn, as children of its document node
	 */
	private List<NodeInfo> containerChildren() {
		final List<NodeInfo> children = new ArrayList<NodeInfo>();
		try {
			final Iterator<NodeIdentification> roots = XINIObjectModel.rootElements(docWrapper.getXMLQueryHelper());
			while (roots.hasNext()) {
				final Node document = docWrapper.getXMLQueryHelper().nodeIdentificationToNode(roots.next()).getOwnerDocument();
				for (Node child = document.getFirstChild(); child != null; child = child.getNextSibling()) {
					// a document type is no node of the data model
					if (child.getNodeType() != Node.DOCUMENT_TYPE_NODE) {
						children.add(makeWrapper(child, docWrapper, this, children.size()));
					}
				}
			}
		} catch (XMLQueryException e) {
			throw new UncheckedXPathException(new DynamicError(e));
		}
		return children;
	}

	@Override
	public AxisIterator iterateAxis(final byte axisNumber, final NodeTest nodeTest) {
		saxonDocument();
		return super.iterateAxis(axisNumber, nodeTest);
	}

	@Override
	public NodeInfo getParent() {
		saxonDocument();
		return super.getParent();
	}

	@Override
	public Configuration getConfiguration() {
		return docWrapper.getConfiguration();
	}

	@Override
	public NamePool getNamePool() {
		return docWrapper.getNamePool();
	}

	@Override
	public DocumentInfo getDocumentRoot() {
		return docWrapper;
	}

	@Override
	public NodeInfo getRoot() {
		return docWrapper;
	}

	@Override
	public int getDocumentNumber() {
		return docWrapper.getDocumentNumber();
	}
}
