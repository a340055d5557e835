/*
 * Tests the table editor's model by writing it as a CALS table into a DOM document and reading the
 * result back. From the assertions, the constructor arguments are column count, body rows and
 * header rows: (2,1,1) gives 2 columns and 1 header plus 1 body row. Two tests go further: they
 * append the table to a DU built from a template file and validate it with a validating parser.
 * That parser resolves the DTD named by the DOCTYPE out of a DTD zip archive. Both files are read
 * by paths relative to the module directory, so the tests need the sibling modules next to this
 * one.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The table editor's model written as a CALS table.
 */
class TableModelTest {

	/**
	 * Writes the table into a fresh, empty document with the DU code "DU-1" and returns the table
	 * element; the element is not attached to the document.
	 */
	private static Element toCals(TableModel table) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		return (Element) table.getXMLNode(doc, "DU-1");
	}

	@Test
	void writesColumnsHeadersAndRowsAsCals() throws Exception {
		// 2 columns, 2 body rows, 1 header row: 3 rows of 2 cells, hence the 6 entries asserted at
		// the end.
		TableModel table = new TableModel(2, 2, 1);
		table.setCode("T1");
		table.setTitle("Speeds");
		// Column names become the colname attributes of colspec and entry elements.
		table.getColumns().getColumns().get(0).setName("c1");
		table.getColumns().getColumns().get(1).setName("c2");

		Element cals = toCals(table);

		assertEquals("T1", cals.getAttribute("code"));
		assertEquals("100%", cals.getAttribute("tablewidth"));
		assertEquals("Speeds", cals.getElementsByTagName("title").item(0).getTextContent());
		Element tgroup = (Element) cals.getElementsByTagName("tgroup").item(0);
		assertEquals("2", tgroup.getAttribute("cols"));
		Element colspec = (Element) cals.getElementsByTagName("colspec").item(1);
		assertEquals("c2", colspec.getAttribute("colname"));
		// The second column carries colnum "1", so column numbers are written counting from zero.
		assertEquals("1", colspec.getAttribute("colnum"));
		// Each column is written with the same proportional width, "1*".
		assertEquals("1*", colspec.getAttribute("colwidth"));
		Element thead = (Element) cals.getElementsByTagName("thead").item(0);
		assertEquals(1, thead.getElementsByTagName("row").getLength());
		Element tbody = (Element) cals.getElementsByTagName("tbody").item(0);
		assertEquals(2, tbody.getElementsByTagName("row").getLength());
		// The second entry in tbody is the first body row's second cell, so it names column c2.
		Element entry = (Element) tbody.getElementsByTagName("entry").item(1);
		assertEquals("c2", entry.getAttribute("colname"));
		// Entries are counted over thead and tbody together: 2 columns × (1 + 2) rows = 6.
		assertEquals(6, cals.getElementsByTagName("entry").getLength());
	}

	@Test
	void addingAndRemovingColumnsKeepsEveryRowInStep() throws Exception {
		TableModel table = new TableModel(2, 1, 1);
		table.setCode("T1");
		// Inserts a column at index 1, and every header and body row must gain a cell at the same
		// time.
		table.addColumnAtIndex(1);
		assertEquals(3, table.getColumnCount());
		for (RowModel row : table.getRows().getRows()) {
			assertEquals(3, row.getCells().size());
		}
		Element cals = toCals(table);
		assertEquals("3", ((Element) cals.getElementsByTagName("tgroup").item(0)).getAttribute("cols"));
		// 3 columns × 2 rows (1 header, 1 body) = 6 entries.
		assertEquals(6, cals.getElementsByTagName("entry").getLength());

		table.removeColumnAtIndex(0);
		// Removing a column leaves 2 columns × 2 rows = 4 entries.
		assertEquals(4, toCals(table).getElementsByTagName("entry").getLength());
	}

	@Test
	void noHeaderRowMeansNoThead() throws Exception {
		// With 0 header rows, no thead is written, though a tbody still is.
		TableModel table = new TableModel(1, 1, 0);
		table.setCode("T1");
		Element cals = toCals(table);
		assertEquals(0, cals.getElementsByTagName("thead").getLength());
		assertEquals(1, cals.getElementsByTagName("tbody").getLength());
	}

	@Test
	void theWrittenTableIsValidInANewDescriptionDuAgainstTheDtdItNames() throws Exception {
		TableModel table = new TableModel(2, 1, 1);
		table.setCode("T1");
		table.setTitle("Speeds");
		// Adds one footnote, so the footnote markup is also checked against the DTD.
		table.setFootNotes(1);
		Document doc = newDu("description.xml");
		// The table is appended straight under the DU's root element, and the whole DU is then
		// validated.
		doc.getDocumentElement().appendChild(table.getXMLNode(doc, "DU-1"));
		validate(doc);
	}

	@Test
	void aNewApprobationSheetIsValidAgainstTheDtdItNames() throws Exception {
		// Validates the template alone, once its code and title are filled in.
		validate(newDu("approbationSheet.xml"));
	}

	/** A DU as the explorer creates it from a template of the 10.0 exchange set. */
	private static Document newDu(String template) throws Exception {
		DocumentBuilderFactory plain = DocumentBuilderFactory.newInstance();
		// Stops the parser from fetching the template's external DTD; the DOCTYPE is still kept
		// and its system id is used later for validation.
		plain.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Relative path: it resolves only when the tests run from this module's directory with the
		// template module alongside it.
		Document doc = plain.newDocumentBuilder().parse("../013_impl/src/main/resources/TEMPLATE_EXCHANGE10.0/" + template);
		doc.getDocumentElement().setAttribute("code", "DU-1");
		// Only the first title element gets the text, which is the DU's own title when it comes
		// first in document order.
		doc.getElementsByTagName("title").item(0).setTextContent("Limitations");
		return doc;
	}

	/** Validates the DU against the DTD its DOCTYPE names, read from the exchange DTD archive. */
	private static void validate(Document doc) throws Exception {
		StringWriter xml = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The identity transform writes no DOCTYPE from a DOM unless the system id is set as an
		// output property, and without a DOCTYPE the validating parser would have no DTD to check
		// against.
		transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
		transformer.transform(new DOMSource(doc), new StreamResult(xml));

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With validation on, the parser reads the DTD named by the DOCTYPE and reports every
		// violation to the error handler.
		factory.setValidating(true);
		DocumentBuilder validating = factory.newDocumentBuilder();
		// The archive stays open for the whole parse because the resolver below reads DTD entries
		// from it only on demand.
		try (ZipFile dtds = new ZipFile("../002_briviza/src/main/resources/DTD-EXCHANGE10.0.zip")) {
			// Uses only the file name after the last '/' of the system id as the entry name, so
			// DTDs are found whatever directory the DOCTYPE gives. A name missing from the archive
			// makes getEntry return null, and the resolve fails.
			validating.setEntityResolver((publicId, systemId) ->
					new InputSource(dtds.getInputStream(dtds.getEntry(systemId.substring(systemId.lastIndexOf('/') + 1)))));
			// Validity errors arrive at error(), which the default handler does not turn into
			// failures, so rethrowing there makes any DTD violation fail the test.
			validating.setErrorHandler(new DefaultHandler() {
				@Override
				public void error(SAXParseException e) throws SAXParseException {
					throw e;
				}
			});
			// Parses the serialised text, not the DOM, because validation happens only while
			// parsing.
			validating.parse(new InputSource(new StringReader(xml.toString())));
		}
	}
}
