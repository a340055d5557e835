/*
 * Gives persistent, storage-backed nodes their shared behaviour behind the standard DOM Node
 * interface. Each instance holds only a node oid, a document oid and a Context, and fetches its
 * stored data again on every call through the context's DataServer. Most readers lock the
 * container, delegate to that data, unlock in a finally block, and wrap checked PDOMException in
 * PDOMRuntimeException. appendChild and insertBefore hold the parent data, insert through a
 * NodeInsertionContext, copy the child's subtree into storage, release, then apply revision
 * definitions. removeChild takes a deep snapshot before deleting the subtree, and
 * compareDocumentPosition reduces both nodes to elements and orders them by ordpaths or by
 * ancestor chains.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.addons.decorator.DecoratorAttribute;
import com.briviza.pdom.addons.revision.Revisable;
import com.briviza.pdom.addons.revision.RevisionConfiguration;
import com.briviza.pdom.addons.revision.RevisionDefinition;
import com.briviza.pdom.configuration.IStructuralIndexConfiguration;
import com.briviza.pdom.data.PChildNodeData;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.data.PElementDataWithId;
import com.briviza.pdom.data.PIndexedElementData;
import com.briviza.pdom.data.PParentNodeData;
import com.briviza.pdom.ds.CompressingDataPage;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.ds.DataServer;
import com.briviza.pdom.impl.proxy.WrappingInvocationHandler;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.util.NodeArrayList;
import com.briviza.pdom.util.NodeInsertionContext;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.Validator;
import com.briviza.query.XMLQueryHelper;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

public abstract class PNodeImpl implements Node {

	/**
	 * Matches any name in listSelfAndFollowingMatchingElements and any name or namespace in
	 * listSelfAndFollowingMatchingElementsNS.
	 */
	public static final String ANY_NAME_WILDCARD = "*";
	/**
	 * Read by compareDocumentPosition: with the values below, nodes of different documents get a
	 * computed code, while nodes of different implementations raise NOT_SUPPORTED_ERR.
	 */
	public static final boolean THROW_EXCEPTION_WHEN_COMPARING_POSITION_IN_DIFFERENT_DOCUMENTS = false;
	public static final boolean THROW_EXCEPTION_WHEN_COMPARING_POSITION_IN_DIFFERENT_IMPLEMENTATIONS = true;
	/**
	 * getUserData answers Boolean.TRUE for this key on every instance, so any node can be tested
	 * for belonging to this implementation.
	 */
	public final static String IS_PDOM_NODE = "is-pdom-node";
	/**
	 * Sentinel for the name caches below; setPrefix resets all three to it.
	 */
	protected static final String UNINITIALIZED = "";
	/**
	 * isSupported accepts the persistent feature both bare and with this "+" prefix, and
	 * getFeature retries a bare name in the "+" form.
	 */
	private static final String PLUS_PERSISTENT_FEATURE = "+" + PDOMImplementation.PERSISTENT_FEATURE;
	/**
	 * While false, normalize only logs a warning and leaves the tree unchanged.
	 */
	public static final boolean THROW_EXCEPTIONS_ON_NORMALIZE = false;

	/**
	 * Not final because setDocumentOid can change it; getOwnerDocument uses it as the oid of the
	 * document node.
	 */
	protected long documentOid;
	/**
	 * Key of this node's data in the DataServer; hashCode is derived from it.
	 */
	protected final long oid;
	protected final Context mContext;
	/**
	 * Filled on the first getAttributes call and never refreshed afterwards; toString prints
	 * whatever is cached.
	 */
	private NamedNodeMap attributes;

	/**
	 * In this class these caches are only reset by setPrefix and printed by toString.
	 */
	protected String name = UNINITIALIZED;
	protected String nSURI = UNINITIALIZED;
	protected String localName = UNINITIALIZED;

	/**
	 * Nothing is read from storage here, so an unknown oid only fails later, when getNodeData
	 * raises NOT_FOUND_ERR.
	 */
	public PNodeImpl(final long pDocumentOid, final long pOid, final Context pContext) {
		oid = pOid;
		documentOid = pDocumentOid;
		mContext = pContext;
	}

	/**
	 * Turns a DOM node-type code into its interface name for error messages; an unknown code comes
	 * back as its digits, e.g. 99 gives "99".
	 */
	public static final String nodeTypeName(final int type) {
		switch (type) {
			case Node.ATTRIBUTE_NODE:
				return "Attr";
			case Node.CDATA_SECTION_NODE:
				return "CDATASection";
			case Node.COMMENT_NODE:
				return "Comment";
			case Node.DOCUMENT_FRAGMENT_NODE:
				return "DocumentFragment";
			case Node.DOCUMENT_NODE:
				return "Document";
			case Node.DOCUMENT_TYPE_NODE:
				return "DocumentType";
			case Node.ELEMENT_NODE:
				return "Element";
			case Node.ENTITY_NODE:
				return "Entity";
			case Node.ENTITY_REFERENCE_NODE:
				return "EntityReference";
			case Node.PROCESSING_INSTRUCTION_NODE:
				return "ProcessingInstruction";
			case Node.NOTATION_NODE:
				return "Notation";
			case Node.TEXT_NODE:
				return "Text";
			default:
				return String.valueOf(type);
		}
	}

	/**
	 * Inserts the child as the last child. A node that is already persistent is moved, being
	 * detached from its old parent first; any other node is copied into storage.
	 */
	@Override
	public Node appendChild(final Node child) {

		// Checked before any storage is touched, so a foreign child fails with WRONG_DOCUMENT_ERR
		// and changes nothing.
		if (!getOwnerDocument().isSameNode(child.getOwnerDocument())) {
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "The node : " + child.toString()
					+ " is used in a different document than the one that created it.");
		}
		try {

			final Ordpath newChildOrdpath;

			// The child's ordpath is computed from this element's data only when node
			// identification is on; otherwise it stays null, and the insertion context and the
			// copied subtree carry no ordpath.
			if (mContext.isWithNodeIdentification() && getNodeType() == ELEMENT_NODE) {
				newChildOrdpath = ((PElementDataWithId) getNodeData()).computeAppendedChildElementOrdpath();
			} else {
				newChildOrdpath = null;
			}

			final PParentNodeData parentNodeData = (PParentNodeData) getNodeData();

			// The parent data is held for the whole insertion and released only after attach has
			// copied the subtree.
			parentNodeData.hold();
			Node newNode;
			final PNodeImpl toInsert;

			// For a persistent child, the node returned by removeChild (a snapshot of the detached
			// subtree) becomes the source to copy. For any other child, the child itself is the
			// source and newNode is only a proxy over it.
			if (PDOMImplementation.isPersistent(child)) {
				newNode = child.getParentNode().removeChild(child);
				toInsert = getDataServer().getPersistentNode(newNode, this, newChildOrdpath);
			} else {
				newNode = PDOMImplementation.proxy(child);
				toInsert = getDataServer().getPersistentNode(child, this, newChildOrdpath);
			}

			final NodeInsertionContext context = new NodeInsertionContext(documentOid, oid, toInsert, newChildOrdpath);

			// The parent element is set only when this node is an element, because the cast to
			// PElementImpl needs that.
			if (getNodeType() == ELEMENT_NODE) {
				context.setNewParentElement((PElementImpl) this);
			}

			parentNodeData.appendChild(context);

			// Built before attach, so a caller-held proxy is retargeted to the new persistent node
			// as soon as the node is in place.
			final Node proxy = createReturnProxy(child, toInsert);

			attach(child, context, newNode);
			parentNodeData.release();
			// Runs after the whole subtree is attached, so each revision definition sees the
			// complete inserted tree.
			addRevisionFromTree(toInsert);

			return proxy;

		} catch (final PDOMException ex) {
			throw new PDOMRuntimeException(ex);
		}
	}

	/**
	 * The copy is made by importNode on the data server's proxied document, and deep decides
	 * whether descendants are copied too.
	 */
	@Override
	public Node cloneNode(final boolean deep) {
		try {
			final DataServer server = getDataServer();
			final Document document = server.getProxiedDocument();
			return document.importNode(this, deep);
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	/**
	 * Holds the container lock for the whole computation and releases it in the finally block.
	 * Different implementations or documents are settled first. After that, each node is reduced
	 * to an element: the element itself, an attribute's owner, or the parent element of any other
	 * node. Two equal elements are ordered by node type; two different elements are ordered by
	 * ordpaths when both support node identification, and otherwise by walking their ancestor
	 * chains.
	 */
	@Override
	public final short compareDocumentPosition(final Node other) {
		try {

			short code = 0;
			mContext.lockContainer();
			final Document ownerDocument = getOwnerDocument();
			final Document otherDocument = other.getOwnerDocument();

			// Implementations are told apart by their class-name strings.
			final String thisImpl = ownerDocument.getImplementation().getClass().toString();
			final String otherImpl = otherDocument.getImplementation().getClass().toString();

			// ------------------------------------------
			// Different implementations
			// ------------------------------------------

			if (!thisImpl.equals(otherImpl)) {

				// Comparing the class-name strings gives an order that is stable for any pair of
				// implementations; with the current flag value the method throws before this code
				// is returned.
				code = (short) ((DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC | DOCUMENT_POSITION_DISCONNECTED) | (thisImpl.compareTo(otherImpl) < 0 ? DOCUMENT_POSITION_FOLLOWING
						: DOCUMENT_POSITION_PRECEDING));

				if (THROW_EXCEPTION_WHEN_COMPARING_POSITION_IN_DIFFERENT_IMPLEMENTATIONS) {
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
							"Implementation-specific Document position comparison between implementations " + thisImpl + " and " + otherImpl
									+ " is not supported.");
				} else {
					return code;
				}
			}

			// ------------------------------------------
			// Different documents
			// ------------------------------------------

			if (!ownerDocument.isSameNode(otherDocument)) {

				// Documents of the same implementation are ordered by comparing their URI
				// features.
				code = (short) ((DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC | DOCUMENT_POSITION_DISCONNECTED) | (((URI) ownerDocument
						.getFeature(PDOMImplementation.URI_FEATURE, null)).compareTo(((URI) otherDocument.getFeature(
						PDOMImplementation.URI_FEATURE, null))) < 0 ? DOCUMENT_POSITION_FOLLOWING : DOCUMENT_POSITION_PRECEDING));

				if (THROW_EXCEPTION_WHEN_COMPARING_POSITION_IN_DIFFERENT_DOCUMENTS) {
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
							"Same implementation but different documents : " + ((URI) ownerDocument
									.getFeature(PDOMImplementation.URI_FEATURE, null)).toString() + " | "
									+ ((URI) otherDocument.getFeature(PDOMImplementation.URI_FEATURE, null)).toString());

				} else {
					return code;
				}
			}

			// The other node may be a proxy, so the comparison works on the node it wraps.
			final Node targetContainer = (Node) WrappingInvocationHandler.maybeUnwrap(other);

			final short thisType = getNodeType();
			final short otherType = targetContainer.getNodeType();

			Element element;
			Element otherElement;

			switch (thisType) {

				// A document contains every other node of itself, so any different node is
				// reported as contained by and following it.
				case DOCUMENT_NODE:
					if (isSameNode(targetContainer)) {
						return code;
					} else {
						return (short) (DOCUMENT_POSITION_CONTAINED_BY | DOCUMENT_POSITION_FOLLOWING);
					}
				case Node.ELEMENT_NODE:
					element = (Element) this;
					break;

				case Node.ATTRIBUTE_NODE:
					element = ((Attr) this).getOwnerElement();
					break;

				// Text, comment and other leaf nodes use their parent element when there is one.
				// Otherwise they sit at the top level, and they are ordered among siblings here.
				default:
					final Node thisNode = this;
					final Node otherNode = targetContainer;
					final Node thisParent = getParentNode();
					final Node otherParent = otherNode.getParentNode();

					if (thisParent != null && thisParent.getNodeType() == Node.ELEMENT_NODE) {
						element = (Element) thisParent;
						break;
					}

					// The other node is the document, so the document contains this node and
					// precedes it.
					if (otherType == Node.DOCUMENT_NODE) {
						return (short) (DOCUMENT_POSITION_CONTAINS | DOCUMENT_POSITION_PRECEDING);
					}

					if (thisNode.isSameNode(otherNode)) {
						return code;
					}

					// Both nodes share a parent, so only a forward scan from this node is needed:
					// finding the other node means it follows.
					if ((thisParent == null && otherParent == null) || thisParent.isSameNode(otherParent)) {
						// Both nodes share the same non-element parent
						return (short) (hasFollowingSibling(otherNode) ? code | DOCUMENT_POSITION_FOLLOWING : code | DOCUMENT_POSITION_PRECEDING);
					}

					// Otherwise the other node lies below a sibling of this node, and that sibling gives the order.
					Node otherTop = otherType == Node.ATTRIBUTE_NODE ? ((Attr) otherNode).getOwnerElement() : otherNode;
					// Climbs from the other node until the next step up would reach this node's
					// parent; the node reached is then a sibling of this node.
					while (otherTop.getParentNode() != null && !otherTop.getParentNode().isSameNode(thisParent)) {
						otherTop = otherTop.getParentNode();
					}
					// A parent here means the climb stopped at a sibling of this node rather than
					// at the top of the tree.
					if (otherTop.getParentNode() != null) {
						return (short) (hasFollowingSibling(otherTop) ? code | DOCUMENT_POSITION_FOLLOWING : code | DOCUMENT_POSITION_PRECEDING);
					}

					throw new UnsupportedOperationException("Unsupported node type (" + nodeTypeName(thisType) + ") / parent type ("
							+ nodeTypeName(thisParent.getNodeType()) + "). ");
			}

			// The same reduction to an element is applied to the other node.
			switch (otherType) {
				case Node.ELEMENT_NODE:
					otherElement = (Element) targetContainer;
					break;

				case Node.ATTRIBUTE_NODE:
					otherElement = ((Attr) targetContainer).getOwnerElement();
					break;
				// This node is not the document, so the document contains it and precedes it.
				case DOCUMENT_NODE:
					if (isSameNode(targetContainer)) {
						return code;
					} else {
						return (short) (DOCUMENT_POSITION_CONTAINS | DOCUMENT_POSITION_PRECEDING);
					}

				default:
					// A leaf with an element parent is compared through that parent element.
					if (targetContainer.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
						otherElement = (Element) targetContainer.getParentNode();
						break;
					}
					// A top-level node is ordered from its own side, and this node gets the reverse order.
					if (targetContainer.getParentNode().getNodeType() == DOCUMENT_NODE) {
						// Only the following bit of the other node's answer is kept. For example,
						// if a top-level comment before the root reports that this node FOLLOWS
						// it, the comment precedes this node, so the result is PRECEDING.
						return (targetContainer.compareDocumentPosition(this) & DOCUMENT_POSITION_FOLLOWING) != 0 ? DOCUMENT_POSITION_PRECEDING
								: DOCUMENT_POSITION_FOLLOWING;
					}
					throw new UnsupportedOperationException("Unsupported target node type (" + nodeTypeName(otherType) + ") / parent type ("
							+ nodeTypeName(targetContainer.getParentNode().getNodeType()) + "). ");
			}

			// Special comparison when the element is the same
			if (element.isSameNode(otherElement)) {
				// When both sides map to one element, that element contains its attributes and
				// child nodes. Two plain references to that same element leave the code at zero,
				// which means the nodes are the same.
				switch (thisType) {

					case Node.ELEMENT_NODE:

						if (otherType != Node.ELEMENT_NODE) {
							code |= DOCUMENT_POSITION_CONTAINED_BY
									| DOCUMENT_POSITION_FOLLOWING;
						}
						break;

					case Node.ATTRIBUTE_NODE:

						switch (otherType) {
							case Node.ATTRIBUTE_NODE:
								code |= DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC;
								// Attributes have no document order, so the flag marks the order
								// as implementation-specific and names decide it: for "a" against
								// "b", "a" sorts first, so the other node follows.
								code |= getNodeName().compareTo(targetContainer.getNodeName()) < 0 ? DOCUMENT_POSITION_FOLLOWING
										: DOCUMENT_POSITION_PRECEDING;
								break;

							case Node.ELEMENT_NODE:
								code |= DOCUMENT_POSITION_CONTAINS | DOCUMENT_POSITION_PRECEDING;
								break;

							case Node.TEXT_NODE:
							case Node.CDATA_SECTION_NODE:
							case Node.PROCESSING_INSTRUCTION_NODE:
								// Attributes come before the children of their owner element, so a
								// child of that element follows the attribute.
								code |= DOCUMENT_POSITION_FOLLOWING;
								break;

							default:
								throw new UnsupportedOperationException("Can not compare " + nodeTypeName(thisType) + " and "
										+ nodeTypeName(otherType) + " positions.");
						}
						break;

					case Node.TEXT_NODE:
					case Node.CDATA_SECTION_NODE:
					case Node.PROCESSING_INSTRUCTION_NODE:

						switch (otherType) {

							case Node.ATTRIBUTE_NODE:
								// The other node is an attribute of this node's parent element, so
								// it precedes this node.
								code |= DOCUMENT_POSITION_PRECEDING;
								break;

							case Node.ELEMENT_NODE:
								code |= DOCUMENT_POSITION_CONTAINS | DOCUMENT_POSITION_PRECEDING;
								break;

							case Node.TEXT_NODE:
							case Node.CDATA_SECTION_NODE:
							case Node.PROCESSING_INSTRUCTION_NODE:
								// Two leaf children of the same element: a forward scan from this
								// node decides whether the other node follows.
								code |= hasFollowingSibling(targetContainer) ? DOCUMENT_POSITION_FOLLOWING : DOCUMENT_POSITION_PRECEDING;
								break;

							default:
								throw new UnsupportedOperationException("Can not compare " + nodeTypeName(thisType) + " and "
										+ nodeTypeName(otherType) + " positions.");
						}
						break;

					default:
						throw new UnsupportedOperationException("Can not compare " + nodeTypeName(thisType) + " and " + nodeTypeName(otherType)
								+ " positions.");
				}
			}

			else {
				// Optimisation for structural index
				if (element.isSupported(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null)
						&& otherElement.isSupported(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null)) {

					// Ordpaths answer ancestry directly and their compareTo gives the order used
					// here as document order, so the tree does not have to be walked.
					final OrdpathNodeIdentification ordpath = (OrdpathNodeIdentification) element.getFeature(
							XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
					final OrdpathNodeIdentification otherOrdpath = (OrdpathNodeIdentification) otherElement.getFeature(
							XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);

					if (ordpath.isDescendantOf(otherOrdpath)) { // Target is an
						// ancestor

						code |= DOCUMENT_POSITION_PRECEDING;
						// An attribute of an ancestor element precedes this node but does not
						// contain it, so CONTAINS is added only for non-attribute targets.
						if (otherType != Node.ATTRIBUTE_NODE) {
							code |= DOCUMENT_POSITION_CONTAINS;
						}
					} else if (otherOrdpath.isDescendantOf(ordpath)) { // Target
						// is a
						// descendant

						code |= DOCUMENT_POSITION_FOLLOWING;
						// Likewise, an attribute of an ancestor does not make the other node
						// contained by it.
						if (thisType != Node.ATTRIBUTE_NODE) {
							code |= DOCUMENT_POSITION_CONTAINED_BY;
						}
					} else {
						code |= ordpath.compareTo(otherOrdpath) < 0 ? DOCUMENT_POSITION_FOLLOWING : DOCUMENT_POSITION_PRECEDING;
					}

				}
				// Classical process
				else {
					// Each list holds the element's element ancestors, nearest first and excluding
					// the document; for /r/a/b, element b gives [a, r], and the root element r
					// gives an empty list.
					final List<Node> ancestors = new LinkedList<Node>();
					final List<Node> otherAncestors = new LinkedList<Node>();

					Node node = element;
					Node ancestor;

					// Collect the element ancestors up to the document root
					while (!node.getParentNode().isSameNode(element.getOwnerDocument())) {

						if ((ancestor = node.getParentNode()).getNodeType() == Node.ELEMENT_NODE) {

							ancestors.add(ancestor);
						}
						node = node.getParentNode();
					}

					node = otherElement;

					while (!node.getParentNode().isSameNode(element.getOwnerDocument())) {

						if ((ancestor = node.getParentNode()).getNodeType() == Node.ELEMENT_NODE) {
							otherAncestors.add(ancestor);
						}
						node = node.getParentNode();
					}

					try {

						// An empty chain means this element sits directly under the document, so
						// if the other element has ancestors it lies below this element.
						if (ancestors.isEmpty()) {

							// Both elements are at the top level, simple sibling comparison
							if (otherAncestors.isEmpty()) {
								code = getPositionBetweenSibling(element, otherElement);
							}
							else {
								code |= DOCUMENT_POSITION_FOLLOWING;
							}

							if (thisType != Node.ATTRIBUTE_NODE) {
								code |= DOCUMENT_POSITION_CONTAINED_BY;
							}
						} else {

							// The other element sits directly under the document and this one does
							// not, so the other one is an ancestor of this element.
							if (otherAncestors.isEmpty()) {
								code |= DOCUMENT_POSITION_PRECEDING;
								if (otherType != Node.ATTRIBUTE_NODE) {
									code |= DOCUMENT_POSITION_CONTAINS;
								}

							} else {

								// Identical ancestor chains mean both elements are children of the
								// same parent.
								if (PNodeListImpl.areSame(ancestors, otherAncestors)) {
									code = getPositionBetweenSibling(element, otherElement);
								} else {
									Node lastAncestor = ancestors.get(ancestors.size() - 1);

									Node otherLastAncestor = otherAncestors.get(otherAncestors.size() - 1);

									// Each chain now starts with the element itself, so a chain that runs out first
									// belongs to an ancestor of the other element.
									ancestors.add(0, element);
									otherAncestors.add(0, otherElement);

									// Walk down from the root until the ancestor chains diverge
									while (code == 0) {
										if (otherAncestors.isEmpty()) {
											code |= DOCUMENT_POSITION_PRECEDING;
											if (otherType != Node.ATTRIBUTE_NODE) {
												code |= DOCUMENT_POSITION_CONTAINS;
											}
											break;
										}
										if (ancestors.isEmpty()) {
											code |= DOCUMENT_POSITION_FOLLOWING;
											if (thisType != Node.ATTRIBUTE_NODE) {
												code |= DOCUMENT_POSITION_CONTAINED_BY;
											}
											break;
										}
										ancestor = ancestors.remove(ancestors.size() - 1);
										otherLastAncestor = otherAncestors.remove(otherAncestors.size() - 1);

										if (!ancestor.isSameNode(otherLastAncestor)) {
											code = getPositionBetweenSibling(ancestor, otherLastAncestor);
											break;
										}
									}
								}
							}
						}
					} catch (final PDOMException e) {
						throw new PDOMRuntimeException(e);
					}
				}
			}
			return code;

		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * Removes this node from its index by passing itself to its node data.
	 */
	public void deindex() throws PDOMException {
		getNodeData().deindex(this);
	}

	/**
	 * Equality is structural through isEqualNode, so two different stored nodes with the same
	 * content are equal.
	 */
	@Override
	public boolean equals(final Object other) {
		return other != null && other instanceof Node && isEqualNode((Node) other);
	}

	/**
	 * The lock is taken only on the first call; later calls return the cached map without touching
	 * storage.
	 */
	@Override
	public NamedNodeMap getAttributes() {
		if (attributes == null) {
			try {
				mContext.lockContainer();
				attributes = getNodeData().getAttributes();
			} catch (final PDOMException e) {
				throw new PDOMRuntimeException(e);
			} finally {
				mContext.unlockContainer();
			}
		}
		return attributes;
	}

	@Override
	@Deprecated
	public String getBaseURI() {
		// Answers with the owner document's documentURI, not a base URI worked out for this node.
		return getOwnerDocument().getDocumentURI();
	}

	@Override
	public NodeList getChildNodes() {
		try {
			mContext.lockContainer();
			return getNodeData().getChildNodes();
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * Fetched anew from the context on each call; every storage access in this class goes through
	 * it.
	 */
	public final DataServer getDataServer() throws PDOMException {
		return mContext.getDataServer();
	}

	public final long getDocumentOid() {
		return documentOid;
	}

	@Override
	public Object getFeature(final String feature, final String version) {
		// Answers with this node itself. A bare name is retried with a "+" prefix, e.g. "x"
		// succeeds when only "+x" is supported; a name that already starts with "+" is not
		// retried.
		if (isSupported(feature, version) || !feature.startsWith("+") && isSupported("+" + feature, version)) {
			return this;
		}
		return null;
	}

	@Override
	public Node getFirstChild() {
		try {
			mContext.lockContainer();
			return getNodeData().getFirstChild();
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public Node getLastChild() {
		try {
			mContext.lockContainer();
			return getNodeData().getLastChild();
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public String getLocalName() {
		try {
			mContext.lockContainer();
			return getNodeData().getLocalName();
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public String getNamespaceURI() {
		try {
			mContext.lockContainer();
			return getNodeData().getNamespaceURI();
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * Skips non-element siblings; returns null when no element follows.
	 */
	public Node getNextElement() {
		Node next = getNextSibling();
		while (null != next && next.getNodeType() != ELEMENT_NODE) {
			next = next.getNextSibling();
		}
		return next;
	}

	@Override
	public Node getNextSibling() {
		try {
			mContext.lockContainer();
			final PChildNodeData chd = getNodeData();
			// The stored position is passed along with the oid so the data can find this node
			// among its siblings.
			return chd.getNextSibling(oid, chd.getPosition());
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * Looks the data up by oid on every call. When the server has none, it raises an unchecked
	 * NOT_FOUND_ERR DOMException rather than a PDOMException.
	 */
	public final PChildNodeData getNodeData() throws PDOMException {
		final PChildNodeData data = (PChildNodeData) getDataServer().getData(oid);
		if (data == null) {
			throw new DOMException(DOMException.NOT_FOUND_ERR, "No data for oid " + oid + " in pdom " + mContext.getUri());
		}
		return data;
	}

	/**
	 * Subclasses supply the type, and many branches in this class depend on it.
	 */
	@Override
	public abstract short getNodeType();

	@Override
	public String getNodeValue() {
		try {
			mContext.lockContainer();
			return getNodeData().getNodeValue();
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}

	}

	public final long getOid() {
		return oid;
	}

	@Override
	public Document getOwnerDocument() {
		try {
			mContext.lockContainer();
			// The document node is requested with documentOid as both the document id and the node
			// id.
			return (Document) getDataServer().getPNodeImpl(documentOid, documentOid, DOCUMENT_NODE);
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * Returns null by default; node types that have a parent override it.
	 */
	@Override
	public Node getParentNode() {
		return null;
	}

	@Override
	public String getPrefix() {
		// The prefix is taken from the qualified node name and is not stored separately.
		return Validator.getPrefixFromQualifiedName(getNodeName());
	}

	/**
	 * Mirrors getNextElement backwards; returns null when no element precedes this node.
	 */
	public Node getPreviousElement() {
		Node previous = getPreviousSibling();
		while (null != previous && previous.getNodeType() != ELEMENT_NODE) {
			previous = previous.getPreviousSibling();
		}
		return previous;
	}

	@Override
	public Node getPreviousSibling() {
		try {
			mContext.lockContainer();
			return getNodeData().getPreviousSibling(oid);
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * Joins the text content of the children in order, skipping comments and processing
	 * instructions, and recurses through each child's own getTextContent. For children Text "a",
	 * Comment "x" and an element holding "b", the result is "ab". With no children the result is
	 * an empty string, never null.
	 */
	@Override
	public String getTextContent() {

		final StringBuffer buffer = new StringBuffer();

		String text = null;
		Node node;

		final NodeList children = getChildNodes();
		int i = 0;
		short type;

		while (i < children.getLength()) {
			node = children.item(i);
			type = node.getNodeType();
			if (type != COMMENT_NODE && type != PROCESSING_INSTRUCTION_NODE && (text = node.getTextContent()) != null) {
				buffer.append(text);
			}
			i++;
		}

		return buffer.toString();
	}

	@Override
	public final Object getUserData(final String key) {
		// Three outcomes: TRUE for the marker key, a Boolean revised flag for revision keys, and
		// null for any other key.
		if (IS_PDOM_NODE.equals(key)) {
			return Boolean.TRUE;
		}
		final RevisionConfiguration revisionConfiguration = mContext.getStorageConfiguration().getRevisionConfiguration();
		if (revisionConfiguration.isRevisionKey(key)) {
			long idToCheck = oid;
			boolean isOn = false;
			// Attributes take their revised flag from their owner element's oid.
			if (this instanceof PAttrImpl) {
				idToCheck = ((PAttrImpl) this).getElementOid();
			}
			try {
				mContext.lockContainer();
				// The page number is the oid divided by the nodes per page, e.g. oid 2050 with
				// 1024 nodes per page reads page 2. A compressing page is unwrapped to reach the
				// page that carries the flags.
				DataPage page = getDataServer().getPage((int) (idToCheck / mContext.getNodesPerPage()));

				if (page instanceof CompressingDataPage) {
					page = ((CompressingDataPage) page).getTargetDataPage();
				}
				if (page instanceof Revisable) {
					final Revisable rPage = (Revisable) page;
					isOn = rPage.isRevised(key, idToCheck);
				}
				// Only when the page does not mark the node does the revision configuration get to
				// decide.
				if (!isOn) {
					// Try generic mapping
					isOn = revisionConfiguration.checkSpecialRevision(key, this);
				}
				return isOn;
			} catch (final PDOMException e) {
				throw new PDOMRuntimeException(e);
			} finally {
				mContext.unlockContainer();
			}
		}
		return null;
	}

	@Override
	public boolean hasAttributes() {
		try {
			mContext.lockContainer();
			return getNodeData().hasAttributes();
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public boolean hasChildNodes() {
		try {
			mContext.lockContainer();
			return getNodeData().hasChildNodes();
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public final int hashCode() {
		// The cast keeps only the low 32 bits of the oid.
		return (int) oid;
	}

	/**
	 * A null reference child means appending. Otherwise the reference must resolve to an existing
	 * persistent node, and the new child's ordpath is placed between the ordpath of the element
	 * before the reference and that of the reference or the element after it.
	 */
	@Override
	public Node insertBefore(final Node aNewChild, final Node aRefChild) {

		if (!getOwnerDocument().isSameNode(aNewChild.getOwnerDocument())) {
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "The node : " + aNewChild.toString()
					+ " is used in a different document than the one that created it.");
		}
		if (aRefChild == null) {
			return appendChild(aNewChild);
		}

		PNodeImpl ref = null;
		try {
			ref = getDataServer().getExistingPersistent(aRefChild);
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
		if (ref == null) {
			throw new DOMException(DOMException.NOT_FOUND_ERR, "No persistent Node could be retrieved from the given reference Node (" + aRefChild
					+ ")");
		}
		final Ordpath insertedChildOrdpath;

		final PParentNodeData nodeData;
		try {
			if (mContext.isWithNodeIdentification() && getNodeType() == ELEMENT_NODE) {
				insertedChildOrdpath = PElementDataWithId.computeInsertedElementOrdpath(((PElementDataWithId) getNodeData()).getOrdpath(),
						PElementImpl.findPreviousElementOrdpath(ref), PElementImpl.findSelfOrNextElementOrdpath(ref));
			} else {
				insertedChildOrdpath = null;
			}

			nodeData = (PParentNodeData) getNodeData();
			nodeData.hold();
			Node newNode;
			final PNodeImpl toInsert;

			// As in appendChild, a persistent child is moved by detaching it first, and any other
			// child is copied from the node itself.
			if (PDOMImplementation.isPersistent(aNewChild) && getOwnerDocument().isSameNode(aNewChild.getOwnerDocument())) {
				newNode = aNewChild.getParentNode().removeChild(aNewChild);
				toInsert = getDataServer().getPersistentNode(newNode, this, insertedChildOrdpath);
			} else {
				newNode = PDOMImplementation.proxy(aNewChild);
				toInsert = getDataServer().getPersistentNode(aNewChild, this, insertedChildOrdpath);
			}
			final NodeInsertionContext context = new NodeInsertionContext(documentOid, oid, toInsert, insertedChildOrdpath);
			if (ref != null) {

				if (getNodeType() == ELEMENT_NODE) {
					context.setNewParentElement((PElementImpl) this);
				}
				// The reference child tells the parent data where the new child goes.
				context.setReferenceChild(ref);
				nodeData.insertBefore(context);

				final Node proxy = createReturnProxy(aNewChild, toInsert);

				attach(aNewChild, context, newNode);
				nodeData.release();
				addRevisionFromTree(toInsert);
				return proxy;

			}
			throw new DOMException(DOMException.NOT_FOUND_ERR, "No persistent Node could be retrieved from the given reference Node (" + aRefChild
					+ ")");

		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	@Override
	public final boolean isDefaultNamespace(final String namespaceURI) {
		// Always throws NOT_SUPPORTED_ERR.
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}

	@Override
	public boolean isEqualNode(final Node other) {
		// Names, namespace, prefix and value are compared null-safely, so two nulls count as
		// equal.
		if (getNodeType() != other.getNodeType() || !Validator.areEqualOrNull(other.getNodeName(), getNodeName())
				|| !Validator.areEqualOrNull(other.getLocalName(), getLocalName()) || !Validator.areEqualOrNull(other.getNamespaceURI(), getNamespaceURI())
				|| !Validator.areEqualOrNull(other.getPrefix(), getPrefix()) || !Validator.areEqualOrNull(other.getNodeValue(), getNodeValue())) {
			return false;
		}

		NamedNodeMap attrs = getAttributes();
		NamedNodeMap otherAttrs = other.getAttributes();

		// Attribute maps are compared only when this node has a map or the other node has a
		// non-empty one.
		if ((attrs != null || (otherAttrs != null && otherAttrs.getLength() != 0)) && !ArrayNamedNodeMap.equals(attrs, otherAttrs)) {
			return false;
		}

		return PNodeListImpl.equals(getChildNodes(), other.getChildNodes());
	}

	@Override
	public boolean isSameNode(final Node other) {
		try {
			mContext.lockContainer();
			// The other node is resolved to its persistent counterpart. It is the same node only
			// if it has one in the same data server under the same oid, so a node with no
			// persistent counterpart is never the same.
			final PNodeImpl temp = getDataServer().getExistingPersistent(other);
			return temp != null && getDataServer().equals(temp.getDataServer()) && getOid() == temp.getOid();
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public boolean isSupported(final String feature, final String version) {
		// The persistent feature is matched case-insensitively, bare or with "+"; any other
		// feature goes to PDOMImplementation.
		return PDOMImplementation.PERSISTENT_FEATURE.equalsIgnoreCase(feature) || PLUS_PERSISTENT_FEATURE.equalsIgnoreCase(feature)
				|| PDOMImplementation.isSupported(feature, version);
	}

	@Override
	public final String lookupNamespaceURI(final String prefix) {
		try {
			mContext.lockContainer();
			// The answer comes from the context's prefix mappings, whatever this node's position
			// in the tree.
			return mContext.getPrefixUriMappings().lookupNamespaceURIByPrefix(prefix);
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public final String lookupPrefix(final String namespaceURI) {
		try {
			mContext.lockContainer();
			return mContext.getPrefixUriMappings().lookupPrefixByNamespaceURI(namespaceURI);
		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}

	}

	@Override
	public void normalize() {
		if (THROW_EXCEPTIONS_ON_NORMALIZE) {
			throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "Normalize not possible, a PDOM file is READ ONLY. ");
		} else {
			// The tree is left as it is; only a warning is logged.
			mContext.getLogger().warn("The_required", LocaleFormatter.NO_ARGUMENT);
		}
	}

	/**
	 * Returns a deep snapshot made before anything is deleted, so the returned node still carries
	 * the removed content.
	 */
	@Override
	public Node removeChild(final Node oldChild) {

		try {

			final Document d = getDataServer().getProxiedDocument();
			final Node savedOldChild = d.importNode(oldChild, true);
			final PNodeImpl toRemove = getDataServer().getExistingPersistent(oldChild);

			// Revision flags are cleared first, because doing so walks the nodes before the child
			// while it is still in the tree. The descendants are then removed, bottom up, before
			// the child itself.
			removeNodeRevisionFromNode(toRemove);
			toRemove.removeChildren();

			((PParentNodeData) getNodeData()).removeChild(toRemove);
			// Records 2 for an element in structurally indexed storage and 1 otherwise.
			mContext.getStorage().setDeletedIdentifiers(toRemove instanceof PElementImpl && mContext.isStructuralIndexed() ? 2 : 1);

			// A caller that held a proxy gets that same proxy back, now pointing at the snapshot,
			// so the caller's reference stays usable.
			if (!PDOMImplementation.isProxy(oldChild)) {
				return savedOldChild;
			}
			PDOMImplementation.setProxyTarget(oldChild, savedOldChild);
			return oldChild;

		} catch (final PDOMException e) {
			throw new PDOMRuntimeException(e);
		}

	}

	@Override
	public Node replaceChild(final Node newChild, final Node oldChild) {
		// The next sibling is read before removal so the new child takes the old one's place; a
		// null sibling makes insertBefore append.
		final Node refChild = oldChild.getNextSibling();
		final Node temp = removeChild(oldChild);
		insertBefore(newChild, refChild);
		return temp;
	}

	public void setDocumentOid(final long pDocumentOid) {
		// Changes the document node that getOwnerDocument resolves for this node.
		documentOid = pDocumentOid;
	}

	/**
	 * Setting the value is forbidden on a PDOM
	 */
	@Override
	public void setNodeValue(final String nodeValue) {
	}

	@Override
	public void setPrefix(final String prefix) {
		// Renames only when the node already has a non-empty prefix. For an element, "a:item" with
		// prefix "b" becomes "b:item", and a null prefix leaves just "item". For an attribute, the
		// new name is validated and then the call throws.
		if (!Validator.isEmptyOrNull(getPrefix())) {

			String qualifiedName = null;
			switch (getNodeType()) {
				case ATTRIBUTE_NODE:

					if (prefix != null) {
						qualifiedName = prefix + ':' + getLocalName();
						Validator.checkIsValidNamespaceLocalnameComposition(qualifiedName);
					} else {
						qualifiedName = getLocalName();
					}
					throw new UnsupportedOperationException("Changing an attribute prefix is not implemented. ");
				case ELEMENT_NODE:
					if (prefix != null) {
						qualifiedName = prefix + ':' + getLocalName();
						Validator.checkIsValidNamespaceLocalnameComposition(qualifiedName);
					} else {
						qualifiedName = getLocalName();
					}
					try {
						((PElementData) getNodeData()).setElementName(qualifiedName);

					} catch (final PDOMException e) {
						throw new PDOMRuntimeException(e);
					}

					break;
				default:
					break;
			}
		}

		// Every path that does not throw clears the cached names.
		name = UNINITIALIZED;
		localName = UNINITIALIZED;
		nSURI = UNINITIALIZED;

	}

	@Override
	public void setTextContent(final String textContent) {

		// Children are removed from the last one backwards; afterwards a single text node is added
		// only for non-empty text, so null or an empty string leaves no children.
		while (hasChildNodes()) {
			removeChild(getLastChild());
		}
		if (textContent != null && textContent.length() > 0) {
			final Document document = getOwnerDocument();
			appendChild(document.createTextNode(textContent));
		}

	}

	@Override
	public final Object setUserData(final String pKey, final Object pData, final UserDataHandler pHandler) {
		// Only keys starting with "decorator" are accepted. Such a key needs an element node, a
		// DecoratorAttribute value and structurally indexed storage; the handler is ignored and
		// null is returned. Every other key throws.
		if (pKey.startsWith("decorator")) {
			try {
				if (getNodeType() != ELEMENT_NODE) {
					throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Only Element nodes can be decorated");
				}
				if (!(pData instanceof DecoratorAttribute)) {
					throw new PDOMException(ExceptionSource.CAUSE.USAGE, "When decorating a node, the parameter 'data' must be an instance of class '"
							+ DecoratorAttribute.class.getName() + "'");
				}
				if (!mContext.isStructuralIndexed()) {
					throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Can't decorate an Element of an unindexed document");
				}

				final DecoratorAttribute attr = (DecoratorAttribute) pData;
				// Cast is ok since only Element nodes can be decorated
				((PIndexedElementData) getNodeData()).addDecoratorAttribute(attr);
			} catch (final PDOMException e) {
				throw new PDOMRuntimeException(e);
			}
			return null;
		} else {
			throw new PDOMRuntimeException(new PDOMException(ExceptionSource.CAUSE.USAGE, "This PDOM file can not identify " + pKey
					+ " with setUserData(String key, Object data,UserDataHandler aHandler)"));
		}
	}

	@Override
	public String toString() {
		// Uses only cached fields and reads nothing from storage, so the names may still show the
		// sentinel.
		return "oid=" + oid + " name=" + name + " uri=" + nSURI + " localname=" + localName + " attributes=" + attributes;
	}

	/**
	 * Visits the start node, its following siblings and their descendants depth first, in document
	 * order. Any element matching both local name and namespace ("*" matches anything, null
	 * compares equal to null) is added. The pair "xmlns" with the xmlns namespace URI matches
	 * every element.
	 */
	protected PNodeListImpl getDescendantElementsNS(final PNodeListImpl aList, final Node node, final String namespaceURI,
			final String localNameFilter) throws PDOMException {
		Node nd;

		nd = node;

		while (nd != null) {

			if (nd.getNodeType() == ELEMENT_NODE) {
				final Element element = (Element) nd;

				if (("xmlns".equals(localNameFilter) && "http://www.w3.org/2000/xmlns/".equals(namespaceURI))
						|| (("*".equals(localNameFilter) || Validator.areEqualOrNull(element.getLocalName(), localNameFilter)) && ("*"
								.equals(namespaceURI) || Validator.areEqualOrNull(element.getNamespaceURI(), namespaceURI)))) {
					aList.add(getDataServer().getExistingPersistent(nd));
				}

				getDescendantElementsNS(aList, nd.getFirstChild(), namespaceURI, localNameFilter);
			}
			nd = nd.getNextSibling();
		}
		return aList;
	}

	protected final boolean isDeleted() throws PDOMException {
		return getDataServer().isDeleted(oid);
	}

	/**
	 * Collects matching elements in document order, starting at aNode and continuing through its
	 * following siblings, not only its descendants; names are compared on the qualified node name
	 * or the wildcard.
	 */
	protected void listSelfAndFollowingMatchingElements(final PNodeListImpl aList, final Node aNode, final String name) throws PDOMException {
		Node n = aNode;
		while (n != null) {
			if (n.getNodeType() == ELEMENT_NODE) {
				if (ANY_NAME_WILDCARD.equals(name) || n.getNodeName().equals(name)) {
					aList.add(getDataServer().getExistingPersistent(n));
				}
				listSelfAndFollowingMatchingElements(aList, n.getFirstChild(), name);
			}
			n = n.getNextSibling();
		}
	}

	protected void listSelfAndFollowingMatchingElementsNS(final PNodeListImpl aList, final Node aNode, final String namespaceURI,
			final String localNameFilter) throws PDOMException {

		Node nd = aNode;
		while (nd != null) {

			if (nd.getNodeType() == ELEMENT_NODE) {

				// An element with a local name is matched on namespace and local name. An element
				// without one matches only when the namespace filter is the wildcard, and then by
				// its node name.
				if (nd.getLocalName() != null) {
					if ((ANY_NAME_WILDCARD.equals(namespaceURI) || Validator.areEqualOrNull(nd.getNamespaceURI(), namespaceURI))
							&& (ANY_NAME_WILDCARD.equals(localNameFilter) || nd.getLocalName().equals(localNameFilter))) {
						aList.add(getDataServer().getExistingPersistent(nd));
					}
				} else if (ANY_NAME_WILDCARD.equals(namespaceURI) && (ANY_NAME_WILDCARD.equals(localNameFilter) || nd.getNodeName().equals(localNameFilter))) {
					aList.add(getDataServer().getExistingPersistent(nd));
				}

				listSelfAndFollowingMatchingElementsNS(aList, nd.getFirstChild(), namespaceURI, localNameFilter);
			}
			nd = nd.getNextSibling();
		}
	}

	private void addRevisionFromTree(final PNodeImpl toInsert) throws PDOMException {
		final RevisionConfiguration revisionConfiguration = mContext.getStorageConfiguration().getRevisionConfiguration();

		// Each configured revision definition processes the whole inserted subtree, in
		// configuration order.
		if (revisionConfiguration.getRevisions().size() > 0) {
			for (final RevisionDefinition r : revisionConfiguration.getRevisions()) {
				r.processRevisionForTree(toInsert, mContext);
			}
		}
	}

	private final void attach(final Node newChild, final NodeInsertionContext context, final Node baseNode) throws PDOMException {

		final IStructuralIndexConfiguration indexConfiguration = mContext.getStorageConfiguration().getIndexConfiguration();

		// Only element children in structurally indexed storage get a path id, and only when
		// indexing covers them and the context still holds -1 (not set). The id comes from the
		// structural index for the element's namespaced name and node identification.
		if (context.getNewChild().getNodeType() == ELEMENT_NODE && mContext.isStructuralIndexed()) {

			final String nsName = Path.makeNSName(newChild.getNamespaceURI(), Validator.getLocalNameFromQualifiedName(newChild.getNodeName()));

			if ((indexConfiguration.isTotalIndexation() || indexConfiguration.isElementIndexed(nsName)) && context.getNewChildPathId() == -1) {
				context.setNewChildPathId(mContext.getIndexStorage().getStructuralIndex()
						.getElementPath(((PElementData) context.getNewChild().getNodeData()).getNSName(),
								((PElementImpl) context.getNewChild()).getNodeIdentification()).getId());
			}
		}
		// The children of baseNode, the source picked by the caller, are then copied under the new
		// persistent node.
		attachPersistentClonedChildren(baseNode, context);
	}

	/**
	 * Copies the source's children recursively under the new persistent node. When node
	 * identification is on, the first copy gets the first-child ordpath of the parent's ordpath
	 * and each later copy gets the next-sibling ordpath of the one before.
	 */
	private void attachPersistentClonedChildren(final Node childNodeBase, final NodeInsertionContext context) throws PDOMException {

		if (childNodeBase.hasChildNodes()) {
			final NodeList children = childNodeBase.getChildNodes();

			final boolean withNodeIdentification = mContext.isWithNodeIdentification();

			Ordpath currentChildOrdpath = null;

			if (withNodeIdentification) {
				// Requires the context to carry an ordpath whenever node identification is on.
				currentChildOrdpath = context.getNewChildOrdpath().createFirstChild();
			}

			for (int i = 0, size = children.getLength(); i < size; i++) {

				final Node nd = children.item(i);
				final PNodeImpl cloned = getDataServer().persistentClone(nd, context.getNewChild(), currentChildOrdpath);

				final NodeInsertionContext childContext = new NodeInsertionContext(documentOid, context.getNewChild().getOid(), cloned,
						currentChildOrdpath);
				childContext.setNewParentElement((PElementImpl) context.getNewChild());

				((PParentNodeData) context.getNewChild().getNodeData()).appendChild(childContext);
				// Recursion uses the child's own context, so grandchildren are attached beneath
				// the copy just made.
				attachPersistentClonedChildren(nd, childContext);

				if (withNodeIdentification) {
					currentChildOrdpath = currentChildOrdpath.createNextSibling();
				}
			}
		}

	}

	/**
	 * A proxy passed in is reused and retargeted to the persistent node; anything else gets a new
	 * proxy over it.
	 */
	private Node createReturnProxy(final Node aNewChild, final PNodeImpl toInsert) {
		final Node proxy;
		if (PDOMImplementation.isProxy(aNewChild)) {
			proxy = aNewChild;
			PDOMImplementation.setProxyTarget(proxy, toInsert);
		} else {
			proxy = PDOMImplementation.proxy(toInsert);
		}
		return proxy;

	}

	/**
	 * <b>Note</b> : <ul> <li>Only compare the direct ancestor's siblings</li> <li>One of the nodes must either be
	 * <code>a</code> or one of its parent or grand-parents, so no need for parent checkings</li> </ul>
	 */
	private short getPositionBetweenSibling(final Node a, final Node b) throws PDOMException {

		// Looks up a's persistent parent and finds both nodes by oid in its ordered child list.
		// With children oids [5, 9, 12], a=9 and b=5 give bindex 0 and aindex 1, so b precedes.
		final PParentNodeData parentData = (PParentNodeData) ((PNodeImpl) getDataServer().getExistingPersistent(a).getParentNode()).getNodeData();
		final NodeArrayList children = parentData.getChildren();
		final int bindex = children.indexOf(((PNodeImpl) b).getOid());
		final int aindex = children.indexOf(((PNodeImpl) a).getOid());

		return (bindex > aindex) ? DOCUMENT_POSITION_FOLLOWING : DOCUMENT_POSITION_PRECEDING;
	}

	/**
	 * Scans forward only, from this node's next sibling. False means the other node was not found
	 * after this node among its siblings.
	 */
	private boolean hasFollowingSibling(final Node otherNode) {
		Node n = getNextSibling();
		while (n != null && !n.isSameNode(otherNode)) {
			n = n.getNextSibling();
		}
		return n != null;
	}

	private void removeChildren() {
		final NodeList children = getChildNodes();
		// The count is read once, and each pass empties the first child's own subtree before
		// removing that child, so removal proceeds depth first.
		int len = children.getLength();
		for (int i = 0; i < len; i++) {
			((PNodeImpl) children.item(0)).removeChildren();
			removeChild(children.item(0));
		}
	}

	private void removeNodeRevisionFromNode(final PNodeImpl n) throws PDOMException {
		if (n.getNodeType() == ELEMENT_NODE) {
			// Unset the revised flags of the preceding nodes
			final String nodeName = n.getNodeName();
			final RevisionConfiguration revisionConfiguration = mContext.getStorageConfiguration().getRevisionConfiguration();
			final String possibleRevisionKey = revisionConfiguration.getRevisionKey(nodeName);
			// Acts only for element names that mark a revision end. It walks backwards in document
			// order from the node and clears the revised flag of each preceding node, ending with
			// the first node whose flag is already false, which is cleared too. With preceding
			// nodes p3 and p2 set and p1 unset, p3, p2 and p1 are cleared, and p0 is never
			// reached.
			if (revisionConfiguration.equalsNodeRevisionEnd(nodeName)) {
				final DocumentTraversal domTraversalDocument = (DocumentTraversal) getDataServer().getVolatileDocument();
				// The walker spans the whole owner document and shows every node type, so
				// previousNode steps through all preceding nodes.
				final TreeWalker tw = domTraversalDocument.createTreeWalker(n.getOwnerDocument(), NodeFilter.SHOW_ALL, null, false);
				tw.setCurrentNode(n);
				for (Node parent = tw.previousNode(), iterator = null; null != parent && null == iterator; parent = tw.previousNode()) {
					if (!(Boolean) parent.getUserData(possibleRevisionKey)) {
						iterator = parent;
					}

					final PNodeImpl pn = (PNodeImpl) parent;
					// Pages are found as in getUserData: oid divided by the nodes per page,
					// unwrapping a compressing page first.
					DataPage page = getDataServer().getPage((int) (pn.getOid() / mContext.getNodesPerPage()));
					if (page instanceof CompressingDataPage) {
						page = ((CompressingDataPage) page).getTargetDataPage();
					}
					if (page instanceof Revisable) {
						final Revisable revisable = (Revisable) page;
						revisable.setRevised(revisionConfiguration.getRevisionKey(nodeName), pn.getOid(), false);
					}
				}

			}
		}
	}
}
