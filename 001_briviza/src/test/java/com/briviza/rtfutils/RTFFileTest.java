/*
 * Converts small FO documents to RTF through RTFFile.main and compares the whole output with the
 * expected text. rtfOf writes the FO to in.fo, runs the converter into out.rtf and reads the
 * result as US-ASCII, so any character outside ASCII must come out escaped.
 */
package com.briviza.rtfutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RTFFileTest {

	/**
	 * Every output starts with this header. The paper size is in twips, 11906 by 16838, which is
	 * 210 by 297 mm.
	 */
	private static final String HEADER = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}}\\paperw11906\\paperh16838\n";

	/** Converts an FO page sequence whose flow holds the given content; returns the RTF. */
	private static String rtfOf(Path dir, String flow) throws Exception {
		Path fo = dir.resolve("in.fo");
		Files.write(fo, ("<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name='p'><fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference='p'><fo:flow flow-name='xsl-region-body'>" + flow
				+ "</fo:flow></fo:page-sequence></fo:root>").getBytes("UTF-8"));
		Path rtf = dir.resolve("out.rtf");
		RTFFile.main(new String[] { fo.toString(), rtf.toString() });
		return new String(Files.readAllBytes(rtf), "US-ASCII");
	}

	@Test
	void foBecomesRtfParagraphsAndPages(@TempDir Path dir) throws Exception {
		assertEquals(HEADER + "\\pard \\b Title \\{1\\}\\b0 \\par\n" + "\\page \\pard Caf\\u233?\\par\n}\n",
				rtfOf(dir, "<fo:block font-weight='bold'>Title {1}</fo:block><fo:block break-before='page'>Caf\u00e9</fo:block>"));
	}

	@Test
	void marginAndPaddingShorthandsWithTwoOrThreeValues(@TempDir Path dir) throws Exception {
		// Margin and padding shorthands with two or three values are accepted and add no control
		// words to the paragraph.
		assertEquals(HEADER + "\\pard Indented\\par\n}\n",
				rtfOf(dir, "<fo:block margin='6pt 12pt' padding='2pt 4pt 2pt'>Indented</fo:block>"));
	}

	@Test
	void tableWithoutColumnsBecomesTabbedLines(@TempDir Path dir) throws Exception {
		// A table with no fo:table-column puts the cells of a row on one line, separated by \tab.
		assertEquals(HEADER + "\\pard A\\tab B\\par\n}\n", rtfOf(dir, "<fo:table><fo:table-body>"
				+ "<fo:table-row><fo:table-cell><fo:block>A</fo:block></fo:table-cell><fo:table-cell><fo:block>B</fo:block></fo:table-cell></fo:table-row>"
				+ "</fo:table-body></fo:table>"));
	}

	@Test
	void cellSpanningColumnsThatAreNotDeclared(@TempDir Path dir) throws Exception {
		// The cell spanning two undeclared columns becomes a line of its own, and the following
		// row is tabbed as in the previous test.
		assertEquals(HEADER + "\\pard AB\\par\n\\pard A\\tab B\\par\n}\n", rtfOf(dir, "<fo:table><fo:table-body>"
				+ "<fo:table-row><fo:table-cell number-columns-spanned='2'><fo:block>AB</fo:block></fo:table-cell></fo:table-row>"
				+ "<fo:table-row><fo:table-cell><fo:block>A</fo:block></fo:table-cell><fo:table-cell><fo:block>B</fo:block></fo:table-cell></fo:table-row>"
				+ "</fo:table-body></fo:table>"));
	}
}
