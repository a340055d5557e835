/*
 * Builds the sample manual into a store once per class and opens it read-only. It then checks each
 * kind of search context and restriction against the XMLQueryHelper of that store. The expected
 * counts follow from the sample XML that PdomToolsTest supplies. Each search drains the helper's
 * iterator into a list, so the tests can check both counts and result order. openSample is also
 * used by XQHOptimizerTest.
 */
package com.briviza.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.tools.Generator;
import com.briviza.pdom.tools.PdomToolsTest;
import com.briviza.query.context.AttributeNamesAndValuesContext;
import com.briviza.query.context.NodeIdentificationRestriction;
import com.briviza.query.context.PathContext;
import com.briviza.query.context.SearchContext;
import com.briviza.query.context.TextContext;
import com.briviza.query.util.StringValueRetriever;
import com.briviza.query.util.ValueRetriever;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** Search contexts and their restrictions, answered by the indexes of a store. */
class QueryHelperTest {

	/**
	 * Static, so one temporary directory and one store serve every test in the class.
	 */
	@TempDir
	static Path dir;

	static PDOM store;

	static XMLQueryHelper helper;

	@BeforeAll
	static void open() throws Exception {
		// The store must be open before the helper is taken from it.
		store = openSample(dir);
		helper = store.getXMLQueryHelper();
	}

	/** The sample manual built into a store in dir, opened read-only. */
	static PDOM openSample(Path dir) throws Exception {
		File xml = dir.resolve("manual.xml").toFile();
		Files.writeString(xml.toPath(), PdomToolsTest.sampleXml());
		File pdom = dir.resolve("manual.pdom").toFile();
		// Generator runs in-process here and writes the pdom file from the XML before anything
		// opens it.
		Generator.main(new String[] {xml.getPath(), pdom.getPath()});
		GenerationConfiguration configuration = ConfigurationFactory.createGenerationConfiguration();
		// Read-only must be set before the runtime and storage parts of the configuration are
		// passed to open.
		configuration.setReadWrite(false);
		PDOM store = new PDOM();
		store.open(pdom, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration());
		return store;
	}

	@AfterAll
	static void close() throws Exception {
		store.close();
	}

	/**
	 * The list keeps the iterator's order, which the tests compare against sorted copies and other
	 * result lists.
	 */
	static List<NodeIdentification> search(SearchContext context) throws XMLQueryException {
		List<NodeIdentification> result = new ArrayList<NodeIdentification>();
		for (Iterator<NodeIdentification> i = helper.getNodeIdentifications(context); i.hasNext();) {
			result.add(i.next());
		}
		return result;
	}

	/**
	 * Builds a one-step path in namespace urn:m. Tests that need a relative path turn absolute off
	 * themselves.
	 */
	static PathContext path(Axis axis, String localName) {
		return new PathContext(Collections.singletonList(new PathStep(axis, "urn:m", localName)));
	}

	@Test
	void pathsInDocumentOrderAndRestrictedToASubtree() throws Exception {
		List<NodeIdentification> paras = search(path(Axis.DESCENDANT, "para"));
		assertEquals(24, paras.size());
		List<NodeIdentification> sorted = new ArrayList<NodeIdentification>(paras);
		Collections.sort(sorted);
		// Sorting leaves the list unchanged, so the 24 paragraphs came back in document order.
		assertEquals(sorted, paras);
		// As a child step from the top, this path finds no para, because every para sits deeper.
		assertEquals(0, search(path(Axis.CHILD, "para")).size());

		// Takes the second chapter in document order; the next line checks that its id is c1.
		NodeIdentification chapter1 = search(path(Axis.DESCENDANT, "chapter")).get(1);
		assertEquals("c1", ((Element) helper.nodeIdentificationToNode(chapter1)).getAttribute("id"));
		PathContext relative = path(Axis.CHILD, "para");
		relative.setAbsolutePath(false);
		// A relative child step under a descendant-or-self restriction gives the paragraphs
		// directly inside chapter1: 6 of them, each checked with isChildOf.
		relative.getRestrictions().add(new NodeIdentificationRestriction(Axis.DESCENDANT_OR_SELF, Collections.singletonList(chapter1).iterator()));
		List<NodeIdentification> inChapter1 = search(relative);
		assertEquals(6, inChapter1.size());
		for (NodeIdentification para : inChapter1) {
			assertTrue(para.isChildOf(chapter1));
		}
	}

	@Test
	void attributeValuesAndWildcards() throws Exception {
		// Namespace "*" matches any namespace. Value "0" finds 4 elements, and value "*" finds all
		// 24 that carry n.
		assertEquals(4, search(new AttributeNamesAndValuesContext(new String[] {"*"}, new String[] {"n"}, new ValueRetriever[] {new StringValueRetriever("0")})).size());
		assertEquals(24, search(new AttributeNamesAndValuesContext(new String[] {"*"}, new String[] {"n"}, new ValueRetriever[] {new StringValueRetriever("*")})).size());
		// A namespaced name: only rev in urn:x with value 1 counts, giving 2.
		assertEquals(2, search(new AttributeNamesAndValuesContext(new String[] {"urn:x"}, new String[] {"rev"}, new ValueRetriever[] {new StringValueRetriever("1")})).size());
		// Suffix and prefix name patterns (*ev, re*) must both find the same 4 elements.
		assertEquals(4, search(new AttributeNamesAndValuesContext(new String[] {"*"}, new String[] {"*ev"}, new ValueRetriever[] {new StringValueRetriever("*")})).size());
		assertEquals(4, search(new AttributeNamesAndValuesContext(new String[] {"*"}, new String[] {"re*"}, new ValueRetriever[] {new StringValueRetriever("*")})).size());

		List<NodeIdentification> chapters = search(path(Axis.DESCENDANT, "chapter"));
		AttributeNamesAndValuesContext ids = new AttributeNamesAndValuesContext(new String[] {"*"}, new String[] {"id"}, new ValueRetriever[] {new StringValueRetriever("*")});
		// A SELF restriction keeps only id-bearing nodes that are chapters; equality also checks
		// that every chapter has an id and that order is kept.
		ids.getRestrictions().add(new NodeIdentificationRestriction(Axis.SELF, chapters.iterator()));
		assertEquals(chapters, search(ids));
	}

	@Test
	void fullTextBooleanQueries() throws Exception {
		// Word search gives 8. OR takes the union (24), and a leading minus removes pump matches
		// from check matches (16).
		assertEquals(8, search(new TextContext("pump")).size());
		assertEquals(24, search(new TextContext("fuel OR pump")).size());
		assertEquals(16, search(new TextContext("check -pump")).size());
		// The TextStep array form must behave like the query string form for a single word.
		assertEquals(8, search(new TextContext(new TextStep[] {new TextStep(TextStep.Type.WORD, "hydraulic")})).size());

		List<NodeIdentification> chapters = search(path(Axis.DESCENDANT, "chapter"));
		TextContext inTwoChapters = new TextContext("pump");
		// Only the first two chapters are searched, which leaves 4 of the 8 pump paragraphs.
		inTwoChapters.getRestrictions().add(new NodeIdentificationRestriction(Axis.DESCENDANT, chapters.subList(0, 2).iterator()));
		assertEquals(4, search(inTwoChapters).size());
		TextContext inNoChapter = new TextContext("pump");
		// An empty restriction list matches nothing; it does not lift the restriction.
		inNoChapter.getRestrictions().add(new NodeIdentificationRestriction(Axis.DESCENDANT, Collections.<NodeIdentification>emptyIterator()));
		assertEquals(0, search(inNoChapter).size());
	}

	@Test
	void restrictionsTheIndexCannotTakeAreRefusedOrAppliedAfter() throws Exception {
		List<NodeIdentification> chapters = search(path(Axis.DESCENDANT, "chapter"));
		PathContext twoRestrictions = path(Axis.DESCENDANT, "para");
		twoRestrictions.getRestrictions().add(new NodeIdentificationRestriction(Axis.SELF, chapters.iterator()));
		twoRestrictions.getRestrictions().add(new NodeIdentificationRestriction(Axis.SELF, chapters.iterator()));
		// The index takes at most a single restriction, so a context with two is reported as
		// unsupported.
		assertFalse(helper.isSearchContextSupported(twoRestrictions));

		NodeIdentificationRestriction children = new NodeIdentificationRestriction(Axis.CHILD, chapters.subList(0, 2).iterator());
		// apply filters an existing iterator after the search: paras that are children of the
		// first two chapters, 6 each, give 12.
		assertEquals(12, count(children.apply(search(path(Axis.DESCENDANT, "para")).iterator())));
		NodeIdentificationRestriction parents = new NodeIdentificationRestriction(Axis.PARENT, search(path(Axis.DESCENDANT, "title")).iterator());
		// A PARENT restriction over the titles keeps each chapter that is the parent of some
		// title, and here that is every chapter, in order.
		assertEquals(chapters, list(parents.apply(chapters.iterator())));
	}

	static int count(Iterator<?> iterator) {
		return list(iterator).size();
	}

	static <T> List<T> list(Iterator<T> iterator) {
		List<T> list = new ArrayList<T>();
		// Consumes the iterator, so it cannot be read again afterwards.
		iterator.forEachRemaining(list::add);
		return list;
	}
}
