package com.briviza.ics.utils.xml.dom;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.DocumentBuilderManagerPool;
import com.briviza.ics.utils.xml.DocumentBuilderPoolException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Toolbox to apply basic operations on the DOM.
 * </p>
 * <b><u>WARNING :</u></b>
 * <ul>
 * <li>The methods of this class should just encapsulate {@link Document} manipulations.</li>
 * <li>The structure of the document(s) used as parameters MUST be checked by the CALLER of these methods : for example, if an element
 * is a PK of an entity, the method MUST NOT check if the element is actually a PK.</li>
 * </ul>
 * </p>
 */
public class DOMUtils {

	/** The name of the serializer parameter controlling the xml declaration in output. */
	private static final String XML_OMIT_DECLARATION = "xml-declaration";

	/** The DOM builder for LS. */
	private static DOMImplementationLS domImplementationLS;

	static {
		// Looked up once for the class. On failure the error is only logged and the field stays
		// null, and a registry without an "LS" implementation also leaves it null; the
		// convertNodeToString methods then throw NullPointerException.
		try {
			// get DOM Implementation using DOM Registry
			domImplementationLS = (DOMImplementationLS) DOMImplementationRegistry.newInstance().getDOMImplementation("LS");
		}
		catch (final ClassCastException e) {
			Logger.getLogger(DOMUtils.class).error(
					new LogMessage(ICSLogEventConstants.LOG_1404, ICSMessageInfoRetriever.getInstance(), null), e);
		}
		catch (final ClassNotFoundException e) {
			Logger.getLogger(DOMUtils.class).error(
					new LogMessage(ICSLogEventConstants.LOG_1404, ICSMessageInfoRetriever.getInstance(), null), e);
		}
		catch (final InstantiationException e) {
			Logger.getLogger(DOMUtils.class).error(
					new LogMessage(ICSLogEventConstants.LOG_1404, ICSMessageInfoRetriever.getInstance(), null), e);
		}
		catch (final IllegalAccessException e) {
			Logger.getLogger(DOMUtils.class).error(
					new LogMessage(ICSLogEventConstants.LOG_1404, ICSMessageInfoRetriever.getInstance(), null), e);
		}
	}

	/**
	 * Protected rather than private so the static toolbox can be subclassed.
	 */
	protected DOMUtils() {
		super();
	}

	/**
	 * Convert a <code>node</code> to a <code>String</code>.
	 * 
	 * @param node the node to convert.
	 * @param output the output stream to fill with the content of the node as a String.
	 * @param includeXmlDeclaration <code>false</code> to omit the XML Declaration, <code>true</code> otherwise.
	 * @param encoding the charset used
	 * @throws TransformerException an exception occurs during the conversion
	 */
	public static void convertNodeToString(final Node node, final OutputStream output, final boolean includeXmlDeclaration,
			final String encoding) throws TransformerException {
		// A new serializer per call, so the declaration setting of one call never carries over to
		// another.
		final LSSerializer lsSerializer = domImplementationLS.createLSSerializer();
		final DOMConfiguration domConfig = lsSerializer.getDomConfig();
		if (!includeXmlDeclaration) {
			// Setting "xml-declaration" to false drops the <?xml ...?> header; the serializer
			// default is true.
			domConfig.setParameter(XML_OMIT_DECLARATION, Boolean.FALSE);
		}
		lsSerializer.write(node, new LSOutputStreamImpl(output, encoding));
	}

	/**
	 * Convert a <code>node</code> to a <code>String</code>.
	 * 
	 * @param output the writer to fill with the content of the node as a String.
	 * @param node the node to convert.
	 * @param includeXmlDeclaration <code>false</code> to omit the XML Declaration, <code>true</code> otherwise.
	 * @throws TransformerException an exception occurs during the conversion
	 */
	public static void convertNodeToString(final StringWriter output, final Node node, final boolean includeXmlDeclaration)
			throws TransformerException {
		final LSSerializer lsSerializer = domImplementationLS.createLSSerializer();
		final DOMConfiguration domConfig = lsSerializer.getDomConfig();
		if (!includeXmlDeclaration) {
			domConfig.setParameter(XML_OMIT_DECLARATION, Boolean.FALSE);
		}
		// writeToString returns a Java String, so a declaration written here names UTF-16 whatever
		// the later target.
		output.append(lsSerializer.writeToString(node));
	}

	/**
	 * Parses the content of an input stream and returns its document element.
	 * 
	 * @param input the input stream containing the content to convert to a {@link Document}
	 * @param namespaceAware <code>true</code> if {@link DocumentBuilder} is namespace aware. <code>false</code> otherwise.
	 * @param errorHandler the error handler to use.
	 * @return the document element of the parsed {@link Document}
	 * @throws TransformerException an error occurred
	 */
	public static Element convertStringToDocument(final InputStream input, final boolean namespaceAware, final ErrorHandler errorHandler)
			throws TransformerException {
		// Takes a pooled builder and blocks while all 30 of that kind are lent out.
		DocumentBuilder builder = null;
		try {
			builder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder(namespaceAware);

			if (errorHandler != null) {
				// The handler lasts only for this use, because reset on release removes it.
				builder.setErrorHandler(errorHandler);
			}
			// Each parse builds a new Document, so the returned element stays valid after the
			// builder goes back to the pool.
			final Document doc = builder.parse(new InputSource(input));
			final Element element = doc.getDocumentElement();
			element.hasChildNodes();
			// Only the root element is returned; its Document is reachable through
			// getOwnerDocument.
			return element;
		}
		catch (final ClassCastException e) {
			throw new TransformerException(e);
		}
		catch (final SAXException e) {
			throw new TransformerException(e);
		}
		catch (final IOException e) {
			throw new TransformerException(e);
		}
		catch (final DocumentBuilderPoolException e) {
			throw new TransformerException(e);
		}
		finally {
			// Released with the same namespaceAware flag so the builder returns to the queue it
			// came from, also when parsing failed.
			if (builder != null) {
				try {
					DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(builder, namespaceAware);
				}
				catch (final DocumentBuilderPoolException e) {
					throw new TransformerException(e);
				}
			}
		}

	}

	/**
	 * Parses the content of a reader and returns its document element.
	 * 
	 * @param input the reader containing the content to convert to a {@link Document}
	 * @param namespaceAware <code>true</code> if {@link DocumentBuilder} is namespace aware. <code>false</code> otherwise.
	 * @param errorHandler the error handler to use.
	 * @return the document element of the parsed {@link Document}
	 * @throws TransformerException an error occurred
	 */
	public static Element convertStringToDocument(final Reader input, final boolean namespaceAware, final ErrorHandler errorHandler)
			throws TransformerException {
		// Same steps as the InputStream variant. Characters come from the reader, so an encoding
		// named in the XML declaration is not used for decoding.
		DocumentBuilder builder = null;
		try {
			builder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder(namespaceAware);

			if (errorHandler != null) {
				builder.setErrorHandler(errorHandler);
			}
			final Document doc = builder.parse(new InputSource(input));
			final Element element = doc.getDocumentElement();
			element.hasChildNodes();
			return element;
		}
		catch (final ClassCastException e) {
			throw new TransformerException(e);
		}
		catch (final SAXException e) {
			throw new TransformerException(e);
		}
		catch (final IOException e) {
			throw new TransformerException(e);
		}
		catch (final DocumentBuilderPoolException e) {
			throw new TransformerException(e);
		}
		finally {
			if (builder != null) {
				try {
					DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(builder, namespaceAware);
				}
				catch (final DocumentBuilderPoolException e) {
					throw new TransformerException(e);
				}
			}
		}

	}

	/**
	 * Creates an <strong>XML attribute</strong> and adds it to <code>parentNode</code>.
	 * 
	 * @param attrName the attribute's name to create
	 * @param attrValue the attribute's value to create
	 * @param ownerDocument the owner {@link Document}
	 * @param parentNode the parent {@link Node}
	 */
	public static Attr createXMLAttribute(final String attrName, final String attrValue, final Document ownerDocument,
			final Element parentNode) {
		// createAttribute makes an attribute without namespace, and setNamedItem replaces an
		// existing attribute of the same name. ownerDocument must be the document of parentNode,
		// otherwise the DOM throws WRONG_DOCUMENT_ERR.
		final Attr xmlAttr = ownerDocument.createAttribute(attrName);
		xmlAttr.setNodeValue(attrValue);
		parentNode.getAttributes().setNamedItem(xmlAttr);
		return xmlAttr;
	}

	/**
	 * Creates an <strong>XML CDATASection</strong> and adds it to <code>parentNode</code>.
	 * 
	 * @param value the text to encapsulate in a CDATASection
	 * @param ownerDocument the owner {@link Document}
	 * @param parentNode the parent {@link Node}
	 */
	public static CDATASection createXMLCDATASection(final String value, final Document ownerDocument, final Node parentNode) {

		// ownerDocument must own parentNode. The value is stored as given, without XML escaping.
		final CDATASection xmlCDATASection = ownerDocument.createCDATASection(value);
		xmlCDATASection.hasChildNodes();
		parentNode.appendChild(xmlCDATASection);
		return xmlCDATASection;
	}

	/**
	 * Creates an <strong>XML document</strong>. The pooled document builder is NS aware.
	 * 
	 * @return the {@link Document}
	 * @throws ParserConfigurationException an error in pool DocumentBuilder
	 */
	public static Document createXMLDocument() throws ParserConfigurationException {
		DocumentBuilder builder = null;
		Document returnedDocument = null;
		try {
			// The builder is only needed for newDocument and goes back to the pool at once; the
			// new Document does not depend on it.
			builder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder(true);
			returnedDocument = builder.newDocument();
		}
		catch (final DocumentBuilderPoolException e) {
			// Pool failures surface as a ParserConfigurationException with neither message nor
			// cause.
			throw new ParserConfigurationException();
		}
		finally {
			if (builder != null) {
				try {
					DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(builder, true);
				}
				catch (final DocumentBuilderPoolException e) {
					throw new ParserConfigurationException();
				}
			}
		}

		return returnedDocument;
	}

	/**
	 * Creates an <strong>XML element</strong> and adds it to <code>parentNode</code>.
	 * 
	 * @param elementName the element's name to create
	 * @param elementValue the element's value to create
	 * @param ownerDocument the owner {@link Document}
	 * @param parentNode the parent {@link Node}
	 */
	public static Element createXMLElement(final String elementName, final String elementValue, final Document ownerDocument,
			final Node parentNode) {
		final Element xmlElement = ownerDocument.createElement(elementName);
		xmlElement.hasChildNodes();
		// A null value leaves the element without a text child.
		if (elementValue != null) {
			xmlElement.setTextContent(elementValue);
		}
		parentNode.appendChild(xmlElement);
		return xmlElement;
	}

	/**
	 * Creates an <strong>XML element</strong> and adds it to <code>parentNode</code>.
	 * 
	 * @param elementName the element's name to create
	 * @param elementValue the element's value to create
	 * @param ownerDocument the owner {@link Document}
	 * @param parentNode the parent {@link Node}
	 * @param namespaceUri the namespace concerned by this element
	 */
	public static Element createXMLElement(final String elementName, final String elementValue, final Document ownerDocument,
			final Node parentNode, final String namespaceUri) {
		// elementName may be qualified, e.g. "p:item"; a prefix together with a null namespaceUri
		// throws NAMESPACE_ERR.
		final Element xmlElement = ownerDocument.createElementNS(namespaceUri, elementName);
		xmlElement.hasChildNodes();
		xmlElement.setTextContent(elementValue);
		parentNode.appendChild(xmlElement);
		return xmlElement;
	}

	/**
	 * Returns the declared value of the attribute named <code>attributeName</code> of the element <code>node</code>.
	 * If no value has been explicitly assigned to this attribute, but a default value has been specified in the DTD (or schema) for
	 * this attribute, then the default value is returned. If no value for this attribute has been explicitly set or defaulted, and no
	 * default value has been defined by the partial content model for this attribute, then <code>null</code> is returned
	 * 
	 * @param node the element
	 * @param attributeName the qualified name of the attribute to get
	 * @return the value of the attribute, <code>null</code> otherwise
	 */
	public static String getAttribute(final Node node, final String attributeName) {
		// Only elements have attributes; for other node types this is null and the method returns
		// null.
		final NamedNodeMap attributes = node.getAttributes();
		if (attributes == null) {
			return null;
		}
		// Matched on the full name, so a prefixed attribute must be asked for as "xsi:type", not
		// "type".
		final Node attributeNode = attributes.getNamedItem(attributeName);
		if (attributeNode == null) {
			return null;
		}
		return attributeNode.getNodeValue();
	}

	/**
	 * Return the first child node whose name is <code>childName</code>.
	 * 
	 * @param node the parent node from where the child is searched. 
	 * @param childName the name of the child. 
	 * @return the first child with the specified name, <code>null</code> if none.
	 */
	public static Node getChildNode(final Node node, final String childName) {
		// Only direct children are searched, matched on getNodeName, which includes any prefix:
		// "ns:item" does not match "item". Text children are named "#text".
		final NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			final Node childNode = childNodes.item(i);
			if (childNode.getNodeName().equals(childName)) {
				return childNode;
			}
		}

		return null;
	}

	/**
	 * Get a List of child nodes
	 * 
	 * @param node the parent node from where the children are searched.
	 * @param childName the node's name to return
	 * @return the {@link List} of children matching <code>childName</code>
	 */
	public static List<Node> getChildNodes(final Node node, final String childName) {
		// Returns an empty list, never null, when no child matches; order follows the document.
		final List<Node> childList = new ArrayList<Node>();
		final NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			final Node childNode = childNodes.item(i);
			if (childNode.getNodeName().equals(childName)) {
				childList.add(childNode);
			}
		}
		return childList;
	}

	/**
	 * Gets the first element child.
	 * 
	 * @param node the node from where the first element child is searched
	 * @return the first element child of the specified node, <code>null</code> if none
	 */
	public static Element getFirstElementChild(final Element node) {
		// skip anything that is not an element
		for (Node childNode = node.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
			// is it an Element?
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				// An element holding only text yields null.
				return (Element) childNode;
			}
		}
		// no first element child
		return null;
	}

	/**
	 * Remove the xml declaration from an input xml
	 * 
	 * @param xmlInput the xml string corresponding to the xml file
	 * @return a xml string without xml declaration
	 */
	public static String removeXmlDeclaration(final String xmlInput) {
		// The input must contain "?>"; otherwise split yields one part and output[1] throws
		// ArrayIndexOutOfBoundsException. Example: "<?xml version=\"1.0\"?>\n<a/>" gives "<a/>".
		final String[] output = xmlInput.split("\\?>", 2);
		return output[1].trim();
	}

}
