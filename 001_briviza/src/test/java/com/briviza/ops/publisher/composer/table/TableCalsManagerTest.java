/*
 * Exercises TableCalsManager.compute on small CALS tgroups parsed with JDOM, and checks the
 * attributes it writes back into the tree; a Matrix is also tested on its own. compute edits the
 * elements in place, so each test reads its result from the same tgroup it passed in.
 */
package com.briviza.ops.publisher.composer.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.table.matrix.Matrix;

import java.io.StringReader;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

class TableCalsManagerTest {

	@Test
	void spansAndMoreRowsPlaceTheFollowingEntries() throws Exception {
		String xml = "<tgroup cols='3'><colspec colname='c1'/><colspec colname='c2'/><colspec/><tbody>"
				+ "<row><entry namest='c1' nameend='c2'>A</entry><entry morerows='1'>B</entry></row>"
				+ "<row><entry>C</entry><entry>D</entry></row></tbody></tgroup>";
		Element tgroup = new SAXBuilder().build(new StringReader(xml)).getRootElement();
		TableCalsManager.compute(tgroup, null, null);

		// The third colspec has no colname, so compute gives it a generated one, a-col1.
		assertEquals("a-col1", ((Element) tgroup.getChildren("colspec").get(2)).getAttributeValue("colname"));
		List<?> rows = tgroup.getChild("tbody").getChildren("row");
		Element a = (Element) ((Element) rows.get(0)).getChildren().get(0);
		// The span named c1 to c2 is recorded as column numbers 1 and 2.
		assertEquals("1", a.getAttributeValue("colnumst"));
		assertEquals("2", a.getAttributeValue("colnumend"));
		Element b = (Element) ((Element) rows.get(0)).getChildren().get(1);
		// B follows the two columns that A spans, so it lands in column 3.
		assertEquals("3", b.getAttributeValue("colnum"));
		Element d = (Element) ((Element) rows.get(1)).getChildren().get(1);
		// In the second row, column 3 is still held by B's morerows='1', so C takes column 1 and D
		// takes column 2.
		assertEquals("c2", d.getAttributeValue("colname"));
	}

	@Test
	void emptyEntryBesideASpannedDownEntryIsCreated() throws Exception {
		String xml = "<table lid='T1'><tgroup cols='3'><colspec colname='c1'/><colspec colname='c2'/><colspec colname='c3'/><tbody>"
				+ "<row><entry morerows='1'>A</entry><entry>B</entry><entry>C</entry></row>"
				+ "<row><entry colname='c3'>D</entry></row></tbody></tgroup></table>";
		Element tgroup = new SAXBuilder().build(new StringReader(xml)).getRootElement().getChild("tgroup");
		// Unlike the first test, a DiscrepancyReport is passed here, and the tgroup sits inside a
		// table element.
		TableCalsManager.compute(tgroup, new DiscrepancyReport(), null);

		List<?> rows = tgroup.getChild("tbody").getChildren("row");
		List<?> second = ((Element) rows.get(1)).getChildren("entry");
		// Row two gains an entry made for column 2. This fills the gap between column 1, held by A
		// from the row above, and D's c3; the new entry comes before D.
		assertEquals(2, second.size());
		assertEquals("c2", ((Element) second.get(0)).getAttributeValue("colname"));
		assertEquals("D", ((Element) second.get(1)).getText());
	}

	@Test
	void matrixOfGivenSizeHoldsItsCells() throws Exception {
		Matrix<String, String, String> matrix = new Matrix<String, String, String>(2, 3);
		matrix.addCell("x", 1, 2);

		assertEquals("x", matrix.get(1, 2));
		// Only column 2 of row 1 is filled, so the first empty column of that row is 0.
		assertEquals(0, matrix.getFirstEmptyColumn(1));
	}
}
