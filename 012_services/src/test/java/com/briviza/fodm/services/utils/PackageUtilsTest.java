/*
 * Checks that pack data put into a solution's metadata document replaces the root's existing
 * pack-data element instead of adding a second one. The pack data may be written directly or
 * copied from another document.
 */
package com.briviza.fodm.services.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.briviza.fodm.domain.manual.PackageData;

class PackageUtilsTest {

	@Test
	void thePackDataReplacesTheOnlyChildOfTheRoot() throws Exception {
		Document solution = XmlUtils.getDocumentFromString("<du-metadata><pack-data pack-id=\"OLD\"/></du-metadata>");
		PackageData packData = new PackageData();
		packData.setPackId("NEW");
		packData.setPackIssue("1");
		packData.setPackImportance("A");
		packData.setPackType("T");
		PackageUtils.addOrReplacePackageInSolution(solution, packData);
		// A single pack-data with pack-id NEW shows that the OLD element was removed, not kept
		// beside the new one.
		assertEquals(1, XmlUtils.getNodes(solution, "//pack-data").size());
		assertEquals("NEW", XmlUtils.getNode(solution, "/*/pack-data/@pack-id").getNodeValue());
	}

	@Test
	void theCheckedInPackDataReplacesTheOnlyChildOfTheTarget() throws Exception {
		Document source = XmlUtils.getDocumentFromString("<du-metadata><pack-data pack-id=\"NEW\"/></du-metadata>");
		Document target = XmlUtils.getDocumentFromString("<du-metadata><pack-data pack-id=\"OLD\"/></du-metadata>");
		// The arguments run from source to target: the target ends with the source's NEW pack-id
		// and a single pack-data.
		PackageUtils.checkinPackageData(source, target);
		assertEquals(1, XmlUtils.getNodes(target, "//pack-data").size());
		assertEquals("NEW", XmlUtils.getNode(target, "/*/pack-data/@pack-id").getNodeValue());
	}
}
