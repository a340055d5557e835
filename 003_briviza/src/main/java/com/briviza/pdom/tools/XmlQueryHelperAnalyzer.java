/*
 * Counts the element names, attribute names and values, ids, child paths and text tokens of an
 * indexed document by sending one search context per reference name or value to the query helper
 * and tallying how many node identifications come back. The count maps, incrementKeyCount and the
 * tokenizer field belong to the superclass. Apart from countTokens and the empty countPaths, each
 * count method clears its maps first, so calling it again replaces its earlier counts. Most
 * methods iterate the reference sets, so those sets should be filled before counting;
 * countAttributesNSNames reads the names dictionary instead.
 */
package com.briviza.pdom.tools;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.UnavailableDataException;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.util.Dictionary;
import com.briviza.query.Axis;
import com.briviza.query.NodeIdentification;
import com.briviza.query.PathStep;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.context.AttributeNamesAndValuesContext;
import com.briviza.query.context.AttributeNamesContext;
import com.briviza.query.context.PathContext;
import com.briviza.query.context.SearchContext;
import com.briviza.query.context.TextContext;
import com.briviza.query.util.StringValueRetriever;
import com.briviza.query.util.ValueRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Counts the names, values, paths, ids and tokens of a document through its {@link XMLQueryHelper}
 * alone, asking one search context for each name or value of the reference sets.
 */
public final class XmlQueryHelperAnalyzer extends Analyzer {

	private final XMLQueryHelper xmlQueryHelper;

	private final Dictionary nsNamesDictionary;

	/**
	 * Sorted sets, so searches and the path recursion run in name order; both start empty, which
	 * makes the methods that iterate them count nothing until the setters are called.
	 */
	private Set<String> referenceElementNSNames = new TreeSet<String>();

	private Set<String> referenceAttributeEscapedValues = new TreeSet<String>();

	public XmlQueryHelperAnalyzer(XMLQueryHelper aXmlQueryHelper, Dictionary aNSNamesDictionary) {
		xmlQueryHelper = aXmlQueryHelper;
		nsNamesDictionary = aNSNamesDictionary;
	}

	/**
	 * @param aElementNSNames the element names, as {uri}local, that the paths are built from
	 */
	public void setReferenceElementNSNames(Set<String> aElementNSNames) {
		// Copied so that later changes to the caller's set do not reach the analyzer.
		referenceElementNSNames = new TreeSet<String>(aElementNSNames);
	}

	/**
	 * @param aAttributeValues the attribute values to count; their wildcard characters are escaped here
	 */
	public void setReferenceAttributeEscapedValues(Set<String> aAttributeValues) {
		// The values are stored exactly as given; escape is applied only when
		// countAttributesValues builds its search.
		referenceAttributeEscapedValues = new TreeSet<String>(aAttributeValues);
	}

	private static String escape(String aValue) {
		// The backslash must be doubled first, or the backslashes added before * and ? would be
		// doubled again; for example a*b becomes a\*b, so the value matches literally rather than
		// as a wildcard pattern.
		return aValue.replace("\\", "\\\\").replace("*", "\\*").replace("?", "\\?");
	}

	/**
	 * Drains the iterator into a list so callers can take its size or first element, and turns the
	 * checked query failure into AnalysisRuntimeException.
	 */
	private List<NodeIdentification> search(SearchContext aContext) {
		try {
			final List<NodeIdentification> result = new ArrayList<NodeIdentification>();
			final Iterator<NodeIdentification> iterator = xmlQueryHelper.getNodeIdentifications(aContext);
			while (iterator.hasNext()) {
				result.add(iterator.next());
			}
			return result;
		} catch (XMLQueryException e) {
			throw new AnalysisRuntimeException(e);
		}
	}

	private static PathStep step(Axis aAxis, String aNSName) {
		// Splits a {uri}local name into the uri and local name that the step takes.
		return new PathStep(aAxis, Path.extractNSUri(aNSName), Path.extractLocalName(aNSName));
	}

	/** Every name of the dictionary that some element carries as an attribute. */
	public void countAttributesNSNames() throws PDOMException {
		attributesNSNamesCounts.clear();
		// The pattern keeps every dictionary name written in {uri}local form; each is searched as
		// an attribute name.
		for (Short code : nsNamesDictionary.getCodes(Pattern.compile("\\{.*"))) {
			final String nsName = nsNamesDictionary.getName(code);
			incrementKeyCount(attributesNSNamesCounts, nsName, search(new AttributeNamesContext(new String[] {Path.extractNSUri(nsName)},
					new String[] {Path.extractLocalName(nsName)})).size());
		}
	}

	public void countAttributesValues() {
		attributesValuesCounts.clear();
		for (String value : referenceAttributeEscapedValues) {
			// "*" for both uri and name accepts any attribute, so each value is counted over all
			// attributes.
			incrementKeyCount(attributesValuesCounts, value, search(new AttributeNamesAndValuesContext(new String[] {"*"}, new String[] {"*"},
					new ValueRetriever[] {new StringValueRetriever(escape(value))})).size());
		}
	}

	public void countElementsNSNames() throws IllegalArgumentException, IndexOutOfBoundsException {
		elementNSNamesCounts.clear();
		for (String nsName : referenceElementNSNames) {
			// One DESCENDANT step from the document finds every element of that name at any depth.
			incrementKeyCount(elementNSNamesCounts, nsName, search(new PathContext(Collections.singletonList(step(Axis.DESCENDANT, nsName)))).size());
		}
	}

	/** The reference attribute values that the document resolves as ids. */
	public void countIds() {
		idsCounts.clear();
		if (referenceElementNSNames.isEmpty()) {
			return;
		}
		// The first reference name serves only to reach an element and from it the owner Document;
		// with no such element the ids stay uncounted.
		final List<NodeIdentification> elements = search(new PathContext(Collections.singletonList(step(Axis.DESCENDANT, referenceElementNSNames.iterator().next()))));
		if (elements.isEmpty()) {
			return;
		}
		try {
			final Document document = xmlQueryHelper.nodeIdentificationToNode(elements.get(0)).getOwnerDocument();
			for (String value : referenceAttributeEscapedValues) {
				if (document.getElementById(value) != null) {
					incrementKeyCount(idsCounts, value);
				}
			}
		} catch (XMLQueryException e) {
			throw new AnalysisRuntimeException(e);
		}
	}

	public void countPaths() {
	}

	/** Explores the paths from the root, one child step at a time. */
	public void countPathsNodes() {
		nodePathsCounts.clear();
		pathsCounts.clear();
		// Starts at the document with no steps; each recursion level adds one CHILD step.
		countChildPaths("", new ArrayList<PathStep>());
	}

	private void countChildPaths(String aParentPath, List<PathStep> aParentSteps) {
		for (String nsName : referenceElementNSNames) {
			final List<PathStep> steps = new ArrayList<PathStep>(aParentSteps);
			steps.add(step(Axis.CHILD, nsName));
			final int count = search(new PathContext(steps)).size();
			// Recursion goes deeper only where a path exists, so it stops at the leaves. If three
			// {}b elements sit under /{}a, path /{}a/{}b adds 3 to nodePathsCounts and 1 to
			// pathsCounts.
			if (count > 0) {
				final String path = aParentPath + "/" + nsName;
				incrementKeyCount(nodePathsCounts, path, count);
				incrementKeyCount(pathsCounts, path);
				countChildPaths(path, steps);
			}
		}
	}

	/** The tokens of the text children of the elements the full-text index finds. */
	public void countTokens(org.apache.lucene.analysis.Analyzer aTextTokenizer) throws UnavailableDataException, PDOMException {
		textTokenizer = aTextTokenizer;
		try {
			// TextContext("*") yields the elements holding indexed text; only their direct text
			// children are tokenized.
			for (NodeIdentification element : search(new TextContext("*"))) {
				for (Node child = xmlQueryHelper.nodeIdentificationToNode(element).getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						incrementTokensCounts(child.getNodeValue());
					}
				}
			}
		} catch (XMLQueryException e) {
			throw new AnalysisRuntimeException(e);
		} catch (IOException e) {
			throw new AnalysisRuntimeException(e);
		}
	}
}
