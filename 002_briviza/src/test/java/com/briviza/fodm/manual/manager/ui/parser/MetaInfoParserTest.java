/*
 * Checks that MetaInfoParser reads the publication's issue number and the values of its
 * publication-id variables from a metainfo file, and that these getters return null when the file
 * lacks them.
 */
package com.briviza.fodm.manual.manager.ui.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetaInfoParserTest {

	@TempDir
	Path dir;

	@Test
	void readsIssueNumberAndIdentifierVariables() throws Exception {
		Path metainfo = dir.resolve("metainfo.xml");
		// The doctype names a DTD file that does not exist, and parse is still expected to
		// succeed. The "service" variable is written but not asserted.
		Files.writeString(metainfo, "<?xml version=\"1.0\"?>\n<!DOCTYPE meta-info SYSTEM \"missing.dtd\">\n"
				+ "<meta-info version=\"1\"><publication status=\"valid\" ics-version=\"3\" issue-number=\"20240115T101500\">"
				+ "<publication-id><variable name=\"cus\" value=\"ABC\"/><variable name=\"model\" value=\"A350\"/>"
				+ "<variable name=\"rev-date\" value=\"20240101T000000\"/><variable name=\"service\" value=\"FCOM\"/>"
				+ "</publication-id></publication></meta-info>");

		MetaInfoParser parser = new MetaInfoParser();
		parser.parse(metainfo.toString());

		assertEquals("20240115T101500", parser.getIssueNumber());
		assertEquals("ABC", parser.getCus());
		assertEquals("A350", parser.getPublicationModel());
		assertEquals("20240101T000000", parser.getRevDate());
	}

	@Test
	void valuesTheFileLacksStayNull() throws Exception {
		Path metainfo = dir.resolve("metainfo.xml");
		// This file has neither an issue-number attribute nor a publication-id element.
		Files.writeString(metainfo, "<meta-info version=\"1\"><publication status=\"valid\" ics-version=\"3\"/></meta-info>");

		MetaInfoParser parser = new MetaInfoParser();
		parser.parse(metainfo.toString());

		assertNull(parser.getIssueNumber());
		assertNull(parser.getCus());
	}
}
