/*
 * Checks that the XML editor's content provider returns the root element as the only top-level
 * item of a document that has no DOCTYPE.
 */
package com.briviza.fodm.manual.explorer.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The top-level items of the XML editor's tree.
 */
class XMLEditorContentProviderTest {

	@Test
	void aDocumentWithoutDoctypeShowsItsRootElement() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<du><para/></du>")));

		// The constructor argument is null, so this path does not dereference it.
		Object[] elements = new XMLEditorContentProvider(null).getElements(doc);

		// One item only: the root, not its para child and not a doctype node.
		assertEquals(1, elements.length);
		assertEquals("du", ((Node) elements[0]).getNodeName());
	}
}
