package com.briviza.query.dom;

import com.briviza.query.Axis;
import com.briviza.query.NodeIdentification;
import com.briviza.query.PathStep;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.context.PathContext;
import com.briviza.query.util.XMLQueryHelperDOMSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.om.ExternalObjectModel;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.VirtualNode;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.UncheckedXPathException;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Support for XINI's XML query interface.
 * 
 */
public class XINIObjectModel implements ExternalObjectModel, Serializable {
	private static final long serialVersionUID = 2864493391034751242L;
	/**
	 * The leading plus follows the DOM Level 3 form for feature names that getFeature answers with
	 * a specialized object; here the owner document hands out its XMLQueryHelper under this name.
	 */
	private static final String XMLQUERYHELPER_FEATURE_NAME = "+" + XMLQueryHelper.class.getName();

	/**
	 * @param node
	 *            is the node to be converted.
	 * @param config
	 *            is the Configuration, giving access to the NamePool
	 * @return the sequence of wrapped nodes if the object is a DOM NodeList, otherwise null.
	 */
	@Override
	public Value convertObjectToXPathValue(Object node, Configuration config) {
		// Some DOM nodes also implement NodeList; excluding them keeps a single node from being
		// converted as a list.
		if (node instanceof NodeList && !(node instanceof Node)) {
			// This handles the org.w3c.dom.NodeList type
			NodeList nv = (NodeList) node;
			NodeInfo[] array = new NodeInfo[nv.getLength()];
			for (int i = 0; i < nv.getLength(); i++) {
				// Each item gets its own document wrapper with an empty base URI, and wrapDocument
				// rejects items whose owner document lacks the XMLQueryHelper feature.
				array[i] = wrapNode(wrapDocument(nv.item(i), "", config), nv.item(i));
			}
			return new SequenceExtent(array);
		} else {
			return null;
		}
	}

	@Override
	public Object convertToNodeList(SequenceExtent sequence) {
		try {
			return XININodeList.checkAndMake(sequence);
		} catch (XPathException err) {
			// A sequence that cannot be made into a node list yields null instead of an error.
			return null;
		}
	}

	/**
	 * Convert the result of the XPath expression to the required Java class.
	 * 
	 * @param value
	 *            is the Value of an expression of a function call.
	 * @param extensionClass
	 *            is the class expected by the extension function.
	 * @param context
	 *            is the XPath context.
	 * @return the Java object expected by the extension function.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	public Object convertXPathValueToObject(Value value, Class extensionClass, XPathContext context) throws XPathException {
		// Node-typed targets demand DOM nodes and raise errors otherwise; object-typed targets
		// accept nodes but give up quietly with null on anything else.
		boolean nodeTyped = Node.class.isAssignableFrom(extensionClass) || extensionClass == NodeList.class
				|| (extensionClass.isArray() && Node.class.isAssignableFrom(extensionClass.getComponentType()));
		boolean objectTyped = extensionClass == Object.class || extensionClass.isAssignableFrom(ArrayList.class)
				|| extensionClass.isAssignableFrom(HashSet.class) || extensionClass.isArray() && (extensionClass.getComponentType() == Object.class);
		if (!nodeTyped && !objectTyped) {
			return null;
			// indicates that we are not interested in converting the value; try
			// another object model
		}
		List nodes = new ArrayList(20);
		SequenceIterator iter = value.iterate(context);
		while (true) {
			Item it = iter.next();
			if (it == null) {
				break;
			}
			if (it instanceof VirtualNode) {
				Object underlyingNode = ((VirtualNode) it).getUnderlyingNode();
				if (underlyingNode instanceof Node) {
					nodes.add(underlyingNode);
				} else if (nodeTyped) {
					throw new DynamicError("Extension function required class " + (extensionClass.getName())
							+ "; supplied value of class " + (it.getClass().getName()) + " could not be converted");
				}
			} else if (nodeTyped) {
				throw new DynamicError("Extension function required class " + (extensionClass.getName())
						+ "; supplied value of class " + it.getClass().getName() + " could not be converted");
			} else {
				// One non-node item abandons the whole conversion for an object-typed target, even
				// after nodes were collected.
				return null;
			}
		}
		// Node-typed targets continue on an empty sequence, so a single Node target then fails
		// below with a count of 0.
		if (nodes.size() == 0 && !nodeTyped) {
			return null;
		}
		if (Node.class.isAssignableFrom(extensionClass)) {
			if (nodes.size() == 1) {
				return nodes.get(0);
			} else {
				throw new DynamicError("Extension function requires a single DOM Node; supplied value contains " + nodes.size()
						+ " nodes");
			}
		} else if (extensionClass == NodeList.class) {
			return new XININodeList(nodes);
		} else if (extensionClass.isArray() && extensionClass.getComponentType() == Node.class) {
			Node[] result = new Node[nodes.size()];
			nodes.toArray(result);
			return result;
		} else if (extensionClass.isAssignableFrom(ArrayList.class)) {
			// The collected list itself is returned, which also covers Object, List and Collection
			// targets.
			return nodes;
		} else if (extensionClass.isAssignableFrom(HashSet.class)) {
			return new HashSet(nodes);
		} else {
			return null;
		}
	}

	@Override
	public Receiver getDocumentBuilder(Result result) {
		return null;
	}

	@Override
	public boolean isRecognizedNode(Object object) {
		// && binds tighter than ||, so any XINIObjectModel passes, and a Node passes only when its
		// owner document supports the XMLQueryHelper feature.
		return object instanceof XINIObjectModel || object instanceof Node
				&& ownerDocument((Node) (object)).isSupported(XMLQUERYHELPER_FEATURE_NAME, null);
	}

	@Override
	@Deprecated
	public boolean isRecognizedNodeClass(@SuppressWarnings("rawtypes") Class nodeClass) {
		return Node.class.isAssignableFrom(nodeClass);
	}

	@Override
	@Deprecated
	public boolean isRecognizedNodeListClass(@SuppressWarnings("rawtypes") Class nodeListClass) {
		return NodeList.class.isAssignableFrom(nodeListClass);
	}

	@Override
	public boolean sendSource(Source source, Receiver receiver, PipelineConfiguration pipe) {
		return false;
	}

	@Override
	public NodeInfo unravel(Source source, Configuration config) {
		// Other Source types return null so that another object model can try them.
		if (source instanceof XMLQueryHelperDOMSource) {
			XMLQueryHelperDOMSource queryHelperSource = (XMLQueryHelperDOMSource) source;
			org.w3c.dom.Node n = queryHelperSource.getNode();
			XMLQueryHelper xmlQueryHelper = (queryHelperSource.getXMLQueryHelper());
			if (n != null) {
				Document doc = null;
				// For any node but a Document, the owner document is wrapped and the node is then
				// wrapped within it.
				if (n.getNodeType() != Node.DOCUMENT_NODE) {
					doc = n.getOwnerDocument();
				} else {
					doc = (Document) n;
				}
				if (doc != null) {
					return new XINIDocumentWrapper(doc, source.getSystemId(), config, xmlQueryHelper).wrap(n);
				}
			}
			// Reached when the source carries no node, or a node without an owner document.
			if (xmlQueryHelper != null) {
				// No usable node: locate the document through its root elements
				try {
					Iterator<NodeIdentification> rootElementsIte = rootElements(xmlQueryHelper);
					if (rootElementsIte.hasNext()) {
						// The first root element's owner document stands for the whole source (a
						// container): its children are those of all the documents of the helper.
						Document doc = xmlQueryHelper.nodeIdentificationToNode(rootElementsIte.next()).getOwnerDocument();
						XINIDocumentWrapper container = new XINIDocumentWrapper(doc, source.getSystemId(), config, xmlQueryHelper);
						container.container = true;
						return container;
					}
				} catch (XMLQueryException e) {
					// Query failures surface as the same error as finding no root element.
					throw new UncheckedXPathException(new DynamicError("Invalid source definition."));
				}
			}
			throw new UncheckedXPathException(new DynamicError("Invalid source definition."));
		}
		return null;
	}

	/**
	 * @return the root elements of the documents searched by the helper
	 */
	static Iterator<NodeIdentification> rootElements(XMLQueryHelper xmlQueryHelper) throws XMLQueryException {
		List<PathStep> paths = new ArrayList<PathStep>(1);
		paths.add(new PathStep(Axis.CHILD, "*", "*"));
		return xmlQueryHelper.getNodeIdentifications(new PathContext(paths));
	}

	/**
	 * @return the node itself when it is a Document, otherwise its owner document
	 */
	private static Document ownerDocument(Node node) {
		return node instanceof Document ? (Document) node : node.getOwnerDocument();
	}

	/**
	 * Wrap a document and return the wrapper Node.
	 * 
	 * @param doc
	 *            is either a XININodeWrapper or a DOM node whose owner document supports the XMLQueryHelper feature
	 * @param baseURI
	 *            is the base URI of the document
	 * @param config
	 *            is the Configuration, giving access to the NamePool
	 */
	@Override
	public DocumentInfo wrapDocument(Object doc, String baseURI, Configuration config) {
		if (doc instanceof XININodeWrapper) {
			// An existing wrapper returns its own document root; baseURI and config are then
			// ignored.
			return ((XININodeWrapper) doc).getDocumentRoot();
		} else if (doc instanceof Node && ownerDocument((Node) doc).isSupported(XMLQUERYHELPER_FEATURE_NAME, null)) {
			return new XINIDocumentWrapper(ownerDocument((Node) doc), baseURI, config, (XMLQueryHelper) ownerDocument((Node) doc)
					.getFeature(XMLQUERYHELPER_FEATURE_NAME, null));
		} else {
			throw new IllegalArgumentException("The given object (" + doc + ") can not be wrapped into a "
					+ XINIObjectModel.class.getName() + " object.");
		}
	}

	/**
	 * Wrap a node within a document to return the wrapper node.
	 * 
	 * @param documentWrapper
	 *            is the wrapper node for the document. Subsequent navigation from the returned node will not be able to escape from
	 *            this document.
	 * @param node
	 *            is the node (as defined by the object model) to be wrapped. Must be a node within the document wrapped by
	 *            "documentWrapper".
	 * @return the wrapper node.
	 */
	@Override
	public NodeInfo wrapNode(DocumentInfo documentWrapper, Object node) {
		if (documentWrapper instanceof XINIDocumentWrapper) {
			if (node instanceof Node) {
				// Throws IllegalArgumentException when the node belongs to another document.
				return ((XINIDocumentWrapper) documentWrapper).wrap((Node) node);
			} else {
				throw new IllegalArgumentException("The given node (" + node + ") is not an instance of " + Node.class.getName());
			}
		} else {
			throw new IllegalArgumentException("The given document info (" + documentWrapper
					+ ") is not a XINI optimized document.");
		}
	}
}
