/*
 * Static helpers that parse XML from files, streams and strings into DOM documents, write
 * documents or nodes back out as indented UTF-8 text, and query, prune and build DOM trees with
 * XPath. Every parse creates its own factory and builder, so calls share no state. Higher-level
 * routines chain the primitives: cleanRevisionsTags runs checkAndDeleteEmptyTags for each revision
 * kind before it decides on the parent node. The two MSN updaters parse a string, rewrite matching
 * values through updateNodeListToXDigits and formatMsn, then serialize the document again.
 */
package com.briviza.fodm.services.utils;

import com.briviza.fodm.services.exceptions.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * All members are static, and the only fields are constants, so the class holds no instance state.
 */
public class XmlUtils {

    /**
     * These tag names drive cleanRevisionsTags: the three kind-specific names are passed to
     * checkAndDeleteEmptyTags, and revisionsTag is appended to the /productmdata and /dumdata root
     * paths.
     */
    private static final String revisionsTag        = "revisions";
    private static final String mdataRevisionsTag   = "mdata-revisions";
    private static final String effectRevisionsTag  = "effect-revisions"; 
    private static final String contentRevisionsTag = "content-revisions"; 
    
	/**
	 * Build an XML DOM instance based on the input parameter
	 * @param xmlFile
	 * @return
	 * @throws Exception
	 */
	public static Document getDocumentFromFile(File xmlFile) throws Exception {
		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These three features stop the parser from loading the external DTD and from
			// resolving external general or parameter entities. setFeature throws
			// ParserConfigurationException when the installed parser does not recognise a feature
			// name.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(xmlFile);
		} catch (ParserConfigurationException e) {
			// Each catch rethrows the same exception unchanged, so callers receive the parser's
			// own ParserConfigurationException, SAXException or IOException.
			throw e;
		} catch (SAXException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return document;
	}
	public static Document getDocumentFromFile(File xmlFile, EntityResolver resolver) throws Exception {
        Document document = null;
		try {
			// This overload keeps the factory defaults and routes every external entity lookup to
			// the given resolver. Whatever the resolver returns decides what the parser reads, and
			// a null return lets the parser open the system id itself.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(resolver);
			document = builder.parse(xmlFile);
		} catch (ParserConfigurationException e) {
			throw e;
		} catch (SAXException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return document;
	}

	/**
	 * build the dom instance based on the InputStream
	 * @param xmlFile
	 * @return
	 * @throws Exception
	 */
	public static Document getDocumentFromInputStream(InputStream xmlFile) throws Exception {
		Document document = null;
		try {
			// Uses the same configuration as the File overload; only the input source differs.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(xmlFile);
		} catch (ParserConfigurationException e) {
			throw e;
		} catch (SAXException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return document;
	}
	
	/**
	 * Build the Dom instance from streaming inputs, without validation. Any entity whose system id
	 * contains "dtd" is resolved as empty content, so the DTD files are not looked up nor read.
	 * @param xmlFile
	 * @return
	 * @throws Exception
	 */
	public static Document getDocumentFromInputStreamIgnoringDtd(InputStream xmlFile) throws Exception {
		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With validation off, the DTD is never used to check the document's structure.
			factory.setValidating(false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The resolver is a second guard. If an external entity is still requested, it answers
			// with empty input; otherwise it returns null so the parser resolves the entity
			// normally.
			builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                    // The match is a case-sensitive substring test, e.g. DTD/productmdata-exch.dtd
                    // contains dtd in its extension and resolves to no declarations at all.
                    if(systemId.contains("dtd")) {
                        return new InputSource(new StringReader(""));
                    }
                    return null;
                }
            });
			document = builder.parse(xmlFile);
		} catch (ParserConfigurationException e) {
			throw e;
		} catch (SAXException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return document;
	}

	/**
	 * Save a DOM instance into an XML file
	 * @param doc
	 * @param outFile
	 * @return
	 */
	public static boolean saveDocumentIntoFile(Document doc, File outFile, Map<String, String> outputProperties) throws Exception {
		// The method either returns true after the transform completes or throws; none of the
		// catch blocks turns a failure into a false result.
		boolean isSaved = false;
		try {
		    // Setting the standalone flag changes the caller's document itself, not a copy.
		    doc.setXmlStandalone(true);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Caller properties are applied after the two defaults, so they can override encoding
			// or indent. A null map leaves only the defaults.
			if (outputProperties != null) {
				for (String key : outputProperties.keySet()) {
					transformer.setOutputProperty(key, outputProperties.get(key));
				}
			}
			// A StreamResult built on a File makes the transformer write to that path, creating or
			// replacing the file.
			Result output = new StreamResult(outFile);
			Source input = new DOMSource(doc);
			transformer.transform(input, output);
			isSaved = true;
		} catch (TransformerConfigurationException e) {
			throw e;
		} catch (TransformerFactoryConfigurationError e) {
			throw e;
		} catch (TransformerException e) {
			throw e;
		}
		return isSaved;
	}

	/**
	 * Build the Dom instance from string inputs
	 * @param xmlString
	 * @return
	 * @throws Exception
	 */
	public static Document getDocumentFromString(String xmlString) throws Exception {
		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The string is encoded to UTF-8 bytes before parsing, so it should either declare
			// UTF-8 or declare no encoding. A null string fails here with NullPointerException.
			InputStream is = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			document = builder.parse(is);
		} catch (ParserConfigurationException e) {
			throw e;
		} catch (SAXException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return document;
	}

	/**
	 * Build the xml as a string from the DOM object
	 * @param doc
	 * @return
	 * @throws TransformerException
	 * @throws TransformerConfigurationException
	 */
	public static String getXmlStringFromDocument(Document doc) throws Exception {
		String result = null;
		// The whole document, XML declaration included, is written into an in-memory StringWriter.
		// A normal return always carries that text.
		DOMSource domSource = new DOMSource(doc);
		StringWriter writer = new StringWriter();
		StreamResult resultStream = new StreamResult(writer);
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
		    // As in saveDocumentIntoFile, the standalone flag is set on the caller's document.
		    doc.setXmlStandalone(true);
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(domSource, resultStream);
			result = writer.toString();
		} catch (TransformerConfigurationException e) {
			throw e;
		} catch (TransformerException e) {
			throw e;
		}

		return result;
	}
	
	/**
	 * Unescape the text of the highlight element, then serialize the element again so the text is properly escaped
	 */
	public static String escapeXmlCharInHighlight(String highlightXmlString) throws Exception {
        // The root name is everything between the first < and the first >, so the input must be a
        // single element with no attributes and no XML declaration. For example, <highlight>a
        // &amp;lt; b</highlight> yields highlight.
        String       highlightRoot     = highlightXmlString.substring(highlightXmlString.indexOf("<") + 1, highlightXmlString.indexOf(">"));
        // The text is everything between the first > and the last <, so any nested markup is kept
        // as raw characters of the text.
        String       highlightText     = highlightXmlString.substring(highlightXmlString.indexOf(">") + 1, highlightXmlString.lastIndexOf("<"));

        // &amp; is replaced last, so one level of escaping is removed. For example, &amp;lt; does
        // not contain &lt;, survives the first two replaces, and ends as &lt; rather than <.
        highlightText = highlightText.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        Document     document = XmlUtils.createNewDocument();
        Element      root     = document.createElement(highlightRoot);
        Text         textNode = document.createTextNode(highlightText);
        root.appendChild(textNode);
        // A text node stores its characters raw; nodeToString escapes markup characters again when
        // it writes the element, and it omits the XML declaration.
        return XmlUtils.nodeToString(root);
	}
	
	/**
     * unescape xml char in the parameter
     */
    public static String highlightText(String highlightString) {
        // Uses the same order as escapeXmlCharInHighlight, e.g. a &lt;b&gt; &amp; c becomes a <b>
        // & c. The result is not escaped again.
        String       highlightText = highlightString.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        return highlightText;
    }
	
	/**
	 * Build the xml as a string from the DOM object
	 * @param doc
	 * @return
	 * @throws TransformerException
	 * @throws TransformerConfigurationException
	 */
	public static String getXmlStringFromDocument(Document doc, String doctypeSystem, String doctypePublic) throws Exception {
		String result = null;
		DOMSource domSource = new DOMSource(doc);
		StringWriter writer = new StringWriter();
		StreamResult resultStream = new StreamResult(writer);
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
		    doc.setXmlStandalone(true);
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The two identifiers become the DOCTYPE written ahead of the root element;
			// updateMUToXdigitsMSN passes through the values its caller supplies.
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctypeSystem);
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctypePublic);
			transformer.transform(domSource, resultStream);
			result = writer.toString();
		} catch (TransformerConfigurationException e) {
			throw e;
		} catch (TransformerException e) {
			throw e;
		}

		return result;
	}

	/**
	 * Build the xml as a string from the DOM object
	 * @param doc
	 * @return
	 * @throws TransformerException
	 * @throws TransformerConfigurationException
	 */
	public static String getXmlStringFromDocument(Document doc, Map<String, String> outputProperties) throws Exception {
		String result = null;
		DOMSource domSource = new DOMSource(doc);
		StringWriter writer = new StringWriter();
		StreamResult resultStream = new StreamResult(writer);
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
		    doc.setXmlStandalone(true);
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Unlike saveDocumentIntoFile, this loop has no null check, so outputProperties must
			// be a map, even if empty. The default product metadata and link table builders use it
			// to add doctype-system and doctype-public.
			for (String key : outputProperties.keySet()) {
				transformer.setOutputProperty(key, outputProperties.get(key));
			}
			transformer.transform(domSource, resultStream);
			result = writer.toString();
		} catch (TransformerConfigurationException e) {
			throw e;
		} catch (TransformerException e) {
			throw e;
		}

		return result;
	}	
	
	
	
	public static String getXmlStringFromFile(File xmlFile) throws Exception {
		String result = null;
			// The file is parsed with external DTD and entity loading turned off, then written out
			// again. The text returned is therefore re-indented and declared as UTF-8, not a byte
			// copy of the file.
			Document doc = getDocumentFromFile(xmlFile);
			if (doc != null) {
				result = getXmlStringFromDocument(doc);
			}
		return result;
	}

	public static boolean saveStringIntoXmlFile(String xmlString, File outFile, Map<String, String> outputProperties) throws Exception {
		boolean isSaved = false;
			// Parsing happens first, so malformed input throws before the output file is opened.
			// The result flag comes straight from saveDocumentIntoFile.
			Document doc = getDocumentFromString(xmlString);
			if (doc != null) {
				isSaved = saveDocumentIntoFile(doc, outFile, outputProperties);
			}
		return isSaved;
	}

	public static Document createNewDocument() throws Exception {
		Document document = null;
		try {
			// No parsing takes place here, so the factory keeps its defaults. The new document is
			// empty and has no root element.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.newDocument();
		} catch (ParserConfigurationException e) {
			throw e;
		}
		return document;
	}

	public static void cleanProductEmptyTags(Document productDoc) throws Exception {

		 // The queries prune bottom-up: du-inv without du-sol, then group without du-inv, then psl
		 // with no du-inv, group or psl child. Removing du-inv elements can empty a group, and
		 // removing groups can empty a psl, so this order lets one sweep clear whole branches.
		 List<String> cleanQueries = new ArrayList<String>();;
		 cleanQueries.add("//du-inv[not(child::du-sol)]");
		 cleanQueries.add("//group[not(child::du-inv)]");
		 cleanQueries.add("//psl[not(child::du-inv)][not(child::group)][not(child::psl)]");
		
		 List<Node> nodes = null;
		 for (String query : cleanQueries) {
			 // With a document and a query only, this call resolves to the fixed-arity
			 // getNodes(Node, String). Java chooses overloads that need no varargs expansion
			 // first.
			 nodes = XmlUtils.getNodes(productDoc, query);
			 // Each query is re-run until it matches nothing, because removing a psl can leave its
			 // parent psl childless. For psl > psl > group > du-inv with no du-sol, the psl query
			 // removes the inner psl, then the outer one, then matches nothing.
			 while (nodes != null && !nodes.isEmpty()) {
				 for (Node node : nodes) {
					 node.getParentNode().removeChild(node);
				 }
				 nodes = XmlUtils.getNodes(productDoc, query);
			 }
		 }

	}
	
	/**
	 * This method delete the empty 'rev-marks' and 'highlights' tags, and then the empty parent node 'revisions' if there is no others remaining child.
	 * 
	 * @throws Exception
	 */
	public static Document cleanRevisionsTags(Document doc) throws Exception {
		XPathFactory xpathFactory = XPathFactory.newInstance();
		// Check root node and remove empty child nodes
		boolean isMdataRevisionsEmpty   = checkAndDeleteEmptyTags(doc, mdataRevisionsTag);
		boolean isEffectRevisionsEmpty  = checkAndDeleteEmptyTags(doc, effectRevisionsTag);
		boolean isContentRevisionsEmpty = checkAndDeleteEmptyTags(doc, contentRevisionsTag);
		
		// The shared revisions parent is removed only when all three kinds report removed or
		// absent. It is looked for directly under /productmdata and then under /dumdata; if it is
		// under neither, the document is left as is.
		if (isMdataRevisionsEmpty && isEffectRevisionsEmpty && isContentRevisionsEmpty) {
			// Prepare the XPath expression to run on the DU xml content
			XPathExpression  revmarksXpathExp   = xpathFactory.newXPath().compile("/productmdata/"+revisionsTag);
			// NODE returns the first match in document order, or null; the absolute path only
			// finds revisions as a direct child of that root element.
			Node             revisionsNode      = (Node) revmarksXpathExp.evaluate(doc, XPathConstants.NODE);
	
			if (revisionsNode != null)  {
				// Remove 'revisions' node
				revisionsNode.getParentNode().removeChild(revisionsNode);
			} else {
				// If 'revisions' node doesn't exist under '/productmdata', we search under '/dumdata' node
				revmarksXpathExp    = xpathFactory.newXPath().compile("/dumdata/"+revisionsTag);
				revisionsNode       = (Node) revmarksXpathExp.evaluate(doc, XPathConstants.NODE);
				if (revisionsNode != null) {
					// Remove 'revisions' node
					revisionsNode.getParentNode().removeChild(revisionsNode);
				} 
			}
		}
		// The same instance that was passed in is returned, modified in place.
		return doc;
	}
	
	/**
	 * Delete the whitespace-only text nodes
	 * @param doc
	 * @return
	 * @throws Exception
	 */
	public static Document cleanSpaces(Document doc) throws Exception {
		XPathFactory  xpathFactory = XPathFactory.newInstance();
		// XPath to find empty text nodes.
		XPathExpression  xpathExp     = xpathFactory.newXPath().compile("//text()[normalize-space(.) = '']");
		NodeList         emptyTextNodes = (NodeList) xpathExp.evaluate(doc, XPathConstants.NODESET);

		// Remove each empty text node from document.
		for (int i = 0; i < emptyTextNodes.getLength(); i++) {
			Node      emptyTextNode = emptyTextNodes.item(i);
			// Every selected text node has an element parent, so getParentNode is not null here.
			emptyTextNode.getParentNode().removeChild(emptyTextNode);
		}
		return doc;
	}

	/**
	 * Delete the empty 'rev-marks' and 'highlights' tags for tag revisions (mdata-revisions, content-revisions or effect-revisions),
	 * and then the revision tag itself if both of them are gone.
	 * 
	 * @param doc: DOM DU xml
	 * @param revision: can be 'mdata-revisions', 'content-revisions', 'effect-revisions'
	 * @return true if the revision tag was removed or doesn't exist
	 * @throws Exception 
	 */
	public static boolean checkAndDeleteEmptyTags(Document doc, String revision) throws Exception {
		XPathFactory     xpathFactory           = XPathFactory.newInstance();
		boolean          isRevmarksDeleted      = false;
		boolean          isHighlightsDeleted    = false;
		boolean          isRevisionsDeleted       = false;
		Node             highlightsNode         = null;

		// Create the XPath expression to find the rev-marks node linked with the revision stated (mdata-revisions, content-revisions, effect-revisions)
		XPathExpression  revmarksXpathExp  = xpathFactory.newXPath().compile("//"+revision+"/rev-marks");
		// Because of the // prefix, the match can be anywhere in the document, and NODE takes only
		// the first rev-marks under the first matching revision. Later duplicates are not
		// examined.
		Node             revmarksNode      = (Node) revmarksXpathExp.evaluate(doc, XPathConstants.NODE);
		
		// Delete empty 'rev-marks' tags
		if(revmarksNode!=null) {
			// rev-marks counts as empty when it has no children or no direct child named rev. So
			// whitespace-only content, e.g. <rev-marks> </rev-marks>, is removed.
			if(!revmarksNode.hasChildNodes() || !containsNode(revmarksNode,"rev")) {
				// Remove the empty 'rev-marks' element
				revmarksNode.getParentNode().removeChild(revmarksNode);
				// An absent rev-marks is treated the same as a removed one, so the revision
				// element can still be dropped.
				isRevmarksDeleted = true;
			}
		} else {
			// The 'rev-marks' tag doesn't exist
			isRevmarksDeleted = true;
		}
		
		// Create the XPath expression to find the highlights node
		XPathExpression  highlightsXpathExp = xpathFactory.newXPath().compile("//"+revision+"/highlights");
		highlightsNode = (Node) highlightsXpathExp.evaluate(doc, XPathConstants.NODE);
		
		// The highlights check follows the same rules as rev-marks, with highlight as the child
		// name it requires.
		if(highlightsNode!=null) {
			// Delete empty 'highlights' tags
			if(!highlightsNode.hasChildNodes() || !containsNode(highlightsNode,"highlight")) {			
				// Remove the empty 'highlights' element
				highlightsNode.getParentNode().removeChild(highlightsNode);
				isHighlightsDeleted = true;
			}
		} else {
			// The 'highlights' tag doesn't exist
			isHighlightsDeleted = true;
		}
		
		// The revision element is removed whenever both rev-marks and highlights are gone or were
		// never there, whatever other children it has.
		if(isRevmarksDeleted && isHighlightsDeleted) {
			// Create the XPath expression to find the specific node (mdata-revisions, content-revisions or effect-revisions)
			XPathExpression  revisionsXpathExp  = xpathFactory.newXPath().compile("//"+revision);
			// This again takes the first element with that name anywhere in the document.
			Node             revisionsNode      = (Node) revisionsXpathExp.evaluate(doc, XPathConstants.NODE);
			
			if(revisionsNode!=null) {
				// Delete empty nodes (mdata-revisions, content-revisions or effect-revisions)
				revisionsNode.getParentNode().removeChild(revisionsNode);
				isRevisionsDeleted = true;
			} else {
				// Set the exit code as true anyway
				isRevisionsDeleted = true;
			}
		} 
		
		// The result is true when the revision element was removed or is absent. It is false only
		// when a rev-marks or highlights child survived.
		return isRevisionsDeleted;
	}
	
	/**
	 * Allow to find if a node contains a direct child node with a specified name
	 * @param parentNode
	 * @param containedNodeName
	 * @return
	 */
	public static boolean containsNode (Node parentNode, String containedNodeName) {
		// Only direct children are compared, by node name, so a deeper rev does not count. Text
		// nodes are named #text and never equal an element name.
		NodeList  children = parentNode.getChildNodes();
		
		for(int i=0;i<children.getLength();i++) {
			Node child = children.item(i);
			if(containedNodeName.equals(child.getNodeName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * find a child element of a node given its name
	 * @param node
	 * @param elementName
	 * @return
	 */
	public static Element getNamedChild(Element node, String elementName) {
	    
	    // A null node, or a null or empty name, returns null instead of throwing.
	    if (node == null) {
	        return null;
	    }
	    if (elementName == null || elementName.isEmpty()) {
	        return null;
	    }
	    NodeList  children = node.getChildNodes();
	    Node      child    = null;
	    
	    // Returns the first element child whose tag name is exactly elementName, skipping text and
	    // comments. The length is read once, which is fine because nothing is removed during the
	    // loop.
	    for (int i = 0 , n = children.getLength(); i < n; i++) {
	        child = children.item(i);
	        if (Node.ELEMENT_NODE == child.getNodeType() && child.getNodeName().equals(elementName)) {
	            return (Element) child;
	        }
	    }
	    
	    return null;
	} 
	
    public static Node getNode(Node node, String query, Object... params) throws Exception {
        XPathFactory  xpathFactory = XPathFactory.newInstance();
        XPath         xpath        = xpathFactory.newXPath();
        Node          nodeResult   = null;

        try {
            // With parameters, the query first goes through MessageFormat. For example,
            // //du[@code=''{0}''] with X1 becomes //du[@code='X1']; quotes must be doubled, and a
            // number such as 1234 may come out as 1,234 under locale grouping. Without parameters
            // the query is used untouched, and the result is the first match or null.
            nodeResult = (Node) xpath.evaluate((params.length == 0 ? query : MessageFormat.format(query, params)), node, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            throw e;
        }
        return nodeResult;
    }
    
	public static List<Node> getNodes(Document doc, String query, Object... params) throws Exception {
		XPathFactory  xpathFactory = XPathFactory.newInstance();
		XPath         xpath        = xpathFactory.newXPath();
		NodeList      nodes        = null;
		List<Node>    nodeList     = new ArrayList<Node>();

		try {
			// The MessageFormat rules are the same as in getNode. A two-argument call with a
			// Document resolves to the fixed-arity overload instead, so its query is never
			// formatted.
			nodes = (NodeList) xpath.evaluate((params.length == 0 ? query : MessageFormat.format(query, params)), doc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw e;
		}

		// The matches are copied into a new ArrayList, so callers can detach nodes while
		// iterating. No match gives an empty list, never null.
		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				nodeList.add(node);
			}
			return nodeList;
		} else {
			return nodeList;
		}
	}
	
	public static Element getFirstChildElement(Node node) {
	    Node firstChild = node.getFirstChild();
	    // Skips text, comment and other non-element siblings. The result is null when the node has
	    // no element child.
	    while (firstChild != null && firstChild.getNodeType() != Element.ELEMENT_NODE) {
	        firstChild = firstChild.getNextSibling();
	    }
	    return (Element) firstChild;
	}
	
	public static List<Element> getChildrenElement(Node node) {
	    // Only direct element children are collected, in document order; with none, the list is
	    // new and empty.
	    final List<Element> elements = new ArrayList<>();
	    NodeList children = node.getChildNodes();
	    for (int i = 0; i < children.getLength(); i++) {
	        final Node child = children.item(i);
	        if (child.getNodeType() == Element.ELEMENT_NODE) {
	            elements.add((Element) child);
	        }
	    }
	    return elements;
	}
	
	
	/**
	 * Get elemnt node list which respect the xpath expression
	 * @param nodeToEvaluate
	 * @param query
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static List<Element> getElements(Node nodeToEvaluate, String query, Object... params) throws Exception {
	    // A null node or null query returns Collections.emptyList(), which is immutable, so
	    // callers must not add to it.
	    if (nodeToEvaluate == null || query == null) return Collections.emptyList();
        try {
            XPath         xpath = XPathFactory.newInstance().newXPath();
            final String  request = (params.length == 0 ? query : MessageFormat.format(query, params));
            final NodeList  nodes        = (NodeList) xpath.evaluate(request, nodeToEvaluate, XPathConstants.NODESET);
            if (nodes == null) return Collections.emptyList();
            final List<Element>    nodeList = new ArrayList<>();
            Node                   node     = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                node = nodes.item(i);
                // Attributes or text nodes selected by the query are dropped, e.g. //a/@href
                // yields an empty list.
                if (node.getNodeType() == Element.ELEMENT_NODE) {
                    nodeList.add((Element) node);
                }
            }
            return nodeList;
        } catch (XPathExpressionException e) {
            throw e;
        }
	}

	public static List<Node> getNodes(Node nodeToEvaluate, String query) throws Exception {
		XPathFactory  xpathFactory = XPathFactory.newInstance();
		XPath         xpath        = xpathFactory.newXPath();
		NodeList      nodes        = null;
		List<Node>    nodeList     = new ArrayList<Node>();

		try {
			// Unlike the varargs overload, the query text is used exactly as given, single quotes
			// and braces included, and evaluation is relative to any node. Otherwise it behaves
			// the same.
			nodes = (NodeList) xpath.evaluate(query, nodeToEvaluate, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw e;
		}

		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				nodeList.add(node);
			}
			return nodeList;
		} else {
			return nodeList;
		}
	}

	/**
	 * Search the node value given its path query
	 * @param document
	 * @param query
	 * @return
	 * @throws Exception
	 */
	public static String getNodeValue(Document document, String query) throws Exception {
		XPathFactory  xpf          = XPathFactory.newInstance();
		XPath         xPath        = xpf.newXPath();
		XPathExpression xp         = xPath.compile(query);
		// All matches are collected, but only the first is read.
		NodeList        nodes      = (NodeList) xp.evaluate(document, XPathConstants.NODESET);
		
		if (nodes.getLength() == 0) {
			return null;
		} else {
			// getNodeValue gives the text of an attribute or text node, but null for an element.
			// Queries should therefore end in /@name or /text(); no match also gives null.
			return nodes.item(0).getNodeValue();
		}
	}

    /**
     * Append a list of under a specific parent node
     * @param parentNode
     * @param childrenNodes
     * @throws Exception
     */
    public static Node addNodes(Node parentNode, List<Node> childrenNodes) throws Exception {
        for (Node node : childrenNodes) {
            // appendChild moves the node: a node that already has a parent is detached from it
            // first. A node owned by another document makes appendChild throw, so every node must
            // belong to parentNode's document.
            parentNode.appendChild(node);
        }
        return parentNode;
    }

    public static void removeChildren(Node node) {
        if (node == null) return;
        NodeList  children = node.getChildNodes();
        // The loop runs backwards because the child list is live. Going forward over a, b, c would
        // remove a, then c at index 1, and leave b.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            node.removeChild(children.item(i));
        }
    }
    
    /**
     * Remove specific node from the DOM Document using xPath
     * @param doc
     * @param queryNodeToRemove
     * @return
     * @throws Exception
     */
    public static Node removeNode(Document doc, String queryNodeToRemove) throws Exception {
        // Only the first match is removed, and the query is not run through MessageFormat. The
        // former parent is returned, or null when nothing matched.
        Node nodeToRemove = getNode(doc, queryNodeToRemove);
        if (nodeToRemove == null) return null;
        
        Node      nodeParent  = nodeToRemove.getParentNode();
        nodeParent.removeChild(nodeToRemove);
        return nodeParent;
    }

    /**
     * Remove multiple nodes from the DOM Document using xPath
     * @param doc
     * @param queryNodesToRemove
     * @return
     * @throws Exception
     */
	public static Node removeNodes(Document doc, String queryNodesToRemove) throws Exception {
		// This resolves to getNodes(Node, String), so the query is used verbatim.
		List<Node>  nodesToRemove = getNodes(doc, queryNodesToRemove);
		Node        nodeParent    = null;

		for (Node nodeToRemove : nodesToRemove) {
			nodeParent = nodeToRemove.getParentNode();
			// Attribute nodes have no parent, so any attributes the query selects are skipped. The
			// value returned is the parent of the last node removed, or null when nothing matched.
			if (nodeParent != null) {
				nodeToRemove = nodeParent.removeChild(nodeToRemove);
			}
		}
		return nodeParent;
	}

	public static String nodeToString(Node node) throws Exception {
		StringWriter  sw = new StringWriter();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// The declaration is omitted, so an element serializes as its own indented markup
			// only.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(node), new StreamResult(sw));
		} catch (TransformerException te) {
			throw te;
		}
		return sw.toString();
	}
	
	public static Date convertXmlToDate(String strDate) throws Exception {
		// A new formatter is built on every call because SimpleDateFormat is not thread-safe. The
		// pattern has no zone, so the text is read in the JVM's default time zone.
		SimpleDateFormat  sdf   = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date              date  = null;  
		try {
			// parse reads only the leading text that matches, so trailing fractional seconds or a
			// zone suffix are ignored. Text that cannot be parsed prints a stack trace and yields
			// null instead of throwing.
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String convertDateToXml(Date date) throws Exception {
		// Uses the same zone-free pattern and default time zone as convertXmlToDate, so the two
		// methods round-trip to the second.
		SimpleDateFormat  sdf      = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return sdf.format(date);  
	}
	
	public static String createDefaultProductMdata(String code, Date revdate, Date prevRevdate, boolean mustBeApproved, boolean majorEvent) throws Exception{
		Document doc = XmlUtils.createNewDocument();
		
		// create productmdata node
		Element productMdataNode = doc.createElement("productmdata");
		// Attribute values are plain text; the booleans become the strings true or false.
		productMdataNode.setAttribute("code", code);
		productMdataNode.setAttribute("revdate", convertDateToXml(revdate));
		// prev-revdate is written only when a previous date is given.
		if (prevRevdate != null) {
			productMdataNode.setAttribute("prev-revdate", convertDateToXml(prevRevdate));
		}
		productMdataNode.setAttribute("must-be-approved", Boolean.toString(mustBeApproved));
		productMdataNode.setAttribute("major-event", Boolean.toString(majorEvent));
		
		// create aat node
		Element aat = doc.createElement("aat");
		productMdataNode.appendChild(aat);
		doc.appendChild(productMdataNode);
		
		Map<String, String> outputProperties = new HashMap<String, String>();
		// These keys are the string values of OutputKeys.DOCTYPE_SYSTEM and
		// OutputKeys.DOCTYPE_PUBLIC, so the serialized text starts with a DOCTYPE that names the
		// product metadata DTD.
		outputProperties.put("doctype-system", "DTD/productmdata-exch.dtd");
		outputProperties.put("doctype-public", "-//AIRBUS OPS//DTD PRODUCTMDATA_EXCH-VER10.0//EN");
		
		return XmlUtils.getXmlStringFromDocument(doc, outputProperties);
	}
	
	public static String createDefaultDulinktable() throws Exception{
		Document doc = XmlUtils.createNewDocument();
		
		// create dulinktable node
		Element dulinkNode = doc.createElement("dulinktable");
		// The result is an empty dulinktable root, serialized with its own DOCTYPE through the map
		// overload.
		doc.appendChild(dulinkNode);
		
		Map<String, String> outputProperties = new HashMap<String, String>();
		outputProperties.put("doctype-system", "DTD/dulinktable-exch.dtd");
		outputProperties.put("doctype-public", "-//AIRBUS OPS//DTD DULINKTABLE_EXCH-VER10.0//EN");
		
		return XmlUtils.getXmlStringFromDocument(doc, outputProperties);
	}
	
	public static String getRelativePath(String firstPath, String secondPath) throws IOException {
        // Both paths are split on / and treated as directories. For a/b/c and a/d/e the first
        // mismatch is at index 1, so the result is ../../d/e.
        String[] parentPathDirs = firstPath.split("/"); 
        String[] pathDirs = secondPath.split("/");

        int len = Math.min(parentPathDirs.length, pathDirs.length);

        int start = 0;
        // The comparison stops at the shorter length. A leading / gives an empty first component
        // in both arrays, and those match.
        while (start < len && parentPathDirs[start].equals(pathDirs[start])) {
                start++;
        }
        
        StringBuffer newPath1 = new StringBuffer();
        // Each remaining component of the first path adds one ../. When the first path is fully
        // shared, ./ is written instead, e.g. a and a/b give ./b.
        if (start < parentPathDirs.length) {
                for (int i = start; i < parentPathDirs.length; i++) {
                        newPath1.append("..").append("/");
                }
                
        } else {
                newPath1.append('.').append("/");
        }

        if (start < pathDirs.length) {
                for (int i = start; i < pathDirs.length; i++) {
                        newPath1.append(pathDirs[i]);
                        if (i+1 < pathDirs.length) {
                        	newPath1.append("/");
                        }
                }
        } else {
                // When the second path has nothing left, the trailing slash is dropped, so
                // identical paths give . and a/b with a gives ...
                newPath1.deleteCharAt(newPath1.length()-1);
        }
        
        return newPath1.toString();
	}
	
	/**
	 * Check if the solution attributes is linear or not
	 * @param solMetadata
	 * @return
	 */
	public static boolean isSolutionLinear(String solMetadata) {
		boolean solLinear = false;
		
		try {
			// Parses the solution metadata and reads the linear attribute of the first dumdata
			// element.
			Document   dumData = XmlUtils.getDocumentFromString(solMetadata);
			Node       dumdataNode = XmlUtils.getNode(dumData, "//dumdata");
			Node       linear = dumdataNode.getAttributes().getNamedItem("linear");
			
			// Boolean.valueOf returns true only for true in any letter case. A missing attribute,
			// unparsable XML or no dumdata element all give false, with the stack trace printed.
			if (linear != null)
				solLinear = Boolean.valueOf(linear.getNodeValue());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return solLinear;
		
	}



	
	public static String updateToXdigitsMSN(String productMetadata, int updatedNumberOfDigits) throws ServiceException {
        String       updatedString = "";
		XPathFactory xpathFactory  = XPathFactory.newInstance();
		
		try {
		    Document        doc          = XmlUtils.getDocumentFromString(productMetadata);
	        // STRING returns the string value of the first match, so these are the first dumdata
	        // code and the first aircraft-item msn. Either is empty text when absent.
	        String          duInvariant  = (String) xpathFactory.newXPath().evaluate("//dumdata/@code", doc, XPathConstants.STRING);
	        String          msn          = (String) xpathFactory.newXPath().evaluate("//aircraft-item/@msn", doc, XPathConstants.STRING);
	        
	        // The current digit count is the length of that first msn, e.g. 0123 gives 4. Every
	        // other msn in the document is expected to have the same length.
	        int actualNumberOfDigits = msn.length();
	        //////for msn attribute of aircraft-item tag
	        NodeList   aircraftItems = (NodeList) xpathFactory.newXPath().evaluate("//aircraft-item/@msn", doc, XPathConstants.NODESET);
	        // The msn attribute nodes are selected directly, so setTextContent replaces the
	        // attribute value.
	        updateNodeListToXDigits(aircraftItems, actualNumberOfDigits, updatedNumberOfDigits, false, duInvariant);
	        
	        //////for aircraft-range tag : it can have many msn in the same string
	        NodeList  aircraftRanges = (NodeList) xpathFactory.newXPath().evaluate("//aircraft-range", doc, XPathConstants.NODESET);
	        // A range element can hold several space-separated values, so the range parser handles
	        // it.
	        updateNodeListToXDigits(aircraftRanges, actualNumberOfDigits, updatedNumberOfDigits, true, duInvariant);
	        
	      //////for msn in msn tag under msnadd tag
	        NodeList   msnAdds     = (NodeList) xpathFactory.newXPath().evaluate("//msnadd/msn", doc, XPathConstants.NODESET);
            updateNodeListToXDigits(msnAdds, actualNumberOfDigits, updatedNumberOfDigits, false, duInvariant);
	        
	      //////for msn in msn tag under msndel tag
	        NodeList   msnDels     = (NodeList) xpathFactory.newXPath().evaluate("//msndel/msn", doc, XPathConstants.NODESET);
            updateNodeListToXDigits(msnDels, actualNumberOfDigits, updatedNumberOfDigits, false, duInvariant);
	        
            
            //////for revision mark, update revision for msn in path
            updateRevisionMarkMsnDigits(doc, actualNumberOfDigits, updatedNumberOfDigits);
            
            // The document is serialized without DOCTYPE properties and with the standalone flag
            // set.
            updatedString = XmlUtils.getXmlStringFromDocument(doc);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			throw new ServiceException("The manual cannot be updated in " 
										+ updatedNumberOfDigits + " digits "
										+ " because" + e.getMessage());
		} catch (TransformerConfigurationException e) {
            e.printStackTrace();
            throw new ServiceException("The manual cannot be updated in " 
                    + updatedNumberOfDigits + " digits "
                    + " because" + e.getMessage());
        } catch (TransformerException e) {
	        e.printStackTrace();
	         throw new ServiceException("The manual cannot be updated in " 
	                                    + updatedNumberOfDigits + " digits "
	                                    + " because" + e.getMessage());
	    } catch (Exception e) {
            // Every failure is rethrown as a new ServiceException that carries the target digit
            // count and the cause's message. This includes a NumberFormatException from a
            // non-numeric msn and a ServiceException from a bad range.
            e.printStackTrace();
             throw new ServiceException("The manual cannot be updated in " 
                                        + updatedNumberOfDigits + " digits "
                                        + " because" + e.getMessage());
        }
		
		
		
		return updatedString;
	}
	
	/**
	 * Reformat each msn of the node list to the requested number of digits
	 */
	private static void updateNodeListToXDigits (NodeList nodeList, int actualNumberOfDigits, int updatedNumberOfDigits, boolean isAicraftRange, String invariant) throws ServiceException{
	    // Equal counts mean nothing changes, so values are left as they are even if some have
	    // another length.
	    if (actualNumberOfDigits == updatedNumberOfDigits) {
	            return;
	    }
	    
	    for (int i = 0; i<nodeList.getLength(); i++) {
	        Node    elementTextNode = nodeList.item(i);
            String  updatedContent  = "";
            
            if (isAicraftRange) {
                updatedContent = updateMsnInXDigitsForAircraftRange(elementTextNode, 
                                                                     actualNumberOfDigits, 
                                                                     updatedNumberOfDigits, 
                                                                     invariant);
            } else {
                // formatMsn parses the whole text as an int, so whitespace or letters around the
                // number raise NumberFormatException.
                updatedContent = formatMsn(elementTextNode.getTextContent(), updatedNumberOfDigits);
            }
            
            // On an attribute this sets its value. On an element it replaces all children with one
            // text node.
            elementTextNode.setTextContent(updatedContent);
	    }
        
	}
	
	/**
	 * Reformat the msns of an aircraft range; an entry of twice the actual length holds two msns
	 */
	private static String updateMsnInXDigitsForAircraftRange(Node aircraftRange, 
																	 int actualNumberOfDigits, 
																	 int updatedNumberOfDigits, 
																	 String invariant) throws ServiceException {

        String aircraftRangeContent = aircraftRange.getTextContent();
        // Tabs, carriage returns and line feeds are deleted, not turned into spaces. For example,
        // 0012, a newline and 0034 become 00120034, which is then split as a double-length entry.
        aircraftRangeContent = aircraftRangeContent.replaceAll("\t", "").replaceAll("\r", "").replace("\n", "");
        String aircraftRangeUpdated = "";
        
        // The split is on a single space, so two spaces in a row produce an empty entry. That
        // keeps the spacing: 0012, two spaces, 0034 becomes 00012, two spaces, 00034 for 5 digits.
        List<String> msns = Arrays.asList(aircraftRangeContent.split(" "));
        boolean isFirstMsn = true;
        
        for (String msn : msns) {
            if (!isFirstMsn) {
                aircraftRangeUpdated = aircraftRangeUpdated + " ";
            } else {
                isFirstMsn = false;
            }
            
            // An entry of exactly the current length is one msn, e.g. 0012 going from 4 to 5
            // digits becomes 00012.
            if (msn.length() == actualNumberOfDigits) {
            	aircraftRangeUpdated = aircraftRangeUpdated + formatMsn(msn, updatedNumberOfDigits);
            } else if (msn.length() == actualNumberOfDigits*2) {
                // A double-length entry is two msns written together. 00120034 becomes 0001200034
                // for 5 digits, with no separator added between them.
                String msnOne = msn.substring(0, actualNumberOfDigits);
                String secondMsn = msn.substring(actualNumberOfDigits, msn.length());
                
                aircraftRangeUpdated = aircraftRangeUpdated + formatMsn(msnOne, updatedNumberOfDigits);
                aircraftRangeUpdated = aircraftRangeUpdated + formatMsn(secondMsn, updatedNumberOfDigits);
            } else if (!msn.equalsIgnoreCase("all") && !msn.equals(null) && !msn.isEmpty() && !msn.equals("")){
                throw new ServiceException("Impossible to parse Aircraft Range, wrong number of digits or undefine msn in DU Invariant : " 
                                                                        + invariant);
            }
            
            
        }
        return aircraftRangeUpdated;
    }

	public static String formatMsn(String msn, int numberOfDigits) {
		// parseInt drops leading zeros, so 0012 and 12 give the same result, and non-digit text
		// throws NumberFormatException.
		int decimalMsn = Integer.parseInt(msn);
		String decimalFormat = "";
		// The pattern is numberOfDigits zeros, e.g. 00000 for 5, which sets the minimum number of
		// integer digits.
		for (int i = 0; i< numberOfDigits; i++) {
			decimalFormat= decimalFormat +"0";
		}
		// DecimalFormat left-pads to that minimum, so 12 becomes 00012. A longer value is printed
		// in full, e.g. 123456 stays 123456 with 4.
		NumberFormat nf = new DecimalFormat(decimalFormat);
		return nf.format(decimalMsn);
	}
	
	public static String updateMUToXdigitsMSN(String metadata, String systemDocType, String publicDocType, int updatedNumberOfDigits) throws ServiceException{
        String       updatedString = "";
	    XPathFactory xpathFactory  = XPathFactory.newInstance();
        
        try {
            Document        doc          = XmlUtils.getDocumentFromString(metadata);
            String          duInvariant  = (String) xpathFactory.newXPath().evaluate("//dumdata/@code", doc, XPathConstants.STRING);
            // Here the current digit count comes from the len attribute of the first effect
            // element, not from an msn's length.
            String          actualNumberOfDigitsToString = (String) xpathFactory.newXPath().evaluate("//effect/@len", doc, XPathConstants.STRING);
            // A missing or non-numeric len makes parseInt throw; the catch below turns that into a
            // ServiceException.
            int             actualNumberOfDigits = Integer.parseInt(actualNumberOfDigitsToString);
            
            //set msn in aircraft-range for MSN applicability format
            NodeList  aircraftRanges = (NodeList) xpathFactory.newXPath().evaluate("//aircraft-range", doc, XPathConstants.NODESET);
            updateNodeListToXDigits(aircraftRanges, actualNumberOfDigits, updatedNumberOfDigits, true, duInvariant);
            
            //set msn in msnadd for MSN applicability format
            NodeList   msnAdds         = (NodeList) xpathFactory.newXPath().evaluate("//msnadd/msn", doc, XPathConstants.NODESET);
            updateNodeListToXDigits(msnAdds, actualNumberOfDigits, updatedNumberOfDigits, false, duInvariant);
            
            //set msn in msndel for MSN applicability format
            NodeList   msnDels         = (NodeList) xpathFactory.newXPath().evaluate("//msndel/msn", doc, XPathConstants.NODESET);
            updateNodeListToXDigits(msnDels, actualNumberOfDigits, updatedNumberOfDigits, false, duInvariant);

            //set msn in crit for MSN applicability format
            NodeList   criterions         = (NodeList) xpathFactory.newXPath().evaluate("//crit[@crit-type='MSN']/@crit-id", doc, XPathConstants.NODESET);
            // Only crit and single-appli elements whose crit-type is MSN have their crit-id
            // reformatted.
            updateNodeListToXDigits(criterions, actualNumberOfDigits, updatedNumberOfDigits, false, duInvariant);
            
            //set msn in single-appli for MSN applicability format
            NodeList   singleApplis         = (NodeList) xpathFactory.newXPath().evaluate("//single-appli[@crit-type='MSN']/@crit-id", doc, XPathConstants.NODESET);
            updateNodeListToXDigits(singleApplis, actualNumberOfDigits, updatedNumberOfDigits, false, duInvariant);
            
            //set size of msn in effect for MSN applicability format
            NodeList   msnLenghts         = (NodeList) xpathFactory.newXPath().evaluate("//effect/@len", doc, XPathConstants.NODESET);
            // The len attributes receive the new count, so they agree with the reformatted values.
            // The old count is already held in a local variable.
            updateAttributeLengthForEffect(msnLenghts, actualNumberOfDigits, updatedNumberOfDigits);
            
            // The caller-supplied DOCTYPE identifiers go into the output. This path does not touch
            // aircraft-item msns or revision mark paths.
            updatedString = XmlUtils.getXmlStringFromDocument(doc, systemDocType, publicDocType);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            throw new ServiceException("The manual cannot be updated in " 
                                        + updatedNumberOfDigits + " digits "
                                        + " because " + e.getMessage());
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            throw new ServiceException("The manual cannot be updated in " 
                    + updatedNumberOfDigits + " digits "
                    + " because" + e.getMessage());
        } catch (TransformerException e) {
            e.printStackTrace();
             throw new ServiceException("The manual cannot be updated in " 
                                        + updatedNumberOfDigits + " digits "
                                        + " because" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
             throw new ServiceException("The manual cannot be updated in " 
                                        + updatedNumberOfDigits + " digits "
                                        + " because" + e.getMessage());
        }
        return updatedString;
	}
	
	private static void updateAttributeLengthForEffect(NodeList msnLenghts, int actualNumberOfDigits, int updatedNumberOfDigits) throws Exception {
        try {
            // Any failure here is printed and swallowed, so the caller goes on to serialize the
            // document.
            if (actualNumberOfDigits == updatedNumberOfDigits) {
                return;
            }
            for (int i = 0; i<msnLenghts.getLength(); i++) {
                Node elementTextNode = msnLenghts.item(i);
                // Each len attribute receives the new count as decimal text, e.g. 5.
                elementTextNode.setTextContent(Integer.toString(updatedNumberOfDigits));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	private static void updateRevisionMarkMsnDigits(Document doc, int actualNumberOfDigits, int updatedNumberOfDigits) throws XPathExpressionException {
        XPathFactory xpathFactory  = XPathFactory.newInstance();
        // Collects the path attribute of every rev element; only paths naming an aircraft-item msn
        // are rewritten.
        NodeList     msnLenghts    = (NodeList) xpathFactory.newXPath().evaluate("//rev/@path", doc, XPathConstants.NODESET);
        
        if (actualNumberOfDigits == updatedNumberOfDigits) {
            return;
        }
        
        for (int i = 0; i<msnLenghts.getLength(); i++) {
            Node    elementTextNode    = msnLenghts.item(i);
            String  actualPath         = elementTextNode.getNodeValue();
            if (actualPath.contains("aircraft-item[@msn='")) {
                // Adding 6 skips the six characters @msn=' and lands on the first digit of the
                // value.
                int    positionCharMsn   = actualPath.indexOf("@msn") + 6;
                // Exactly actualNumberOfDigits characters are taken. For example,
                // .../aircraft-item[@msn='0012']/... going from 4 to 5 digits becomes
                // .../aircraft-item[@msn='00012']/...; only the first @msn in the path is handled.
                String actualMsn         = actualPath.substring(positionCharMsn, positionCharMsn+actualNumberOfDigits);
                String updatedMsn        = formatMsn(actualMsn, updatedNumberOfDigits);
                String revionMarkUpdatedPath = actualPath.substring(0, positionCharMsn);
                revionMarkUpdatedPath += updatedMsn;
                revionMarkUpdatedPath += actualPath.substring(positionCharMsn+actualNumberOfDigits);
                elementTextNode.setTextContent(revionMarkUpdatedPath);
            }           
        }
    }

	public static Node generateNodePath(Node node, String... nodeNames) {
		// Walks down from node through children named by nodeNames, creating any that are missing,
		// and returns the deepest one. A null start returns null.
		if (node == null) return null;
		// With no names, the start node itself is returned.
		if (nodeNames.length == 0) return node;
		
		Node     child    = null;
		NodeList children = null;
		Node     parent   = node;
		String   nodeName = null;
		
		for (String name : nodeNames) {
			nodeName = name;
			child    = null;
			children = parent.getChildNodes();
			for (int i = 0, n = children.getLength(); i < n; i++) {
				// When several children share a name, the last one wins because the loop keeps
				// overwriting child. Text nodes never match an element name.
				if (children.item(i).getNodeName().equals(nodeName)) {
					child = children.item(i);
				}
			}
			if (child == null) {
				// New elements come from node's owner document. A Document passed as node has a
				// null owner document, so the start node must be an element or another node inside
				// a document.
				child = node.getOwnerDocument().createElement(nodeName);
				parent.appendChild(child);
			}
			parent = child;
		}
	
		return child;
	}
}
