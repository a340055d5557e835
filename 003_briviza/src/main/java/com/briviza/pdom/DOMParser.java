/*
 * Walks an indexed PDOM document in document order and replays it as SAX-style events on a
 * PDOMHandler, with an optional progress listener. parse checks the document, then walks it with a
 * TreeWalker. For each node it first calls closePreviousElements to end the elements the node is
 * no longer inside, then emits the node's own event. Started elements wait on a stack that parse
 * and closePreviousElements share, and the node identification feature decides when the top one is
 * finished. The handler, the listener and the stack are fields set by each parse, so one instance
 * must not run two parses at once.
 */
package com.briviza.pdom;

import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.impl.PElementImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.sax.PDOMHandler;
import com.briviza.pdom.util.ProcessActionListener;
import com.briviza.query.XMLQueryHelper;

import java.util.Stack;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Parseur d'un document DOM PDOM indexé émettant les événements vers un PDOMHandler.<br>
 * Est propre à PDOM.
 */
public class DOMParser {

	/**
	 * Elements that have been started but not yet ended, innermost on top; every push here is
	 * matched by exactly one endElement.
	 */
	private final Stack<Element> mElementsToEnd;
	private PDOMHandler mHandler;
	private ProcessActionListener mProgressHandler;

	public DOMParser() {
		super();
		mElementsToEnd = new Stack<Element>();
	}

	public void parse(Document document, PDOMHandler handler, ProcessActionListener progressHandler) throws SAXException, PDOMException {

		mProgressHandler = progressHandler;
		// Clearing the stack keeps elements left over from an earlier parse that threw from being
		// ended in this one.
		mElementsToEnd.clear();

		// The comparison is by identity, so only a Boolean.FALSE value rejects the document; a
		// document without this user data goes on to the next check.
		if (document.getUserData("is-pdom-node") == Boolean.FALSE) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "This parser can only parse a " + Document.class.getCanonicalName() + " that belongs to a PDOM repository");
		}

		// closePreviousElements reads this same feature from every element to compare positions,
		// so an unindexed document is refused up front.
		if (null == document.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null)) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "This parser can only parse an indexed PDOM Document");
		}

		DocumentTraversal pdomDocument = null;
		mHandler = handler;

		try {
			// The volatile document is used only as a DocumentTraversal to build the walker; the
			// walk itself runs over the given document, and a failure here surfaces as a
			// SAXException.
			pdomDocument = (DocumentTraversal) PDOMImplementation.createVolatileDocument();
		} catch (Exception e) {
			throw new SAXException(e);
		}

		mHandler.startDocument();
		PElementImpl currentElement;
		Node currentNode;

		// Récupér le treewalker permettant le parcours du document
		TreeWalker treeWalker = pdomDocument.createTreeWalker(document, NodeFilter.SHOW_ALL, null, false);

		// parcours du document
		while (null != treeWalker.nextNode()) {
			currentNode = treeWalker.getCurrentNode();
			switch (currentNode.getNodeType()) {
			case Node.ELEMENT_NODE:
				currentElement = (PElementImpl)currentNode;

				// The element itself is passed, not its parent, so a finished sibling on top is
				// ended, since the new element is not its child, while its parent stays open.
				closePreviousElements(currentElement);

				// The push happens before startElement so that the nodes that follow are compared
				// against this element.
				mElementsToEnd.push(currentElement);
				String namespaceURI = currentElement.getNamespaceURI();
				// SAX expects an empty string rather than null for an element with no namespace.
				mHandler.startElement((namespaceURI !=  null) ? namespaceURI : "",
						currentElement.getLocalName(), 
						currentElement.getNodeName(),
						buildAttributeList(currentElement.getAttributes())
						);
				if (mProgressHandler != null) {
					mProgressHandler.progressStatusChanged(1);
				}

				// START TADOM
				PElementData elementData = (PElementData) currentElement.getNodeData();
				// Runs after startElement, so the decorator attributes apply to the element the
				// handler has just opened.
				mHandler.decorateLastElement(elementData.getDecoratorAttributes());
				// END TADOM

				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				// For leaf nodes the parent is passed: open elements are ended until the parent is
				// on top, or all of them when the parent is the document node.
				closePreviousElements(currentNode.getParentNode());
				ProcessingInstruction pi = (ProcessingInstruction) currentNode;
				mHandler.processingInstruction(pi.getTarget(), pi.getData());
				if (mProgressHandler != null) {
					mProgressHandler.progressStatusChanged(1);
				}
				break;
			case Node.TEXT_NODE:
				closePreviousElements(currentNode.getParentNode());
				char[] value = currentNode.getNodeValue().toCharArray();
				mHandler.characters(value, 0, value.length);
				if (mProgressHandler != null) {
					mProgressHandler.progressStatusChanged(1);
				}
				break;
			case Node.COMMENT_NODE:
				closePreviousElements(currentNode.getParentNode());
				char[] comment = currentNode.getNodeValue().toCharArray();
				mHandler.comment(comment, 0, comment.length);
				if (mProgressHandler != null) {
					mProgressHandler.progressStatusChanged(1);
				}
				break;
			// Only entities that have a notation name are reported, as unparsed entities; every
			// notation is reported.
			case Node.DOCUMENT_TYPE_NODE:
				closePreviousElements(currentNode.getParentNode());
				DocumentType docType = (DocumentType) currentNode;
				NamedNodeMap entities = docType.getEntities();
				for (int i = 0; i < entities.getLength(); i++) {
					Entity entity = (Entity) entities.item(i);
					if (entity.getNotationName() != null) {
						mHandler.unparsedEntityDecl(entity.getNodeName(), entity.getPublicId(), entity.getSystemId(), entity.getNotationName());
					}
				}
				NamedNodeMap notations = docType.getNotations();
				for (int i = 0; i < notations.getLength(); i++) {
					Notation notation = (Notation) notations.item(i);
					mHandler.notationDecl(notation.getNodeName(), notation.getPublicId(), notation.getSystemId());
				}
				break;
			// Any other node type, CDATA sections included, emits no event.
			default:
			}
		}

		Element elt;
		// After the walk, whatever is still open is ended innermost first, so every startElement
		// gets its matching endElement before endDocument.
		while (!mElementsToEnd.empty()) {
			elt = mElementsToEnd.pop();
			mHandler.endElement((elt.getNamespaceURI() != null) ? elt.getNamespaceURI() : "", elt.getLocalName(), elt.getNodeName());
			if (mProgressHandler != null) {
				mProgressHandler.progressStatusChanged(2);
			}
		}

		mHandler.endDocument();
		if (mProgressHandler != null) {
			mProgressHandler.progressStatusChanged(3);
		}
	}

	/**
	 * Attribute types are "ID" when the attribute reports isId and an empty string otherwise; each
	 * ID attribute is also declared to the handler, with its value as the default.
	 */
	private Attributes buildAttributeList(NamedNodeMap nnm) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		// Récupération des attributs
		Attr attr;
		boolean addAttributeDecl = true;
		for (int i = 0; i < nnm.getLength(); i++) {
			Node item = nnm.item(i);
			if (item instanceof Attr) {
				attr = (Attr) item;
				String type = "";

				// Si isId n'est pas supporté, on cesse de déclarer les attributs ID
				try {
					if (addAttributeDecl && attr.isId()) {
						type = "ID";
						mHandler.attributeDecl(attr.getOwnerElement().getNodeName(), attr.getLocalName(), type, null, attr.getNodeValue());
					}
				} catch (DOMException e) {
					// The flag is local, so once isId throws, the rest of this element's
					// attributes get no ID check, and the next element tries again.
					addAttributeDecl = false;
				}
				
				atts.addAttribute(attr.getNamespaceURI(), attr.getLocalName(), attr.getNodeName(), type, attr.getNodeValue());
			}
		}
		return atts;
	}

	/**
	 * Pops and ends elements until the stack top equals the node or contains it; the document
	 * node ends every open element; a null or other node ends nothing.
	 */
	private void closePreviousElements(Node previousNode) throws SAXException {
		if (previousNode != null && (previousNode.getNodeType() == Node.ELEMENT_NODE || previousNode.getNodeType() == Node.DOCUMENT_NODE)) {
			boolean isClose = false;
			Node lastNode;
			Element elt;
			do {
				if (mElementsToEnd.empty()) {
					break;
				}
				lastNode = mElementsToEnd.lastElement();
				OrdpathNodeIdentification lastNodeIdentification = (OrdpathNodeIdentification) lastNode.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
				OrdpathNodeIdentification parentNodeIdentification = (previousNode.getNodeType() == Node.DOCUMENT_NODE) ? null : (OrdpathNodeIdentification) previousNode.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME, null);
				// Example: the stack top is a sibling paragraph and the node is a text node under
				// their shared parent; the parent neither equals nor is a child of the sibling, so
				// the sibling is popped; the next top equals the parent and the loop stops.
				if (previousNode.getNodeType() == Node.DOCUMENT_NODE || (!parentNodeIdentification.isChildOf(lastNodeIdentification) && !parentNodeIdentification.equals(lastNodeIdentification))) {
					isClose = true;
					elt = mElementsToEnd.pop();
					mHandler.endElement((elt.getNamespaceURI() != null) ? elt.getNamespaceURI() : "", elt.getLocalName(), elt.getNodeName());
					if (mProgressHandler != null) {
						mProgressHandler.progressStatusChanged(2);
					}
				} else {
					isClose = false;
				}
			} while (isClose);
		}
	}
}
