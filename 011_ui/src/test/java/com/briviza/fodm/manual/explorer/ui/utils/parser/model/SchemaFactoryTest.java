/*
 * Checks that SchemaFactory.fillSchema reads a DTD file and fills a fresh Schema with each
 * element's content kind, child occurrence ranges and attribute lists. Each DTD is written into a
 * JUnit temporary folder first. A sequence model reads its ranges back as "min -> max" strings
 * from Element.getChildren. A mixed model reads a plain "1" through Schema.getAllowedChildren. An
 * ATTLIST that names an element no ELEMENT declares is expected to be dropped.
 */
package com.briviza.fodm.manual.explorer.ui.utils.parser.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XML editor's model of a DTD: allowed children with their occurrences, content kinds and
 * attributes.
 */
class SchemaFactoryTest {

	/**
	 * JUnit injects a new empty folder here for each test, so the two DTD files never share a
	 * folder.
	 */
	@TempDir
	Path dir;

	@Test
	void readsElementsChildrenAndAttributes() throws Exception {
		Path dtd = dir.resolve("du-content.dtd");
		// The para ATTLIST comes before para's ELEMENT, so the parse has to keep attribute lists
		// until their element is declared. The trailing empty string ends the file with a newline.
		Files.writeString(dtd, String.join("\n",
				"<!ATTLIST para type (normal|caution) \"normal\">",
				"<!ELEMENT du (title, para+, note*, ref?)>",
				"<!ATTLIST du code CDATA #REQUIRED id ID #IMPLIED>",
				"<!ELEMENT title (#PCDATA)>",
				"<!ELEMENT para (#PCDATA | ref)*>",
				"<!ELEMENT note ANY>",
				"<!ELEMENT ref EMPTY>",
				""));

		Schema schema = SchemaFactory.fillSchema(new Schema(), dtd.toString());

		Element du = schema.getElement("du");
		// A comma sequence is read as CHILDREN. Each modifier maps to a range: no modifier gives 1
		// -> 1, + gives 1 -> *, * gives 0 -> * and ? gives 0 -> 1.
		assertEquals("CHILDREN", du.getContent());
		assertEquals("1 -> 1", du.getChildren().get("title"));
		assertEquals("1 -> *", du.getChildren().get("para"));
		assertEquals("0 -> *", du.getChildren().get("note"));
		assertEquals("0 -> 1", du.getChildren().get("ref"));
		assertEquals("MIXED", schema.getElement("para").getContent());
		// In the mixed model (#PCDATA | ref)* the child ref is expected as the plain "1", unlike
		// the ranges of a sequence.
		assertEquals("1", schema.getAllowedChildren("para").get("ref"));
		assertEquals("ANY", schema.getElement("note").getContent());
		assertEquals("EMPTY", schema.getElement("ref").getContent());

		// Attributes are expected in declaration order, with code at index 0 and id at index 1.
		List<Attribute> duAttributes = schema.getAllowedAttributes("du");
		assertEquals("code", duAttributes.get(0).getName());
		assertEquals("REQUIRED", duAttributes.get(0).getUse());
		assertEquals("id", duAttributes.get(1).getName());

		// declared before its element
		Attribute type = schema.getAllowedAttributes("para").get(0);
		assertEquals("type", type.getName());
		assertEquals(List.of("normal", "caution"), type.getValues());
		// An element name the DTD never declares gives null, not an empty map.
		assertNull(schema.getAllowedChildren("unknown"));
	}

	@Test
	void anAttributeListOfAnUndeclaredElementIsLeftOut() throws Exception {
		Path dtd = dir.resolve("du-extra.dtd");
		Files.writeString(dtd, String.join("\n",
				"<!ELEMENT du (para*)>",
				"<!ELEMENT para (#PCDATA)>",
				"<!ATTLIST extra code CDATA #IMPLIED>",
				""));

		Schema schema = SchemaFactory.fillSchema(new Schema(), dtd.toString());

		// para still parses as MIXED even though a later ATTLIST names the undeclared element
		// extra.
		assertEquals("MIXED", schema.getElement("para").getContent());
		assertNull(schema.getElement("extra"));
	}
}
