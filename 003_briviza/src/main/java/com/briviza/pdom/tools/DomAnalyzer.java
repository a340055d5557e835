/*
 * Counts names, paths, ids, attributes and text tokens of an in-memory DOM document. Each
 * element-based count clears its maps, counts the document element itself, then recurses
 * depth-first over child elements only. Path counting builds slash-joined name paths on the way
 * down and uses walkedPaths to tell apart total occurrences from distinct paths. Tokens come from
 * a text-node walk that hands each node value to the inherited tokenizing code.
 */
package com.briviza.pdom.tools;

import com.briviza.pdom.index.impl.Path;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.xerces.dom.TreeWalkerImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

public class DomAnalyzer extends Analyzer {

	/**
	 * Set once by the constructor; every count method reads from this document.
	 */
	final Document analyzedDocument;

	/**
	 * Replaced on each countPathsNodes call; holds the paths already given their single entry in
	 * pathsCounts.
	 */
	private Set<String> walkedPaths;

	public DomAnalyzer(Document aStartupDocument) {
		analyzedDocument = aStartupDocument;
	}

	/**
	 * Fills both the attribute name and attribute value maps in one pass. The document element is
	 * counted here because the recursive walk only visits children.
	 */
	public void countAttributesNSNames() {
		attributesValuesCounts.clear();
		attributesNSNamesCounts.clear();
		incrementAttributesCounts(analyzedDocument.getDocumentElement());
		countDescendantAttributes(analyzedDocument.getDocumentElement());
	}

	public void countAttributesValues() {
	}

	/**
	 * Counts the document element first, since countDescendantElements starts from its children.
	 */
	public void countElementsNSNames() {
		elementNSNamesCounts.clear();
		Analyzer.incrementKeyCount(elementNSNamesCounts, com.briviza.pdom.index.impl.Path
				.makeNSName(analyzedDocument.getDocumentElement()));
		countDescendantElements(analyzedDocument.getDocumentElement());
	}

	/**
	 * Probes the DOM with a throwaway lookup. If it raises INVALID_STATE_ERR, ids stay empty. Any
	 * other DOMException code leaves the flag true.
	 */
	public void countIds() {
		idsCounts.clear();
		boolean areIdMethodsSupported = true;
		try {
			analyzedDocument.getElementById("");
		} catch (DOMException e) {
			if (e.code == DOMException.INVALID_STATE_ERR) {
				areIdMethodsSupported = false;
			}
		}
		if (areIdMethodsSupported) {
			incrementIdsCounts(analyzedDocument.getDocumentElement());
			countDescendantIds(analyzedDocument.getDocumentElement());
		}
	}

	public void countPaths() {
	}

	/**
	 * nodePathsCounts counts every element occurrence, while pathsCounts gets 1 per distinct path.
	 * For <a><b/><b/></a> this gives nodePaths /a=1, /a/b=2 and paths /a=1, /a/b=1.
	 */
	public void countPathsNodes() {
		nodePathsCounts.clear();
		pathsCounts.clear();
		walkedPaths = new HashSet<String>();
		Analyzer.incrementKeyCount(nodePathsCounts, "/"+com.briviza.pdom.index.impl.Path.makeNSName(analyzedDocument.getDocumentElement()));
		Analyzer.incrementKeyCount(pathsCounts, "/"+com.briviza.pdom.index.impl.Path.makeNSName(analyzedDocument.getDocumentElement()));
		walkedPaths.add("/"+com.briviza.pdom.index.impl.Path.makeNSName(analyzedDocument.getDocumentElement()));
		this.countDescendantPathNodes("/"+com.briviza.pdom.index.impl.Path.makeNSName(analyzedDocument.getDocumentElement()),analyzedDocument
				.getDocumentElement());
	}

	/**
	 * Stores the tokenizer before walking, because incrementTokensCounts reads it from the field.
	 * A mask of 4 is the DOM NodeFilter.SHOW_TEXT value, so only text nodes are visited.
	 * IOExceptions are rethrown unchecked.
	 */
	public void countTokens(org.apache.lucene.analysis.Analyzer aTextTokenizer) {
		textTokenizer = aTextTokenizer;
		// walks the text nodes of the document
		TreeWalker textWalker = new TreeWalkerImpl(this.analyzedDocument
				.getDocumentElement(), 4, new NodeFilter() {
			// no document filter
			public short acceptNode(Node n) {
				return NodeFilter.FILTER_ACCEPT;
			}
		}, false);
		Node currentNode = textWalker.nextNode();
		while (currentNode != null) {
			try {
				incrementTokensCounts(currentNode.getNodeValue());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			currentNode = textWalker.nextNode();
		}
	}
	
	/**
	 * Returns the live key set of elementNSNamesCounts. It is empty until countElementsNSNames has
	 * run and is cleared by the next call.
	 */
	public Set getElementsNames() {
		return elementNSNamesCounts.keySet();
	}
	
	/**
	 * Pre-order walk: each element's attributes are counted before its own children are visited.
	 */
	private void countDescendantAttributes(Node aNode) {
		// walks the child nodes
		Node iCurrentChildNode = aNode.getFirstChild();
		// gets the attribute counts
		while (iCurrentChildNode != null) {
			// filters node, only elements
			if (iCurrentChildNode.getNodeType() == Node.ELEMENT_NODE) {
				incrementAttributesCounts((Element) iCurrentChildNode);
				// handles recursivity
				countDescendantAttributes(iCurrentChildNode);
			}
			iCurrentChildNode = iCurrentChildNode.getNextSibling();
		}
	}

	private void countDescendantElements(Node aNode) {
		// counts child elements
		Node iCurrentChildNode = aNode.getFirstChild();
		while (iCurrentChildNode != null) {
			// filters node, only elements
			if (iCurrentChildNode.getNodeType() == Node.ELEMENT_NODE) {
				incrementKeyCount(elementNSNamesCounts, Path.makeNSName(iCurrentChildNode));
				// handles recursivity
				countDescendantElements(iCurrentChildNode);
			}
			iCurrentChildNode = iCurrentChildNode.getNextSibling();
		}
	}

	private void countDescendantIds(Node aNode) {
		// walks the child nodes
		Node iCurrentChildNode = aNode.getFirstChild();
		/* gets the id counts */
		while (iCurrentChildNode != null) {
			// filters node, only elements
			if (iCurrentChildNode.getNodeType() == Node.ELEMENT_NODE) {
				incrementIdsCounts((Element) iCurrentChildNode);
				// handles recursivity
				countDescendantIds(iCurrentChildNode);
			}
			iCurrentChildNode = iCurrentChildNode.getNextSibling();
		}
	}

	/**
	 * Each child's path is its parent's path plus "/" and its name. The same name under different
	 * parents therefore gives different keys, such as /a/b and /c/b.
	 */
	private void countDescendantPathNodes(String aParentPath, Node aNode) {
		// walks the child nodes
		Node iCurrentChildNode = aNode.getFirstChild();
		/* gets the path counts */
		while (iCurrentChildNode != null) {
			// filters node, only elements
			if (iCurrentChildNode.getNodeType() == Node.ELEMENT_NODE) {
				String iCurrentPath = aParentPath + "/"
						+ Path.makeNSName(iCurrentChildNode);
				incrementKeyCount(nodePathsCounts, iCurrentPath);
				if (!walkedPaths.contains(iCurrentPath)) {
					incrementKeyCount(pathsCounts, iCurrentPath);
					walkedPaths.add(iCurrentPath);
				}
				// handles recursivity
				countDescendantPathNodes(iCurrentPath, iCurrentChildNode);
			}
			iCurrentChildNode = iCurrentChildNode.getNextSibling();
		}
	}

	/**
	 * Skips xmlns and xmlns:* namespace declarations. Values are keyed by their text alone, so the
	 * same value in two different attributes adds to one counter.
	 */
	private void incrementAttributesCounts(Element aCountedElement)
			throws DOMException {
		NamedNodeMap iElementAttributes = aCountedElement.getAttributes();
		for (int niAttributeIndex = 0; niAttributeIndex < iElementAttributes
				.getLength(); niAttributeIndex++)
			if (!iElementAttributes.item(niAttributeIndex).getNodeName()
					.startsWith("xmlns:")
					&& !"xmlns".equals(iElementAttributes.item(niAttributeIndex)
							.getNodeName())) {
				incrementKeyCount(attributesValuesCounts, iElementAttributes.item(niAttributeIndex)
						.getNodeValue());
				incrementKeyCount(attributesNSNamesCounts, Path.makeNSName(iElementAttributes.item(niAttributeIndex)));
			}
	}

	/**
	 * Counts the value of each attribute whose Attr.isId() is true, one count per element carrying
	 * it.
	 */
	private void incrementIdsCounts(Element aCountedElement) {
		NamedNodeMap iElementAttributes = aCountedElement.getAttributes();
		for (int niAttributeIndex = 0; niAttributeIndex < iElementAttributes
				.getLength(); niAttributeIndex++)
			if (((Attr) iElementAttributes.item(niAttributeIndex)).isId()) {
				incrementKeyCount(idsCounts, iElementAttributes.item(niAttributeIndex)
						.getNodeValue());
			}
	}
}
