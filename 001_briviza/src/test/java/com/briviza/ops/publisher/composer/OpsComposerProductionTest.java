/*
 * Runs whole productions of the sample manual from end to end and checks the files they leave
 * behind. Each test goes through produce, which copies the sample into the JUnit temporary folder
 * and writes an order file with INPUT_PATH, OUTPUT_PATH and the test's own lines. It then runs a
 * new composer and keeps it in a field so the test can read the status and messages afterwards.
 * The assertions open the output PDFs with PDFBox, parse the XML report with JDOM and read the RTF
 * files as text. The last test covers the command line usage and the refusal of an order without
 * INPUT_PATH.
 */
package com.briviza.ops.publisher.composer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.ops.publisher.composer.exception.OpsComposerException;
import com.briviza.ops.publisher.resources.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.util.PDFTextStripper;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Productions of the sample manual (src/test/resources/sample) through the composer API.
 */
class OpsComposerProductionTest {

	@TempDir
	Path dir;

	private OpsComposer composer;

	/** Copies the sample and runs a production with the given order lines; returns the output folder. */
	private File produce(String... order) throws Exception {
		// Each test gets a fresh copy of the inputs inside its own temporary folder.
		SampleManual.copyTo(dir.resolve("sample"));
		Path output = dir.resolve("out");
		List<String> lines = new ArrayList<String>();
		lines.add("INPUT_PATH=Start.xml");
		// The output folder sits beside the sample, not inside it.
		lines.add("OUTPUT_PATH=" + output);
		for (String line : order) {
			lines.add(line);
		}
		Path orderFile = dir.resolve("sample/order.properties");
		Files.write(orderFile, lines);
		composer = OpsComposerInstance.newInstance();
		// The order must be read before runProduction is called.
		composer.setProductionProperties(orderFile.toFile());
		composer.runProduction();
		return output.toFile();
	}

	/**
	 * Appends each child's title and then recurses into that child, so titles come depth first,
	 * each parent before its children; the list passed in is the one returned.
	 */
	private static List<String> outline(PDOutlineNode node, List<String> titles) {
		for (PDOutlineItem item = node.getFirstChild(); item != null; item = item.getNextSibling()) {
			titles.add(item.getTitle());
			outline(item, titles);
		}
		return titles;
	}

	@Test
	void pdfProductionWritesPartsBookmarksAndReports() throws Exception {
		// One second is taken off so that a file time rounded down to whole seconds still counts
		// as written during this test.
		long start = System.currentTimeMillis() - 1000;
		File out = produce("PDF_FULL_NAME=SAMPLE_FCOM");
		// Status 0 is required, and the message list is used as the failure text so a failing run
		// shows its warnings and errors.
		assertEquals(0, composer.getProductionStatus(), String.valueOf(composer.getProductionMessageList()));
		File pdf = new File(out, "PDF");
		assertTrue(new File(pdf, "Start.pdf").isFile());
		assertTrue(new File(pdf, "PRO.pdf").isFile());
		PDDocument gen = PDDocument.load(new File(pdf, "GEN.pdf"));
		try {
			assertEquals(3, gen.getNumberOfPages());
			List<String> titles = outline(gen.getDocumentCatalog().getDocumentOutline(), new ArrayList<String>());
			// bookmarks into the other parts (Start.pdf, PRO.pdf) end with "..."
			assertEquals(List.of("FCOM Sample Airline...", "Preliminary pages...", "General", "Introduction", "Introduction", "Engines",
					"Engines, MSN 0001", "Engines, MSN 0002", "Procedures..."), titles);
			// the bookmark of the third DU solution goes to the third page of its part
			PDFTextStripper stripper = new PDFTextStripper();
			// PDFTextStripper counts pages from 1, so a start and end of 3 limit the text to the
			// third page.
			stripper.setStartPage(3);
			stripper.setEndPage(3);
			assertTrue(stripper.getText(gen).contains("Engines, MSN 0002"));
		} finally {
			gen.close();
		}
		Document report = new SAXBuilder().build(new File(pdf, "LOG/DiscrepancyReport.xml"));
		assertEquals("discrepancyreport", report.getRootElement().getName());
		// An empty report root means the sample produced no discrepancy.
		assertTrue(report.getRootElement().getChildren().isEmpty());
		assertTrue(new File(out, "PAPER/LOG/OPSCAddInfos.properties").isFile());
		// written by this production, not left by an earlier one
		assertTrue(new File(Constants.TEMP_WORKING_DIR, "OPSC_SAMPLE_FCOM_report.html").lastModified() > start);
	}

	@Test
	void effectivityFilterKeepsTheDuSolutionsOfTheAircraft() throws Exception {
		// With EFF_FILTER=0002, the MSN 0001 solution is left out, so GEN has two pages instead of
		// the three of the unfiltered run.
		File out = produce("PDF_FULL_NAME=SAMPLE_FCOM", "EFF_FILTER=0002");
		PDDocument gen = PDDocument.load(new File(out, "PDF/GEN.pdf"));
		try {
			String text = new PDFTextStripper().getText(gen);
			assertEquals(2, gen.getNumberOfPages());
			assertTrue(text.contains("Engines, MSN 0002"));
			assertFalse(text.contains("Engines, MSN 0001"), text);
		} finally {
			gen.close();
		}
	}

	@Test
	void effectivityFilterNamingADeletedMsnKeepsOnlyTheActiveAircraftOfTheFilter() throws Exception {
		// MSN 0003 is both deleted and named in the filter, so only 0001 remains from the filter,
		// and GEN again has two pages.
		File out = produce("PDF_FULL_NAME=SAMPLE_FCOM", "HIGH_LEVEL_BOOKMARK=Y", "DELETED_MSN=0003", "EFF_FILTER=0001,0003");
		PDDocument gen = PDDocument.load(new File(out, "PDF/GEN.pdf"));
		try {
			String text = new PDFTextStripper().getText(gen);
			assertEquals(2, gen.getNumberOfPages());
			assertTrue(text.contains("Engines, MSN 0001"));
			assertFalse(text.contains("Engines, MSN 0002"), text);
		} finally {
			gen.close();
		}
	}

	@Test
	void splitProductionWritesOnePdfPerDuSolution() throws Exception {
		File out = produce("SPLIT_PDF=Y");
		// without Ghostscript the linearization of each PDF ends with a warning
		assertTrue(composer.getProductionStatus() >= 0);
		// One PDF is written per DU solution, named by its code and placed directly in the output
		// folder.
		for (String du : new String[] { "00000001.0001001.001", "00000002.0001001.001", "00000002.0001001.002", "00000003.0001001.001" }) {
			assertTrue(new File(out, du + ".pdf").isFile(), du);
		}
	}

	@Test
	void paperAndRtfProductions() throws Exception {
		// A single order produces the full paper output, the incremental paper output and the RTF
		// output together.
		File out = produce("PAPER_FULL_NAME=SAMPLE_FCOM", "PAPER_INCR_NAME=SAMPLE_INCR", "RTF_FULL_NAME=SAMPLE_FCOM");
		PDDocument paper = PDDocument.load(new File(out, "PAPER/FULL/SAMPLE_FCOM.pdf"));
		try {
			// preliminary page, three pages of GEN and one of PRO
			assertEquals(5, paper.getNumberOfPages());
		} finally {
			paper.close();
		}
		assertTrue(new File(out, "PAPER/INCR/SAMPLE_INCR.pdf").isFile());
		assertTrue(new File(out, "RTF/Master.rtf").isFile());
		// Read as US-ASCII so the checks can look at RTF control words such as \rtf1 and \tab.
		String rtf = new String(Files.readAllBytes(new File(out, "RTF/GEN.rtf").toPath()), "US-ASCII");
		assertTrue(rtf.startsWith("{\\rtf1") && rtf.contains("General") && rtf.contains("Engines, MSN 0002"), rtf);
		// the Start part: title, customer, contents and the list of effective DUs, as in Start.pdf
		String start = new String(Files.readAllBytes(new File(out, "RTF/Start.rtf").toPath()), "US-ASCII");
		assertTrue(start.contains("Sample Airline") && start.contains("Procedures") && start.contains("00000002.0001001.002\\tab Engines, MSN 0002"), start);
	}

	@Test
	void wrongOrdersAreReported() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream usage = new ByteArrayOutputStream();
		// System.err is swapped to capture the usage text and is restored in finally so that later
		// output is not lost.
		System.setErr(new PrintStream(usage));
		try {
			OpsComposerMain.run(new String[0]);
		} finally {
			System.setErr(err);
		}
		assertTrue(usage.toString().contains("Usage"));

		Path order = dir.resolve("order.properties");
		// This order has no INPUT_PATH, so setProductionProperties must reject it with a message
		// that names the key.
		Files.write(order, List.of("OUTPUT_PATH=out", "PDF_FULL_NAME=X"));
		composer = OpsComposerInstance.newInstance();
		try {
			composer.setProductionProperties(order.toFile());
		} catch (OpsComposerException e) {
			assertTrue(e.getMessage().contains("INPUT_PATH"), e.getMessage());
			return;
		}
		// Reached only when no exception was thrown, which turns acceptance of the incomplete
		// order into a failure.
		throw new AssertionError("a missing INPUT_PATH is accepted");
	}
}
