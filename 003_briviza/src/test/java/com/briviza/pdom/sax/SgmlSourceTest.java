/*
 * Stores an SGML document through SGMLInputSource and reads it back through the DOM, then parses
 * the same file again with SASSAXParser. The document names its DTD by system id, leaves out end
 * tags where the DTD allows it, and uses an SDATA entity whose replacement comes from the map
 * given to the source. The assertions expect element names, the attribute name and the ID value in
 * upper case.
 */
package com.briviza.pdom.sax;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** An SGML document, with a DTD, omitted end tags and an SDATA entity, stored through the SAS parser. */
class SgmlSourceTest {

	@Test
	void sgmlSourceIsStored(@TempDir Path dir) throws Exception {
		// Title and para may omit their end tags, so the next para start tag or the doc end tag
		// closes them.
		Files.writeString(dir.resolve("doc.dtd"), "<!ELEMENT doc - - (title, para+)>\n<!ELEMENT (title|para) - O (#PCDATA)>\n"
				+ "<!ATTLIST para id ID #IMPLIED>\n<!ENTITY deg SDATA \"[deg   ]\">\n");
		Files.writeString(dir.resolve("doc.sgm"), "<!DOCTYPE doc SYSTEM \"doc.dtd\">\n<doc><title>Cabin\n<para id=p1>It is 20&deg; inside\n<para>Second</doc>\n");
		// The single sdata map sends the entity deg to a degree sign, which the first para's text
		// must then contain.
		@SuppressWarnings("unchecked")
		Map<String, String>[] sdata = new Map[] {Collections.singletonMap("deg", "\u00b0")};
		SGMLInputSource source = new SGMLInputSource(new String[0], new String[0], sdata, new String[0],
				new String[] {dir.resolve("doc.sgm").toString()});
		File pdom = dir.resolve("doc.pdom").toFile();
		GenerationConfiguration configuration = ConfigurationFactory.createGenerationConfiguration();
		PDOM store = new PDOM();
		store.create(source, pdom, configuration);

		// The store is reopened read-only for the checks.
		configuration.setReadWrite(false);
		Document document = store.open(pdom, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration());
		try {
			Element root = document.getDocumentElement();
			assertEquals("DOC", root.getNodeName());
			assertEquals(2, root.getElementsByTagName("PARA").getLength());
			assertEquals("It is 20\u00b0 inside", ((Element) root.getElementsByTagName("PARA").item(0)).getTextContent());
			assertEquals("P1", ((Element) root.getElementsByTagName("PARA").item(0)).getAttribute("ID"));
		} finally {
			store.close();
		}

		// the same file through the system id overload reaches the caller's handler
		SASSAXParser parser = new SASSAXParser();
		// A one-element array lets the anonymous handler count into a value the test reads
		// afterwards.
		int[] elements = new int[1];
		parser.setContentHandler(new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				elements[0]++;
			}
		});
		parser.parse(dir.resolve("doc.sgm").toString());
		// The four element starts are DOC, TITLE and the two PARA elements.
		assertEquals(4, elements[0]);
	}
}
