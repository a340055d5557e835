/*
 * Writes a small merged MEL/CDL data tree and a builder configuration, then runs
 * PublicationBuilder in a child JVM and checks its exit code and output. On success it checks the
 * generated properties, the temporary publication and the rewritten DU applicability. Failure
 * paths cover a configuration that fails validation and a Start.xml with another DTD version. The
 * last test calls TDUApplicTools.substractApplic directly.
 */
package com.briviza.awn3.pacata350.publicationbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PublicationBuilderTest {

	@TempDir
	Path dir;

	/** Merged MEL/CDL data whose Start.xml uses DTD version dtd, and the configuration naming it. */
	private Path inputs(String dtd, boolean withTempDir) throws Exception {
		// MU holds the DU files; resolveSibling puts the thesaurus, links and product mdata one
		// level up, in DATA.
		Path data = Files.createDirectories(dir.resolve("melcdl/DATA/MU"));
		Files.writeString(dir.resolve("melcdl/start-exch.dtd"), "");
		// dtd is spliced into the public identifier; the tests expect "12" to pass and "10" to be
		// refused.
		Files.writeString(dir.resolve("melcdl/Start.xml"), "<!DOCTYPE start-exch PUBLIC \"-//T//DTD AP3-START_EXCH-VER" + dtd
				+ "//EN\" \"start-exch.dtd\">\n<start-exch><components-path>"
				+ "<component-path type=\"thesaurus\">DATA/thes.xml</component-path></components-path></start-exch>");
		Files.writeString(data.resolveSibling("thes.xml"), "<thesaurus/>");
		Files.writeString(data.resolveSibling("PROD_links.xml"), "<links/>");
		Files.writeString(data.resolveSibling("PROD_mdata.xml"),
				"<manual><aircraft-item msn=\"0001\"/><aircraft-item msn=\"0002\"/><aircraft-item msn=\"0003\"/></manual>");
		// TDU1 is linked to DU1 and covers 0002. With three aircraft, DU1's <all/> should become
		// 0001 0003.
		Files.writeString(data.resolve("TDU1_mdata.xml"),
				"<du code=\"TDU1\" tdu=\"true\" linked-du-ident=\"DU1\"><effact><aircraft-range>0002</aircraft-range></effact></du>");
		Files.writeString(data.resolve("DU1_mdata.xml"), "<du code=\"DU1\"><effact><all/></effact></du>");
		Path config = dir.resolve("config.xml");
		// Without withTempDir the temp-dir element is left out, and that configuration fails
		// validation.
		Files.writeString(config, "<publication-builder><key><cus>CUS1</cus><rev-dates>2026-12-01</rev-dates>"
				+ "<publication-model>A350</publication-model><issue-number>3</issue-number></key>"
				+ "<merged-data><manual-name>MELCDL</manual-name><publication-merged-dir>" + dir.resolve("melcdl")
				+ "</publication-merged-dir></merged-data><awn-repository-dir>" + dir.resolve("repo") + "</awn-repository-dir>"
				+ (withTempDir ? "<temp-dir>" + dir.resolve("temp") + "</temp-dir>" : "") + "</publication-builder>");
		return config;
	}

	private int build(Path config) throws Exception {
		File output = dir.resolve("output.txt").toFile();
		// Standard output and error both go to output.txt; the log path is the second argument.
		Process process = ChildJvm.start(output, Collections.emptyMap(), PublicationBuilder.class.getName(), config.toString(),
				dir.resolve("build.log").toString());
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return process.exitValue();
	}

	@Test
	void buildsThePublicationAndRewritesTheApplicabilityOfDUsLinkedToTDUs() throws Exception {
		assertEquals(0, build(inputs("12", true)));

		Properties generated = new Properties();
		generated.load(Files.newInputStream(dir.resolve("temp/generated.paramv3build.properties")));
		assertEquals("CUS1", generated.getProperty("publication.cus"));
		assertEquals("PROD", generated.getProperty("incoming.data.melcdl.product.name"));
		assertEquals("true", generated.getProperty("thesaurus.melcdl"));
		// The incoming data directory is the temp dir plus dataTemp and the manual name.
		assertEquals(dir.resolve("temp") + "/dataTemp/MELCDL", generated.getProperty("incoming.data.melcdl.dir"));
		String publication = Files.readString(dir.resolve("temp/temp-publication.xml"));
		assertTrue(publication.contains("value=\"2026-12-01\"") && publication.contains("<title>\"MEL CDL \"</title>"), publication);
		String du = Files.readString(dir.resolve("temp/dataTemp/MELCDL/DATA/MU/DU1_mdata.xml"));
		assertTrue(du.contains("<aircraft-range>0001 0003</aircraft-range>"), du);
		assertTrue(Files.readString(dir.resolve("output.txt")).contains("APPLICATIONBUILDER:"));
	}

	@Test
	void refusesAConfigurationThatDoesNotValidate() throws Exception {
		assertEquals(1, build(inputs("12", false)));
		assertTrue(Files.readString(dir.resolve("output.txt")).contains("ERROR : org.xml.sax.SAXParseException"));
	}

	@Test
	void stopsWithMinusOneWhenStartXmlUsesAnotherDtdVersion() throws Exception {
		assertEquals(255, build(inputs("10", true)));
		assertTrue(Files.readString(dir.resolve("output.txt")).contains("Wrong DTD version!"));
		// With the wrong DTD version, nothing is copied into dataTemp.
		assertFalse(Files.exists(dir.resolve("temp/dataTemp")));
	}

	@Test
	void substractExpandsRangesAndPacksTheRest() {
		// Taking 0002 out of the range 0001 to 0005 leaves 0001 alone and packs 0003 to 0005 back
		// into the eight-digit range 00030005.
		assertEquals("0001 00030005", new TDUApplicTools().substractApplic("0002", "00010005", "0001 0002 0003 0004 0005"));
		// ALL as the first argument removes every aircraft, leaving an empty string.
		assertEquals("", new TDUApplicTools().substractApplic("ALL", "0001 0003", "0001 0002 0003"));
		assertEquals("0001 0003 0009", new TDUApplicTools().substractApplic("0002", "00010009", "0001 0002 0003"));
	}
}
