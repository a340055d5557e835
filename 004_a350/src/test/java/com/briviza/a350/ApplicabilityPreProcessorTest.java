/*
 * Runs ApplicabilityPreProcessor.main on an mdata file that sits beside an MU folder holding one
 * DU. The DU must come back with each <all/> replaced by an aircraft-range listing the MSNs from
 * the mdata, space-separated and in order.
 */
package com.briviza.a350;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicabilityPreProcessorTest {

	@TempDir
	Path root;

	/**
	 * Lays out MANUAL/DATA with X_mdata.xml and MU/DU1.xml and returns the mdata path, which is
	 * what main takes.
	 */
	private Path manual(String mdata, String du) throws Exception {
		Path data = Files.createDirectories(root.resolve("MANUAL/DATA"));
		Files.createDirectories(data.resolve("MU"));
		Files.writeString(data.resolve("MU/DU1.xml"), du);
		return Files.writeString(data.resolve("X_mdata.xml"), mdata);
	}

	@Test
	void replacesAllByTheMsnList() throws Exception {
		Path mdata = manual("<mdata><aircraft-item msn=\"101\"/><aircraft-item msn=\"102\"/></mdata>",
				"<du><effact><all/></effact><p><all/></p></du>");
		ApplicabilityPreProcessor.main(new String[] { mdata.toString() });
		String du = Files.readString(mdata.resolveSibling("MU/DU1.xml"));
		assertTrue(du.contains("<effact><aircraft-range>101 102</aircraft-range></effact>"), du);
		assertTrue(du.contains("<p><aircraft-range>101 102</aircraft-range></p>"), du);
	}

	@Test
	void refusesAnMdataFileWithoutAircraft() throws Exception {
		Path mdata = manual("<mdata/>", "<du><all/></du>");
		// An mdata with no aircraft-item makes main end in a StringIndexOutOfBoundsException.
		assertThrows(StringIndexOutOfBoundsException.class,
				() -> ApplicabilityPreProcessor.main(new String[] { mdata.toString() }));
	}
}
