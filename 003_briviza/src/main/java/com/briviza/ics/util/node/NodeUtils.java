package com.briviza.ics.util.node;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.query.XQueryHelper;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.impl.PElementImpl;
import com.briviza.pdom.index.DocumentNodeIdentification;
import com.briviza.pdom.tools.NodeIdentificationException;
import com.briviza.pdom.tools.NodeIdentificationTool;
import com.briviza.pdom.util.OidOrdpathNodeIdentificationResolver;
import com.briviza.query.NodeIdentification;
import com.briviza.query.NodeIdentificationResolver;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.dom.XINIDocumentWrapper;
import com.briviza.query.dom.XININodeWrapper;
import com.briviza.query.util.XMLQueryHelperDOMSource;

import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.Value;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class implements various methods that are used to extract information about a particular node in a document.
 */
public final class NodeUtils {

    /**
     * Node identification attribute name.
     */
    public static final String NODE_IDENTIFICATION = "NID";

    /**
     * Logger.
     */
    private static final Logger LOG = Logger.getLogger(NodeUtils.class);

    /**
     * Constructors - Private constructor for utility class.
     */
    private NodeUtils() {
        // Nothing
    }

    // *********************************
    // Static methods
    // *********************************

    /**
     * Compares two node identifiers. Returns a negative integer, zero, or a positive integer as the first argument is
     * before than, equal to, or after than the second.
     * @param nodeId1 the first node identifier
     * @param nodeId2 the second node identifier
     * @return a negative integer, zero, or a positive integer as the first argument is before than, equal to, or after
     *         than the second.
     * @throws PDOMException if the compare operation fails.
     */
    public static long compareNodeIds(String nodeId1, String nodeId2) throws PDOMException {
        // use NodeIdentificationTool to compare node ids.
        try {
            // The sign of the result gives document order. A NodeIdentificationException is
            // rethrown as a PDOMException carrying only its message; the cause is dropped.
            return NodeIdentificationTool.compareTo(nodeId1, nodeId2);
        } catch (NodeIdentificationException e) {
            throw new PDOMException(null, e.getMessage());
        }
    }

    /**
     * Compares two nodes. Returns a negative integer, zero, or a positive integer as the first argument is before than,
     * equal to, or after than the second.
     * @param node1: the first node to be compared.
     * @param node2: the second node to be compared.
     * @return a negative integer, zero, or a positive integer as the first argument is before than, equal to, or after
     *         than the second.
     * @throws NodeIdentificationException on compare error, the exception is thrown.
     */
    public static long compareNodes(Node node1, Node node2) throws NodeIdentificationException {
        // use NodeIdentificationTool to compare node ids.
        return NodeIdentificationTool.compareTo(getNodeIdentification(node1), getNodeIdentification(node2));
    }

    /**
     * Converts a given {@link NodeInfo} to a {@link Node}.
     * @param nodeInfo the source {@link NodeInfo}
     * @return the converted result as a {@link Node}
     * @throws XPathException if any problem occurs. The encapsulated {@link Exception} gives details about the
     *             underlying problem.
     */
    public static Node convertNodeInfoToNode(NodeInfo nodeInfo) throws XPathException {
        // If the converted value is not a DOM Node, this cast throws ClassCastException.
        return (Node) Value.convert(nodeInfo);
    }

    /**
     * Converts the given {@link Node} into a {@link NodeInfo}.
     * @param node the source {@link Node}.
     * @param configuration the {@link Configuration} for the resulting {@link NodeInfo}.
     * @return the newly created {@link NodeInfo}.
     * @throws XPathException if any problem occurs. The encapsulated {@link Exception} gives more details about the
     *             underlying problem.
     */
    public static NodeInfo convertNodetoNodeInfo(Node node, Configuration configuration) throws XPathException {
        NodeInfo result;
        DOMSource source = null;
        // The node must not be a Document itself, because a Document's getOwnerDocument() returns
        // null.
        XMLQueryHelper helper =
            ((XMLQueryHelper) node.getOwnerDocument().getFeature(XMLQueryHelper.XML_QUERY_HELPER_FEATURE_NAME, null));
        // Documents that expose the query helper feature get an XMLQueryHelperDOMSource; plain DOM
        // documents get a standard DOMSource.
        if (null != helper) {
            source = new XMLQueryHelperDOMSource(node);
        } else {
            source = new DOMSource(node);
        }
        // Saxon wraps the DOM source as a NodeInfo bound to the given configuration.
        result = Controller.unravel(source, configuration);
        return result;
    }

    /**
     * Gets the id associated to an ancestor node from a given node id and a level (n), in the tree structure.
     * <p>
     * <b> Note:</b>
     * <li>level is greater than or equal to 0
     * <li>Default id of document root is 0
     * <li>Level of the given node id should be greater than the level of required ancestor node.
     * </p>
     * @param node The node to get ancestor node id.
     * @param level The level of the ancestor node.
     * @return The ancestor node id.
     */
    public static String getAncestorNodeIdForLevel(Node node, int level) {
        if (NodeUtils.LOG.isDebugEnabled()) {
            NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1184,
                ICSMessageInfoRetriever.getInstance(), null));
        }
        String ancestorNodeId = null;
        if (null != node) {
            // getNodeLevel returns -1 for nodes that are not PElementImpl or PDocumentImpl, or
            // that have an unreadable id. Any level of 0 or more then exceeds it, so an error is
            // logged and null is returned.
            int level2 = NodeUtils.getNodeLevel(node);
            // A level equal to the node's own level returns the node's own id.
            if (level > level2) {
                NodeUtils.LOG.error(new LogMessage(ICSLogEventConstants.LOG_1185,
                    ICSMessageInfoRetriever.getInstance(), new Object[] {level, level2 }));
            } else {
                Node ancestorNode = node;
                // identify the ancestor node
                int i = level2;
                // Walks up (own level - requested level) parents. For example, a node at level 4
                // with level 1 makes three getParentNode calls. The walk stops early if the parent
                // chain runs out.
                while (i > level && null != ancestorNode) {
                    ancestorNode = ancestorNode.getParentNode();
                    i--;
                }
                // A null here means the parent chain was shorter than the computed level implied,
                // for example when a negative level runs past the document.
                if (null != ancestorNode) {
                    ancestorNodeId = NodeUtils.getNodeIdentification(ancestorNode);
                } else {
                    // NULL returned
                    ancestorNodeId = null;
                    NodeUtils.LOG.error(new LogMessage(ICSLogEventConstants.LOG_1186,
                        ICSMessageInfoRetriever.getInstance(), null));
                }
            }
        }
        return ancestorNodeId;
    }

    /**
     * Gets the id associated to an ancestor node from a given node id and a level, in the tree structure.
     * <p>
     * <b> Note:</b>
     * <li>level is greater than or equal 0
     * <li>Default id of document root is 0
     * <li>Level of the given node id should be greater than the level of required ancestor node.
     * </p>
     * @param nodeId The node id to get ancestor node id.
     * @param level The level of the ancestor node.
     * @return The ancestor node id especially if found, otherwise null and an error message is displayed.
     */
    public static String getAncestorNodeIdForNodeIdAtLevel(String nodeId, int level) {
        if (NodeUtils.LOG.isDebugEnabled()) {
            NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1264,
                ICSMessageInfoRetriever.getInstance(), new Object[] {nodeId, level }));
        }

        // Returns null for a null or empty id, a negative level, or a failed lookup; none of these
        // cases throws.
        String nodeIdentificationResult = null;
        // check if the given node Id is valid
        if (null != nodeId && !nodeId.isEmpty()) {
            // check if the given level is valid
            if (level < 0) {
                if (NodeUtils.LOG.isDebugEnabled()) {
                    NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1266,
                        ICSMessageInfoRetriever.getInstance(), new Object[] {nodeId, level }));
                }
                return null;
            }

            // Get the session publication identifier
            PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
            // The node is resolved in the publication of the current session, not in one passed by
            // the caller.
            try {
                // Get the node that corresponds to the given node id
                Node node =
                    ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPdomRepository().nodeIdentificationToNode(nodeId);

                // get the ancestor node id based on the node level
                nodeIdentificationResult = NodeUtils.getAncestorNodeIdForLevel(node, level);
                if (NodeUtils.LOG.isDebugEnabled()) {
                    NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1267,
                        ICSMessageInfoRetriever.getInstance(), new Object[] {nodeId, level, nodeIdentificationResult }));
                }
            } catch (PDOMException e) {
                // A node that cannot be found is logged only at debug level, while a publication
                // failure is logged as a warning; both return null.
                if (NodeUtils.LOG.isDebugEnabled()) {
                    NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1268,
                        ICSMessageInfoRetriever.getInstance(), new Object[] {nodeId, level, publicationIdentifier }), e);
                }
                // null value is automatically returned. cf. declaration and initialization of nodeIdentificationResult
            } catch (PublicationException e) {
                NodeUtils.LOG.warn(new LogMessage(ICSLogEventConstants.LOG_1269,
                    ICSMessageInfoRetriever.getInstance(), new Object[] {publicationIdentifier }), e);
                // null value is automatically returned. cf. declaration and initialization of nodeIdentificationResult
            }

        } else {
            if (NodeUtils.LOG.isDebugEnabled()) {
                // invalid Node Id
                NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1265,
                    ICSMessageInfoRetriever.getInstance(), new Object[] {level }));
            }
        }
        return nodeIdentificationResult;
    }

    /**
     * Gets the container name to which a node belongs
     * @param node the node to get the container name.
     * @param publication the publication.
     * @return Returns the container name of the node.
     * @throws PDOMException If the node does not belong to the publication.
     */
    public static String getContainerNameFromNode(Node node, PublicationImpl publication) throws PDOMException {
        return publication.getPdomRepository().getContainerName(node);
    }

    /**
     * Gets the tag name of the node.
     * @param nodeInfo The element node info.
     * @return Returns the tag name of the node.
     * @throws XPathException If the node is not an element node.
     */
    public static String getNameOfTheNodeInfo(NodeInfo nodeInfo) throws XPathException {
        Node node = NodeUtils.convertNodeInfoToNode(nodeInfo);
        return node.getNodeName();
    }

    /**
     * Gets the node identified by the given node identifier.
     * @param nodeId The node identifier.
     * @param publication the publication.
     * @return The node corresponding to the given node identifier or null if the node has not been found.
     * @throws PDOMException If the node has not been found.
     */
    public static Node getNodeFromNodeIdentifier(NodeIdentifier nodeId, PublicationImpl publication)
        throws PDOMException {
        Node result = null;
        // get node doc name
        try {
            // The document name is looked up first so that the generated query targets that single
            // document.
            String docName = publication.getPdomRepository().getDocumentName(nodeId.getIdentifier());
            // build xquery string
            String query = XQueryHelper.createQueryForNodeId(nodeId.getIdentifier(), docName);

            SingleTargetExtendedXQuery xQuery =
                new SingleTargetExtendedXQuery(query, publication.getIdentifier(), null);

            // An XQueryException is rethrown as a PDOMException carrying only its message.
            result = (Node) xQuery.evaluateSingle(null, null);
        } catch (XQueryException e) {
            throw new PDOMException(null, e.getMessage());
        }
        // return node
        return result;
    }

    /**
     * Returns the node identified by the given node identifier. This method is an alternate to
     * {@link #getNodeFromNodeIdentifier(NodeIdentifier, PublicationImpl)} and does not use XPath query. Works for PDOM
     * or DOM nodes.
     * @param nodeId the given node identifier.
     * @param publication The source publication.
     * @return The node corresponding to the given node identifier or null.
     * @throws PDOMException If a problem occur while getting the node.
     */
    public static Node getNodeFromNodeIdentifierNoQuery(NodeIdentifier nodeId, PublicationImpl publication)
        throws PDOMException {

        Node result = null;

        try {
            String docName = publication.getPdomRepository().getDocumentName(nodeId.getIdentifier());
            Document document = publication.getPdomRepository().getDocument(docName);

            // get the resolver from the document, and determine the NodeIdentification Object.
            NodeIdentificationResolver resolver =
                (NodeIdentificationResolver) document.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_RESOLVER_FEATURE_NAME, null);

            NodeIdentification nodeIdentification = resolver.toNodeIdentification(nodeId.getIdentifier());

            // get the helper from the document to extract the node from the document.
            XMLQueryHelper helper =
                ((XMLQueryHelper) document.getFeature(XMLQueryHelper.XML_QUERY_HELPER_FEATURE_NAME, null));
            // If the document has no query helper feature, null is returned instead of an error.
            if (null != helper) {
                result = helper.nodeIdentificationToNode(nodeIdentification);
            }
        } catch (XMLQueryException e) {
            throw new PDOMException(null, e.getMessage());
        }
        return result;
    }

    /**
     * Gets the node identification associated to the given node.
     * @param node The node to get the node identification.
     * @return The node identification corresponding to the given node;<code>null</code> if the node does not exist.
     */
    @SuppressWarnings("deprecation")
    public static String getNodeIdentification(Node node) {
        String result = null;
        if (null != node) {
            // Sources are tried in order: the node identification feature first, then a plain NID
            // attribute on non-persistent nodes.
            if (node.isSupported(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null)) {
                NodeIdentification nodeIdentificationFeature =
                    (NodeIdentification) node.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
                if (null != nodeIdentificationFeature) {
                    result = nodeIdentificationFeature.toString();
                } else {
                    result = null;
                }
            } else {
                // A persistent node without the feature yields null; its attributes are never
                // read.
                if (PDOMImplementation.isPersistent(node) || null == node.getAttributes()) {
                    // This is a "persistent" node or a node without attributes.
                    result = null;
                } else {
                    // Otherwise assume an attribute containing identification as property.
                    if (null != node.getAttributes().getNamedItem(NODE_IDENTIFICATION)) {
                        // Reads back the attribute written by setNodeIdentification.
                        result = node.getAttributes().getNamedItem(NODE_IDENTIFICATION).getNodeValue();
                    }

                }
            }
        }
        return result;
    }

    /**
     * Gets the node identification object associated to the given node.
     * @param node The node to get the node identification instance.
     * @return An instance of the NodeIdentification corresponding to the given node;<code>null</code> if the node is
     *         not PDOM or if it does not exist.
     */
    public static NodeIdentification getNodeIdentificationObject(Node node) {
        NodeIdentification nid = null;
        // Unlike getNodeIdentification, this has no NID attribute fallback and no null check, so a
        // null node throws NullPointerException.
        if (node.isSupported(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null)) {
            nid =
                (NodeIdentification) node.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
        }
        return nid;
    }

    /**
     * Gets the node identification object associated to the given node info.
     * @param nodeInfo The node info to get the node identification instance.
     * @return An instance of the NodeIdentification corresponding to the given node info;<code>null</code> if the node
     *         info is not PDOM or if it does not exist.
     * @throws XPathException If a problem occur during the resolution or the conversion of the NodeInfo.
     */
    public static NodeIdentification getNodeIdentificationObject(NodeInfo nodeInfo) throws XPathException {
        NodeIdentification resolved = null;

        if (nodeInfo == null) {
            if (NodeUtils.LOG.isDebugEnabled()) {
                // invalid node info
                NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1187,
                    ICSMessageInfoRetriever.getInstance(), null));
            }
        } else {

            // First try to resolve.
            try {
                // Resolution through XININodeWrapper is tried first. Its failure is logged at
                // debug level and treated as unresolved, not rethrown.
                resolved = NodeUtils.resolveNodeIdentificationObject(nodeInfo);
            } catch (XMLQueryException e) {
                if (NodeUtils.LOG.isDebugEnabled()) {
                    // invalid node info
                    NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1188,
                        ICSMessageInfoRetriever.getInstance(), null), e);
                }
                resolved = null;
            }

            // Otherwise find it back in DOM+identification features
            if (resolved == null) {
                // In the fallback path, an XPathException from the conversion propagates to the
                // caller.
                Node node = NodeUtils.convertNodeInfoToNode(nodeInfo);
                resolved = NodeUtils.getNodeIdentificationObject(node);
            }
        }
        return resolved;
    }

    /**
     * Gets the level of the node in PDOM tree storage. The tree structure level index, starts at 0 (Document level) and
     * the first element is at level 1.
     * @param node The node which level has to be determined.
     * @return The level of the PDOM node. Note that root node has the zero index (0).
     */
    public static int getNodeLevel(Node node) {
        if (NodeUtils.LOG.isDebugEnabled()) {
            NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1189,
                ICSMessageInfoRetriever.getInstance(), null));
        }
        // -1 marks an unknown level: the node is not a PDOM element or document, has no id, or has
        // an id that cannot be parsed.
        int level = -1;
        // Only PElementImpl and PDocumentImpl are recognised; a node of any other class keeps -1.
        if (node instanceof PElementImpl) {
            // get the node identification from node
            String nodeIdentification = NodeUtils.getNodeIdentification(node);
            if (null != nodeIdentification) {
                try {
                    level = NodeIdentificationTool.getLevel(nodeIdentification);
                } catch (NodeIdentificationException e) {
                    // wrong node identification syntax
                    NodeUtils.LOG.error(new LogMessage(ICSLogEventConstants.LOG_1190,
                        ICSMessageInfoRetriever.getInstance(), new Object[] {nodeIdentification }), e);
                }
            }
        } else if (node instanceof PDocumentImpl) {
            // This is the root level document
            level = 0;
        }
        return level;
    }

    /**
     * Gets the level of the node corresponding to its node identification in PDOM tree storage. The tree structure
     * level index, starts at 0 (Document level) and the first element is at level 1.
     * @param nodeId the node identification which level has to be determined.
     * @return the level of the node corresponding to its node identification in PDOM tree storage.
     */
    public static int getNodeLevel(String nodeId) {
        if (NodeUtils.LOG.isDebugEnabled()) {
            NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1189,
                ICSMessageInfoRetriever.getInstance(), null));
        }

        // A null, empty or unparsable id gives -1, and an error is logged in each case.
        int level = -1;
        if (null != nodeId && !nodeId.isEmpty()) {
            try {
                level = NodeIdentificationTool.getLevel(nodeId);
            } catch (NodeIdentificationException e) {
                // wrong node identification syntax
                NodeUtils.LOG.error(new LogMessage(ICSLogEventConstants.LOG_1270,
                    ICSMessageInfoRetriever.getInstance(), null), e);
            }
        } else {
            // error : invalid node identification
            NodeUtils.LOG.error(new LogMessage(ICSLogEventConstants.LOG_1271,
                ICSMessageInfoRetriever.getInstance(), null));
        }

        return level;
    }

    /**
     * Returns the persistent node corresponding to the given node. If the given node is PDOM, it is returned as is.
     * Otherwise its equivalent in PDOM is looked up through its node identification. If no corresponding node is
     * found, null is returned.
     * @param node the given node.
     * @param publication the publication in which the node is looked for.
     * @return the node persistent equivalent if this exists or null, else.
     */
    public static Node getPersistentNode(Node node, PublicationImpl publication) {
        Node result = null;
        // The node must not be null, because isPdomNode calls a method on it.
        if (NodeUtils.isPdomNode(node)) {
            result = node;
        } else {
            // A non-PDOM node is located through its NID by a query lookup. A lookup failure is
            // logged at debug level and yields null.
            String idStr = NodeUtils.getNodeIdentification(node);
            if (null != idStr) {
                try {
                    NodeIdentifier nodeIdentifier = new NodeIdentifier(idStr);
                    result = NodeUtils.getNodeFromNodeIdentifier(nodeIdentifier, publication);
                } catch (PDOMException e) {
                    if (NodeUtils.LOG.isDebugEnabled()) {
                        NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1191,
                            ICSMessageInfoRetriever.getInstance(), new Object[] {idStr }), e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Indicates if the given node supports the node identification feature.
     * @param node The node for which the existence of the id is tested.
     * @return <code>true</code> if the node supports the node identification feature, <code>false</code> otherwise.
     */
    public static boolean hasNodeID(Node node) {
        return node.isSupported(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
    }

    /**
     * Returns true if node1 is descendant of node2, false otherwise.
     * @param node1 The descendant node candidate.
     * @param node2 the node to which we compare the descendant.
     * @return true if node1 is descendant of node2, false otherwise.
     */
    public static boolean isDescendantOf(Node node1, Node node2) {
        return NodeIdentificationTool.isDescendantOf(NodeUtils.getNodeIdentification(node1),
            NodeUtils.getNodeIdentification(node2));
    }

    /**
     * Returns true if node1 is descendant of node2, false otherwise.
     * @param nodeId1 The descendant node candidate identified by his node id.
     * @param node2 the node to which we compare the descendant.
     * @return true if node1 is descendant of node2, false otherwise.
     */
    public static boolean isDescendantOf(String nodeId1, Node node2) {
        return NodeIdentificationTool.isDescendantOf(nodeId1, NodeUtils.getNodeIdentification(node2));
    }

    /**
     * Returns true if nodeId is a descendant of anscestor.
     * @param nodeId the descendant node Id.
     * @param anscestorNodeId the node Id to which we compare the descendant.
     * @return true if nodeId is descendant of anscestor, false otherwise.
     */
    public static boolean isDescendantOf(String nodeId, String anscestorNodeId) {
        return NodeIdentificationTool.isDescendantOf(nodeId, anscestorNodeId);
    }

    /**
     * Indicates if the given node is a PDOM node
     * @param node The node which type is to be tested
     * @return <code>true</code> if the node is PDOM, <code>false</code>;otherwise.
     */
    public static boolean isPdomNode(Node node) {
        boolean result = false;
        // Persistence is detected here by the feature, whereas getNodeLevel decides by class.
        if (node.isSupported(PDOMImplementation.PERSISTENT_FEATURE, null)) {
            result = true;
        }
        return result;
    }

    /**
     * Sets the identification of a node in a specified document.
     * @param document the document that contains the given node.
     * @param node the given node.
     * @param nodeIdentification the node identification.
     */
    public static void setNodeIdentification(Document document, Node node, String nodeIdentification) {
        Attr aid = document.createAttribute(NODE_IDENTIFICATION);
        aid.setValue(nodeIdentification);
        // The node must be an element owned by the same document; otherwise getAttributes() is
        // null or DOM raises WRONG_DOCUMENT_ERR. Any existing NID attribute is replaced.
        node.getAttributes().setNamedItem(aid);
    }

    /**
     * Returns a string representation of the node, meant to be human understandable.
     * @param node the node to be logged.
     * @return a string representation of the node, meant to be human understandable.
     */
    public static String toHumanReadable(Node node) {
        // A null node gives an empty string.
        StringBuffer buffer = new StringBuffer();
        if (node != null) {
            // ID
            String nodeId = NodeUtils.getNodeIdentification(node);
            // A node without identification named item whose path fails gives "[ID: null] - [Name:
            // item] - [XPath: N/A]".
            buffer.append("[" + "ID: " + nodeId + "] - ");

            // Name
            String nodeName = node.getNodeName();
            buffer.append("[" + "Name: " + nodeName + "] - ");

            // XPath
            String xpath = "N/A";
            try {
                // On failure the text stays "N/A", and the failure is logged at debug level
                // without checking whether debug is enabled.
                xpath = Path.getXPath(node);
            } catch (ApiException e) {
                // XPath could not be computed, keep "N/A"
                NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1272,
                    ICSMessageInfoRetriever.getInstance(), null), e);
            } catch (PDOMException e) {
                // XPath could not be computed, keep "N/A"
                NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1272,
                    ICSMessageInfoRetriever.getInstance(), null), e);
            }
            buffer.append("[" + "XPath: " + xpath + "]");

        }
        return buffer.toString();
    }

    /**
     * Resolves the node identification information of the given node info when it is wrapped by a
     * {@link XININodeWrapper}.
     * @param nodeInfo the given node info
     * @return the resolved node identification, or null if the node info is null or not wrapped.
     * @throws XMLQueryException When an exception occurs.
     */
    private static NodeIdentification resolveNodeIdentificationObject(NodeInfo nodeInfo) throws XMLQueryException {
        DocumentNodeIdentification nodeIdentification = null;
        if (nodeInfo == null) {
            if (NodeUtils.LOG.isDebugEnabled()) {
                // invalid node info
                NodeUtils.LOG.debug(new LogMessage(ICSLogEventConstants.LOG_1187,
                    ICSMessageInfoRetriever.getInstance(), null));
            }
        } else if (XININodeWrapper.class.isInstance(nodeInfo)) {
            // Only XININodeWrapper nodes are resolved here; any other node returns null, so the
            // caller falls back to the DOM features.
            XININodeWrapper xiniNodeWrapper = (XININodeWrapper) nodeInfo;
            String nid = xiniNodeWrapper.getNodeIdentification().toString();
            // The wrapper's root must be an XINIDocumentWrapper, or this cast throws
            // ClassCastException.
            XMLQueryHelper resolver = ((XINIDocumentWrapper) xiniNodeWrapper.getRoot()).getXMLQueryHelper();
            // The id string is resolved again against the document's query helper to obtain a
            // DocumentNodeIdentification.
            nodeIdentification = OidOrdpathNodeIdentificationResolver.toDocumentNodeIdentification(nid, resolver);
        }
        return nodeIdentification;
    }
}
