/*
 * Exercises the test launcher. It covers searching a folder for tests holding a config.properties,
 * copying DTDs into them, and scanning past a folder that cannot be listed. It also covers
 * launching two productions at once through the spooler and finding the files the launcher's
 * buttons open. The tests that need a display are skipped on a headless JVM. sampleTest builds
 * each launched test from a copy of the sample manual with its own order file.
 */
package com.briviza.ops.publisher.composer.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.briviza.ops.publisher.composer.SampleManual;
import com.briviza.ops.publisher.composer.Utils;
import com.briviza.ops.publisher.composer.gui.spooler.OpsSpoolerScheduler;
import com.briviza.ops.publisher.composer.gui.spooler.OpsSpoolerThread;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpsLauncherTest {

	@Test
	void searchFillsTheTreeAndAddDtdCopiesTheDtds(@TempDir Path dir) throws Exception {
		// assumeFalse marks the test as skipped, not failed, when there is no display.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		Path test = Files.createDirectories(dir.resolve("tests/t1"));
		Files.write(test.resolve("config.properties"), "INPUT_PATH=DATA\n".getBytes());
		Path dtds = Files.createDirectories(dir.resolve("dtd"));
		Files.write(dtds.resolve("manual.dtd"), "<!ELEMENT manual ANY>".getBytes());
		// A file that is not a DTD, used to check that only the .dtd file ends up in DATA/DTD.
		Files.write(dtds.resolve("readme.txt"), "not copied".getBytes());

		final OpsLauncher launcher = new OpsLauncher(dir.toString(), dtds.toString());
		// The frame is shown and searched on the event dispatch thread, and invokeAndWait lets the
		// search finish before the tests are counted.
		SwingUtilities.invokeAndWait(() -> {
			launcher.pack();
			launcher.setVisible(true);
			launcher.setSelectedTestFolder(dir.resolve("tests").toFile());
		});
		assertEquals(1, launcher.getAllTests().size());

		// Add DTD ends with a modal message: copy from another thread, then close the message.
		Thread copy = new Thread(() -> OpsLauncherService.addDTD(launcher.getAllTests(), dtds.toFile()));
		copy.start();
		File copied = test.resolve("DATA/DTD/manual.dtd").toFile();
		// Polls up to 100 times at 100 ms, about ten seconds, disposing any visible dialog on the
		// event thread until the copying thread ends.
		for (int i = 0; i < 100 && copy.isAlive(); i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					SwingUtilities.invokeLater(window::dispose);
				}
			}
		}
		assertTrue(copied.isFile());
		// Exactly one file in DATA/DTD confirms that readme.txt was not copied.
		assertEquals(1, copied.getParentFile().list().length);
		SwingUtilities.invokeAndWait(launcher::dispose);
	}

	@Test
	void searchGoesOnPastAFolderItCannotList(@TempDir Path dir) throws Exception {
		Path test = Files.createDirectories(dir.resolve("tests/t1"));
		Files.write(test.resolve("config.properties"), "INPUT_PATH=DATA\n".getBytes());
		// a link to a folder that is gone: listFiles gives null
		Files.createSymbolicLink(dir.resolve("tests/gone"), dir.resolve("missing"));

		// The scan still finds t1 next to the broken link instead of stopping there.
		assertEquals(1, OpsLauncherService.scanDirectory(dir.toFile()).size());
	}

	/** A copy of the sample as a launcher test whose output name is <publisher>_FCOM. */
	private static Path sampleTest(Path dir, String publisher, String duText) throws Exception {
		// Copied under tests/<publisher> so both tests sit in the one folder that the launcher
		// searches.
		Path test = SampleManual.copyTo(dir.resolve("tests/" + publisher));
		Path du = test.resolve("DATA/DU/du1.xml");
		// Replaces the DU text so that each production's GEN.pdf can be told apart.
		Files.write(du, new String(Files.readAllBytes(du), "UTF-8").replace("Text of du1", duText).getBytes("UTF-8"));
		Files.write(test.resolve("config.properties"), List.of("OPSPUBLISHER_IDENTIFICATION_KEY=" + publisher, "KEY=FCOM",
				"INPUT_PATH=Start.xml", "OUTPUT_PATH=" + dir.resolve("out/" + publisher), "PDF_FULL_NAME=" + publisher + "_FCOM",
				"RTF_FULL_NAME=" + publisher + "_FCOM"));
		return test;
	}

	/**
	 * Launch all on two tests: both productions run at once in this JVM, each in
	 * its own temporary folder, kept with OPSC_CLEAN_TMP=N (set in the pom) for Open TEMP.
	 */
	@Test
	void launchAllRunsTheProductionsWhoseFilesTheButtonsFind(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		// Two seconds are taken off to allow for coarse file time resolution.
		long start = System.currentTimeMillis() - 2000;
		sampleTest(dir, "SAMPLE", "Text of du1");
		sampleTest(dir, "COPY", "Changed text of du1");

		final OpsLauncher launcher = new OpsLauncher(dir.toString(), null);
		SwingUtilities.invokeAndWait(() -> launcher.setSelectedTestFolder(dir.resolve("tests").toFile()));
		List<OpsTest> tests = launcher.getAllTests();
		assertEquals(2, tests.size());
		// The productions run on spooler threads, so the loop below polls until they end.
		OpsLauncherService.launchSelectedOpsComposerTest(tests, null);
		Collection<OpsSpoolerThread> tasks = OpsSpoolerScheduler.getInstance().getThreads().values();
		// Waits up to 1200 × 100 ms, about two minutes, for every spooler thread to finish.
		for (int i = 0; i < 1200 && !tasks.stream().allMatch(OpsSpoolerThread::isDone); i++) {
			Thread.sleep(100);
		}
		assertEquals(2, tasks.stream().filter(OpsSpoolerThread::isDone).count(), "productions ended");
		for (OpsTest opsTest : tests) {
			// what Open PDF, Open RTF, Report and Open TEMP look for
			String publisher = opsTest.getKey();
			// GEN.pdf is looked for beside the Start.pdf that the test reports.
			File gen = new File(opsTest.getStartPdfFile().getParentFile(), "GEN.pdf");
			PDDocument pdf = PDDocument.load(gen);
			try {
				assertTrue(new PDFTextStripper().getText(pdf).contains(publisher.equals("COPY") ? "Changed text of du1" : "Text of du1"));
			} finally {
				pdf.close();
			}
			assertEquals("Master.rtf", opsTest.getMasterRtfFile().getName());
			assertTrue(opsTest.getReport().lastModified() > start, opsTest.getReport().toString());
			File temporary = opsTest.getTemporaryFolder();
			// The temporary folder name starts with <publisher>_FCOM_, which keeps the two
			// concurrent runs apart.
			assertTrue(temporary.getName().startsWith(publisher + "_FCOM_") && temporary.lastModified() > start, temporary.toString());
			// Deleted here, because the setting that keeps temporary folders leaves them on disk
			// after the run.
			Utils.cleanDirectory(temporary);
		}
	}
}
