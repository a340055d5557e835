/*
 * Runs XQuery with Saxon against the sample store, wrapped as a document over its XMLQueryHelper.
 * Each query is compiled twice, once with every optimization on and once with all of them off, and
 * the results must match. The optimized run must report at least one rewrite and the plain run
 * none. Other tests cover the ft-contains function, a plain DOM document passed as a parameter,
 * and cancellation through a progress listener.
 */
package com.briviza.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.pdom.PDOM;
import com.briviza.query.dom.XINIDocumentWrapper;
import com.briviza.query.optimize.XQHOptimizer;
import com.briviza.query.trans.CancelException;
import com.briviza.query.util.XMLQueryHelperDOMSource;
import com.briviza.query.util.XQHConfiguration;

import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** The XQH optimizer on Saxon 8.7: queries on a store rewritten to index searches, same results. */
class XQHOptimizerTest {

	/**
	 * Binds the m, x and xini prefixes; it is prepended to every query compiled by query().
	 */
	static final String PROLOG = "declare namespace m=\"urn:m\"; declare namespace x=\"urn:x\"; "
			+ "declare namespace xini=\"http://www.briviza.com\"; ";

	@TempDir
	static Path dir;

	static PDOM store;

	@BeforeAll
	static void open() throws Exception {
		// Reuses the store builder of QueryHelperTest, but in this class's own temporary
		// directory.
		store = QueryHelperTest.openSample(dir);
	}

	@AfterAll
	static void close() throws Exception {
		store.close();
	}

	/** Compiles and runs the query on the store; the second entry counts the index rewrites. */
	static Object[] query(String query, boolean optimized, ProgressListener listener) throws Exception {
		XQHConfiguration configuration = new XQHConfiguration();
		StaticQueryContext context = new StaticQueryContext(configuration);
		// The cast relies on buildDocument turning an XMLQueryHelperDOMSource into an
		// XINIDocumentWrapper.
		XINIDocumentWrapper document = (XINIDocumentWrapper) context.buildDocument(new XMLQueryHelperDOMSource(store.getOpenedDocument()));
		// Gives the optimizer the store's helper to ask which search contexts the index can
		// answer.
		configuration.setDefaultSupportedSearchContext(document.getXMLQueryHelper());
		configuration.setOptimization(XQHOptimizer.OPTIM_ALL, optimized);
		XQueryExpression expression = context.compileQuery(PROLOG + query);
		DynamicQueryContext dynamic = new DynamicQueryContext(configuration);
		dynamic.setContextItem(document);
		if (listener != null) {
			// The listener is passed as a query parameter keyed by its interface name; this is how
			// the cancel test reaches evaluation.
			dynamic.setParameter(ProgressListener.class.getName(), listener);
		}
		List<String> results = new ArrayList<String>();
		for (Object result : expression.evaluate(dynamic)) {
			// Nodes become localName=text, so attribute n with value 3 reads "n=3". Other items
			// use String.valueOf.
			results.add(result instanceof Node ? ((Node) result).getLocalName() + "=" + ((Node) result).getTextContent() : String.valueOf(result));
		}
		// Entry 0 of the optimization counts is taken as the number of index rewrites for the
		// compiled expression.
		return new Object[] {results, XQHOptimizer.getOptimizationCounts(expression)[0]};
	}

	@Test
	void indexedPathsAndFiltersGiveTheResultsOfSaxon() throws Exception {
		String[] queries = {
			"//m:chapter[@id=\"c2\"]/m:para[@n=\"3\"]",
			"//m:para[@n=\"3\"]/@n",
			"for $id in (\"c3\", \"c1\") return //m:chapter[@id = $id]/m:title",
			"/m:manual/m:chapter[@x:rev=\"1\"]/m:title",
			"//m:para[x:ref/@target=\"c2\"]/@n",
			"for $c in //m:chapter return count($c/m:para[contains(., \"pump\")])",
		};
		for (String q : queries) {
			Object[] optimized = query(q, true, null);
			Object[] plain = query(q, false, null);
			// A non-empty plain result keeps the equality check meaningful.
			assertFalse(((List<?>) plain[0]).isEmpty(), q);
			assertEquals(plain[0], optimized[0], q);
			assertTrue((Integer) optimized[1] > 0, q);
			assertEquals(0, plain[1], q);
		}
	}

	@Test
	void fullTextFunctionFindsTheParagraphsOfTheWords() throws Exception {
		Object[] found = query("//m:chapter[@id=\"c1\"]//m:para[xini:ft-contains(\"hydraulic\")]/@n", true, null);
		assertEquals(query("//m:chapter[@id=\"c1\"]//m:para[contains(., \"hydraulic\")]/@n", false, null)[0], found[0]);
		// ft-contains must pick the same paragraphs of chapter c1 as contains, namely n=0 and n=3.
		assertEquals(List.of("n=0", "n=3"), found[0]);
	}

	@Test
	void aPlainDomDocumentIsAQueryParameterLikeAnyOther() throws Exception {
		XQHConfiguration configuration = new XQHConfiguration();
		XQueryExpression expression = new StaticQueryContext(configuration).compileQuery("declare variable $d external; name($d/*)");
		DynamicQueryContext dynamic = new DynamicQueryContext(configuration);
		dynamic.setParameter("d", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader("<a/>"))));
		assertEquals(List.of("a"), expression.evaluate(dynamic));
	}

	@Test
	void cancelledQueryStopsAtTheIndexSearch() {
		// isCancelRequested always answers true, so the search must stop with a CancelException as
		// soon as the index is consulted.
		ProgressListener cancelled = new ProgressListener() {
			public double getElapsedPercent() {
				return 0;
			}

			public void setElapsedPercent(double elapsedPercent) {
			}

			public void incrementResultCount() {
			}

			public boolean isCancelRequested() {
				return true;
			}
		};
		assertThrows(CancelException.class, () -> query("//m:para[@n=\"3\"]", true, cancelled));
	}
}
