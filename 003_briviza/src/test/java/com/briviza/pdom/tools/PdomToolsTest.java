/*
 * Runs each command-line tool of the store against stores generated from sampleXml or from small
 * documents of a test's own, and checks output files, printed text or exit codes. The temporary
 * directory is static and shared by every test. generate builds manual.xml and manual.pdom once
 * before all tests, so tests that change a store or need other input generate their own under a
 * distinct file name. run captures what a tool prints, and parse reads XML so that round-tripped
 * files can be compared node for node.
 */
package com.briviza.pdom.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.addons.decorator.DecoratorAttribute;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.ds.PageIndex;
import com.briviza.pdom.ds.Storage;
import com.briviza.pdom.ds.Version;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.impl.PTestDocumentImpl;
import com.briviza.pdom.repository.ContainerDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** One run of each command-line tool, on a store generated from a small namespaced document. */
public class PdomToolsTest {

	@TempDir
	static Path dir;

	static File xml;

	static File pdom;

	/** Chapters of sections of paragraphs; "pump" is in every third paragraph. */
	public static String sampleXml() {
		StringBuilder sb = new StringBuilder("<manual xmlns=\"urn:m\" xmlns:x=\"urn:x\" lang=\"en\">\n");
		// The document has 4 chapters of 6 paragraphs each. p % 3 == 0 holds for p = 0 and 3, so 8
		// paragraphs say "hydraulic pump" and the other 16 say "fuel valve".
		for (int c = 0; c < 4; c++) {
			sb.append("<chapter id=\"c").append(c).append("\" x:rev=\"").append(c % 2).append("\"><title>Chapter ").append(c).append("</title>\n");
			for (int p = 0; p < 6; p++) {
				sb.append("<para n=\"").append(p).append("\">check the ").append(p % 3 == 0 ? "hydraulic pump" : "fuel valve")
						.append(" <x:ref target=\"c").append(p % 4).append("\"/> step ").append(p).append(".</para>\n");
			}
			sb.append("</chapter>\n");
		}
		return sb.append("</manual>\n").toString();
	}

	@BeforeAll
	static void generate() throws Exception {
		xml = dir.resolve("manual.xml").toFile();
		Files.writeString(xml.toPath(), sampleXml());
		pdom = dir.resolve("manual.pdom").toFile();
		// Generator takes the input XML and the output store as its two arguments. An optional
		// third argument names a configuration file, as in generatorWithoutFullTextIndex.
		Generator.main(new String[] {xml.getPath(), pdom.getPath()});
	}

	/**
	 * Swaps System.out for an auto-flushing UTF-8 buffer while the tool runs and restores it in
	 * finally, so a tool that throws still leaves the console in place. The captured text is
	 * returned only if the tool returns normally.
	 */
	static String run(ThrowingRunnable tool) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			tool.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Lets the lambdas passed to run throw checked exceptions, which Runnable cannot.
	 */
	interface ThrowingRunnable {
		void run() throws Exception;
	}

	/**
	 * The parser is namespace-aware so elements keep their namespace URIs. normalizeDocument
	 * merges adjacent text nodes, so isEqualNode compares text content rather than how the text
	 * happened to be split.
	 */
	static Document parse(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(file);
		document.normalizeDocument();
		return document;
	}

	@Test
	void serializerGivesTheDocumentBack() throws Exception {
		File out = dir.resolve("back.xml").toFile();
		PDomSerializer.main(new String[] {pdom.getPath(), out.getPath()});
		// isEqualNode compares the whole tree, including whitespace text between elements.
		assertTrue(parse(xml).isEqualNode(parse(out)));
	}

	@Test
	void anElementWithManyAttributesComesBack() throws Exception {
		StringBuilder sb = new StringBuilder("<r><e");
		// Builds one element with 130 attributes, a0="0" through a129="129".
		for (int i = 0; i < 130; i++) {
			sb.append(" a").append(i).append("=\"").append(i).append('"');
		}
		File many = dir.resolve("many.xml").toFile();
		Files.writeString(many.toPath(), sb.append("/></r>").toString());
		File store = dir.resolve("many.pdom").toFile();
		Generator.main(new String[] {many.getPath(), store.getPath()});
		File out = dir.resolve("many-back.xml").toFile();
		PDomSerializer.main(new String[] {store.getPath(), out.getPath()});
		assertTrue(parse(many).isEqualNode(parse(out)));
	}

	@Test
	void textAroundAProcessingInstructionKeepsItsPlace() throws Exception {
		File pi = dir.resolve("pi.xml").toFile();
		// A processing instruction and a comment each split the text of an element, and the copy
		// must keep both text parts on the correct side. The serialized file is shown if the
		// assertion fails.
		Files.writeString(pi.toPath(), "<r><a>before<?pi one?>after</a><b>x<!--c-->y</b></r>");
		File store = dir.resolve("pi.pdom").toFile();
		Generator.main(new String[] {pi.getPath(), store.getPath()});
		File out = dir.resolve("pi-back.xml").toFile();
		PDomSerializer.main(new String[] {store.getPath(), out.getPath()});
		assertTrue(parse(pi).isEqualNode(parse(out)), Files.readString(out.toPath()));
	}

	@Test
	void aStoreCopiedFromItsDocumentKeepsTheCommentAfterTheRoot() throws Exception {
		File tail = dir.resolve("tail.xml").toFile();
		Files.writeString(tail.toPath(), "<r><a>t</a></r><!--after-->");
		File store = dir.resolve("tail.pdom").toFile();
		Generator.main(new String[] {tail.getPath(), store.getPath()});
		GenerationConfiguration configuration = ConfigurationFactory.createGenerationConfiguration();
		PDOM original = new PDOM();
		Document document = original.open(store, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration());
		File copy = dir.resolve("tail-copy.pdom").toFile();
		// The copy is built from the open Document of the first store, so that store is closed
		// only after create returns.
		new PDOM().create(List.of(new ContainerDocument(document, 0, "tail", null)), copy, configuration, null, null);
		original.close();
		File out = dir.resolve("tail-back.xml").toFile();
		PDomSerializer.main(new String[] {copy.getPath(), out.getPath()});
		assertTrue(parse(tail).isEqualNode(parse(out)), Files.readString(out.toPath()));
	}

	@Test
	void generatorWithoutFullTextIndex() throws Exception {
		File xconf = dir.resolve("no-text.xconf").toFile();
		// This configuration file turns the full-text index off and is passed as the third
		// argument.
		Files.writeString(xconf.toPath(), "<pdom text-index=\"false\"/>");
		File plain = dir.resolve("plain.pdom").toFile();
		Generator.main(new String[] {xml.getPath(), plain.getPath(), xconf.getPath()});
		// Index files live in a folder named after the store plus ".index". The default store from
		// generate has a full-text container, while the plain store has the structural one only.
		assertTrue(new File(pdom.getPath() + ".index", "manual.pdom.index.fulltext-index.ctr").isFile());
		assertTrue(new File(plain.getPath() + ".index", "plain.pdom.index.structural-index.ctr").isFile());
		assertFalse(new File(plain.getPath() + ".index", "plain.pdom.index.fulltext-index.ctr").exists());
	}

	@Test
	void textQueryFindsTheParagraphs() throws Exception {
		String out = run(() -> TextQueryEvaluator.main(new String[] {pdom.getPath(), "hydraulic AND pump"}));
		// Both queries must match the 8 "hydraulic pump" paragraphs. None of those contains
		// "fuel", so excluding it leaves the count unchanged.
		assertTrue(out.endsWith("8 results returned. " + System.lineSeparator()), out);
		out = run(() -> TextQueryEvaluator.main(new String[] {pdom.getPath(), "-fuel hydraulic"}));
		assertTrue(out.endsWith("8 results returned. " + System.lineSeparator()), out);
	}

	@Test
	void xqueryGivesTheSameResultsOnEachSource() throws Exception {
		File query = dir.resolve("q.xq").toFile();
		// The query selects the paragraphs of chapter c2 that contain "pump", which are p = 0 and
		// 3.
		Files.writeString(query.toPath(), "declare namespace m=\"urn:m\";\n//m:chapter[@id=\"c2\"]/m:para[contains(., \"pump\")]");
		Files.copy(xml.toPath(), dir.resolve("indexed.xml"));
		// The same query runs on the store and on the XML given with a "*" or a "+" prefix; the
		// last uses a copy in a file of its own.
		String[] sources = {pdom.getPath(), "*" + xml.getPath(), "+" + dir.resolve("indexed.xml")};
		String first = null;
		for (int i = 0; i < sources.length; i++) {
			File result = dir.resolve("result" + i + ".xml").toFile();
			// Copied to a local so the lambda captures an effectively final variable.
			String source = sources[i];
			run(() -> XQueryEvaluator.main(new String[] {source, query.getPath(), result.getPath()}));
			String text = Files.readString(result.toPath());
			// Only the first result is checked for two paras, and every later result must be the
			// same text.
			if (first == null) {
				first = text;
				assertEquals(2, parse(result).getDocumentElement().getElementsByTagName("para").getLength(), text);
			}
			assertEquals(first, text, source);
		}
	}

	@Test
	void updatersWriteIntoTheStore() throws Exception {
		// This test uses its own store because the updaters write into it, and the shared store
		// must stay as generate made it.
		File store = dir.resolve("updated.pdom").toFile();
		Generator.main(new String[] {xml.getPath(), store.getPath()});
		OidUpdater.main(new String[] {store.getPath()});
		TextUpdater.main(new String[] {store.getPath()});
		File out = dir.resolve("updated.xml").toFile();
		PDomSerializer.main(new String[] {store.getPath(), out.getPath()});
		Element chapter = (Element) parse(out).getDocumentElement().getElementsByTagNameNS("urn:m", "chapter").item(0);
		assertTrue(chapter.hasAttribute("oid"));
		// The first chapter's title starts as "Chapter 0", so after the update it must carry at
		// least one more digit.
		assertTrue(chapter.getElementsByTagNameNS("urn:m", "title").item(0).getTextContent().matches("Chapter 0\\d+"));
	}

	@Test
	void configurationPrinterPrintsTheStoreConfiguration() throws Exception {
		assertTrue(run(() -> ConfigurationPrinter.main(new String[] {pdom.getPath()})).contains("full-text indexed=true"));
	}

	@Test
	void printVersionReadsTheStoreVersion() throws Exception {
		// The printed version, trimmed, must equal the text of a newly constructed Version.
		assertEquals(new Version().toString(), run(() -> PrintVersion.main(new String[] {pdom.getPath()})).trim());
	}

	@Test
	void analysisPassesOnAGoodStore() throws Exception {
		// The test passes as long as the analysis returns without throwing.
		Analysis.main(new String[] {pdom.getPath()});
	}

	@Test
	void analysisRunsWithoutDomStatistics() throws Exception {
		// the switches are read when the class loads, hence a JVM of its own
		Process analysis = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dno-dom-stats=true", "-cp",
				System.getProperty("java.class.path"), Analysis.class.getName(), pdom.getPath()).redirectErrorStream(true).start();
		// All merged output is read before waitFor, so the child cannot block on a full pipe. The
		// output becomes the failure message if the exit code is not 0.
		String out = new String(analysis.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, analysis.waitFor(), out);
	}

	@Test
	void refusedInsertionLeavesTheStoreClosable() throws Exception {
		File file = dir.resolve("insert.pdom").toFile();
		Generator.main(new String[] {xml.getPath(), file.getPath()});
		GenerationConfiguration configuration = ConfigurationFactory.createGenerationConfiguration();
		PDOM store = new PDOM();
		Document document = store.open(file, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration());
		Element root = document.getDocumentElement();
		// The reference node comes from a separately parsed document and is not a child of root,
		// so insertBefore throws a DOMException. The close afterwards must still succeed.
		assertThrows(DOMException.class, () -> root.insertBefore(document.createElement("n"), parse(xml).getDocumentElement()));
		store.close();
	}

	@Test
	void readOnlyStoreRefusesAWrite() throws Exception {
		GenerationConfiguration configuration = ConfigurationFactory.createGenerationConfiguration();
		// The store is opened read-only, so setting an attribute must throw.
		configuration.setReadWrite(false);
		PDOM store = new PDOM();
		Document document = store.open(pdom, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration());
		try {
			assertThrows(RuntimeException.class, () -> document.getDocumentElement().setAttribute("lang", "fr"));
		} finally {
			store.close();
		}
	}

	@Test
	void aPageThatCannotBeReadFailsAgainOnTheNextAccess() throws Exception {
		GenerationConfiguration configuration = ConfigurationFactory.createGenerationConfiguration();
		File file = dir.resolve("damaged.pdom").toFile();
		Generator.main(new String[] {xml.getPath(), file.getPath()});
		PDOM store = new PDOM();
		Document document = store.open(file, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration());
		PageIndex pages = ((Storage) new PTestDocumentImpl((PDocumentImpl) document).getFeature(PDOMImplementation.PDOM_STORAGE_FEATURE, null)).getPageIndex();
		long textPageOffset = -1;
		// The loop keeps the offset of the last text-node page in the index. The value stays -1
		// only if no such page exists.
		for (int i = 0; i < pages.getPagesCount(); i++) {
			if (pages.getType(i) == DataPage.Type.TEXT_NODE) {
				textPageOffset = pages.getOffset(i);
			}
		}
		store.close();
		// the compressed text page loses its header
		try (RandomAccessFile damaged = new RandomAccessFile(file, "rw")) {
			damaged.seek(textPageOffset);
			// Two zero bytes are written at that offset while the store is closed.
			damaged.write(new byte[2]);
		}
		// The store is reopened twice through the same PDOM object, once thread-safe and once not.
		for (boolean threadSafe : new boolean[] {true, false}) {
			configuration.setThreadSafe(threadSafe);
			Element root = store.open(file, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration()).getDocumentElement();
			try {
				assertThrows(AssertionError.class, root::getTextContent);
				// The second call must fail as well: after the first failed read, the page is not
				// treated as readable.
				assertThrows(AssertionError.class, root::getTextContent, "thread-safe=" + threadSafe);
			} finally {
				store.close();
			}
		}
	}

	@Test
	void anEmptyStoreWithAnIdIndexOpensAgain() throws Exception {
		GenerationConfiguration configuration = ConfigurationFactory.createGenerationConfiguration();
		// The STR id index is switched on, but no document is given, so the store is created with
		// an empty id index.
		configuration.setSTRIdIndexed(true);
		File store = dir.resolve("empty.pdom").toFile();
		new PDOM().create(List.of(), store, configuration, null, null);
		PDOM reopened = new PDOM();
		reopened.open(store, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration());
		reopened.close();
	}

	@Test
	void aDecoratorIdGivenAnotherValueIsNoLongerFoundByTheOldOne() throws Exception {
		File ids = dir.resolve("ids.xml").toFile();
		// The internal DTD makes key an ID attribute of e. The file has no whitespace, so the
		// root's first child is the first e.
		Files.writeString(ids.toPath(), "<!DOCTYPE r [<!ATTLIST e key ID #IMPLIED>]><r><e/><e/></r>");
		GenerationConfiguration configuration = ConfigurationFactory.createGenerationConfiguration();
		configuration.setSTRIdIndexed(true);
		File file = dir.resolve("ids.pdom").toFile();
		new PDOM().create(List.of(new ContainerDocument(new InputSource(ids.toURI().toString()), 0, null, null)), file, configuration, null, null);
		PDOM store = new PDOM();
		Document document = store.open(file, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration());
		try {
			Element first = (Element) document.getDocumentElement().getFirstChild();
			// The decorator is set twice on the same element, and only its latest value may be
			// found by getElementById.
			first.setUserData("decorator", new DecoratorAttribute("{}key", "k1"), null);
			first.setUserData("decorator", new DecoratorAttribute("{}key", "k2"), null);
			assertNull(document.getElementById("k1"));
			assertTrue(first.isSameNode(document.getElementById("k2")));
			// The released value k1 can now be given to the second e.
			first.getNextSibling().setUserData("decorator", new DecoratorAttribute("{}key", "k1"), null);
		} finally {
			store.close();
		}
	}
}
