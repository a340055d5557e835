package com.briviza.ops.publisher.composer.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.briviza.ops.publisher.composer.SampleManual;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;


import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpsLauncherTest {

	@Test
	void searchFillsTheTreeAndAddDtdCopiesTheDtds(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		Path test = Files.createDirectories(dir.resolve("tests/t1"));
		Files.write(test.resolve("config.properties"), "INPUT_PATH=DATA\n".getBytes());
		Path dtds = Files.createDirectories(dir.resolve("dtd"));
		Files.write(dtds.resolve("manual.dtd"), "<!ELEMENT manual ANY>".getBytes());
		Files.write(dtds.resolve("readme.txt"), "not copied".getBytes());

		final OpsLauncher launcher = new OpsLauncher(dir.toString(), dtds.toString());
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
		for (int i = 0; i < 100 && copy.isAlive(); i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					SwingUtilities.invokeLater(window::dispose);
				}
			}
		}
		assertTrue(copied.isFile());
		assertEquals(1, copied.getParentFile().list().length);
		SwingUtilities.invokeAndWait(launcher::dispose);
	}

	@Test
	void launchRunsTheProductionWhoseFilesTheButtonsFind(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		Path test = SampleManual.copyTo(dir.resolve("tests/sample"));
		Path config = test.resolve("config.properties");
		List<String> lines = new ArrayList<String>(Files.readAllLines(config));
		lines.replaceAll(line -> line.startsWith("OUTPUT_PATH=") ? "OUTPUT_PATH=" + dir.resolve("out") : line);
		lines.add("RTF_FULL_NAME=SAMPLE_FCOM");
		Files.write(config, lines);

		final OpsLauncher launcher = new OpsLauncher(dir.toString(), null);
		SwingUtilities.invokeAndWait(() -> launcher.setSelectedTestFolder(dir.resolve("tests").toFile()));
		OpsTest opsTest = launcher.getAllTests().get(0);
		// Launch all
		OpsLauncherService.launchSelectedOpsComposerTest(launcher.getAllTests(), null);
		File ack = dir.resolve("out/ack").toFile();
		for (int i = 0; i < 600 && !ack.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ack.exists(), "production ended");
		// what Open PDF, Open RTF, Report and Open TEMP look for
		assertEquals("Start.pdf", opsTest.getStartPdfFile().getName());
		assertEquals("Master.rtf", opsTest.getMasterRtfFile().getName());
		assertTrue(opsTest.getReport().isFile(), opsTest.getReport().toString());
		assertTrue(opsTest.getTemporaryFolder().getName().startsWith("SAMPLE_FCOM_"));
	}
}
