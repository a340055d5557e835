/*
 * Writes a specific-builder configuration, a fixed key plus a body each test supplies, and runs
 * SpecificBuilder in its own JVM. Successful runs are checked through the generated properties,
 * output.txt and build.log. The failure tests cover a properties path that cannot be written and a
 * configuration that does not validate.
 */
package com.briviza.awn3.pacata350.specificbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecificBuilderTest {

	@TempDir
	Path dir;

	/** Runs SpecificBuilder in its own JVM (it ends with System.exit) on a configuration holding body. */
	private int build(String body) throws Exception {
		Path config = dir.resolve("config.xml");
		Files.writeString(config, "<specific-publication-builder><key><cus>CUS1</cus><rev-dates>2026-12-01</rev-dates>"
				+ "<publication-model>A350</publication-model><issue-number>3</issue-number></key>" + body + "</specific-publication-builder>");
		// Output and errors are merged into output.txt, and the run has 60 seconds to end.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				SpecificBuilder.class.getName(), config.toString(), dir.resolve("build.log").toString()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("output.txt").toFile()).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return process.exitValue();
	}

	@Test
	void mergesTheLoadSettingsAndRunsTheSpecificBuilderTarget() throws Exception {
		assertEquals(0, build("<repository-dir>/repo</repository-dir><temp-dir>" + dir.resolve("temp") + "</temp-dir>"
				+ "<lsbm-target-hwid>HW1</lsbm-target-hwid><customization>C1</customization><generation>G1</generation>"
				+ "<lsbm-arinc-mode>A</lsbm-arinc-mode><load-output>/loads</load-output><secure-load-ht><secure-DPS>D1</secure-DPS>"
				+ "<secure-output>/signed</secure-output><secure-userData>U1</secure-userData><secure-certID>42</secure-certID>"
				+ "<secure-pin> 1234</secure-pin></secure-load-ht><load-pnr-param>PNR1</load-pnr-param>"));

		Properties generated = new Properties();
		generated.load(Files.newInputStream(dir.resolve("temp/generated.paramv3build.properties")));
		// A secure-load-ht block leads to sign mode HT, and its certID and pin pass straight into
		// the properties.
		assertEquals("HT", generated.getProperty("lsbm.secure.signMode"));
		assertEquals("42", generated.getProperty("lsbm.secure.certid"));
		// The pin keeps its leading space through writing and Properties.load.
		assertEquals(" 1234", generated.getProperty("lsbm.secure.pin"));
		// No password is given, so the property is present and empty.
		assertEquals("", generated.getProperty("lsbm.secure.password"));
		// The destination joins load-output and the PNR: /loads plus PNR1 gives /loads/PNR1.
		assertEquals("/loads/PNR1", generated.getProperty("load.param.destination.path"));
		assertEquals(dir.resolve("temp") + "/lsbm-param-output", generated.getProperty("lsbm.param.output"));
		assertTrue(Files.readString(dir.resolve("output.txt")).contains("SPECIFICBUILDER:"));
		assertTrue(Files.readString(dir.resolve("build.log")).contains("Validation passed"));
	}

	@Test
	void stopsWhenTheGeneratedPropertiesCannotBeWritten() throws Exception {
		// A directory at the properties path makes writing it fail. The run must exit with 1 and
		// never print the SPECIFICBUILDER: line.
		Files.createDirectories(dir.resolve("temp/generated.paramv3build.properties"));
		assertEquals(1, build("<repository-dir>/repo</repository-dir><temp-dir>" + dir.resolve("temp") + "</temp-dir>"
				+ "<lsbm-target-hwid>HW1</lsbm-target-hwid><customization>C1</customization><generation>G1</generation>"
				+ "<lsbm-arinc-mode>A</lsbm-arinc-mode><load-output>/loads</load-output>"));
		assertFalse(Files.readString(dir.resolve("output.txt")).contains("SPECIFICBUILDER:"));
	}

	@Test
	void refusesAConfigurationThatDoesNotValidate() throws Exception {
		// A body with only temp-dir fails validation and ends with exit code 1 and a
		// SAXParseException message.
		assertEquals(1, build("<temp-dir>" + dir.resolve("temp") + "</temp-dir>"));
		assertTrue(Files.readString(dir.resolve("output.txt")).contains("ERROR : org.xml.sax.SAXParseException"));
	}
}
