/*
 * Checks the map that PreviewLoadManual builds from a Start.xml and the product and
 * product-metadata files it lists under DATA. The exchange version in the start file's public id
 * decides whether the file is accepted at all. Each test writes its files into a fresh temporary
 * folder through start and may then overwrite one of them.
 */
package com.briviza.fodm.manual.manager.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.fodm.services.exceptions.ServiceException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preview of a manual to load from its exchange start file. Without a started bundle the labels are
 * the message keys.
 */
class PreviewLoadManualTest {

	@TempDir
	Path dir;

	/**
	 * Writes a Start.xml whose public id carries the given version, plus DATA/product.xml and
	 * DATA/productmdata.xml. The DATA/DTD folder it names is not created.
	 */
	private File start(String version) throws Exception {
		Files.writeString(dir.resolve("Start.xml"), "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE start PUBLIC \"-//AIRBUS OPS//DTD START_EXCH-VER" + version + "//EN\" \"DATA/DTD/start-exch.dtd\">\n"
				+ "<start><starter nature=\"file\" type=\"start\">Start.xml</starter>"
				+ "<component-path nature=\"file\" type=\"product\">DATA/product.xml</component-path>"
				+ "<component-path nature=\"file\" type=\"product-metadata\">DATA/productmdata.xml</component-path>"
				+ "<component-path nature=\"folder\" type=\"model\">DATA/DTD</component-path></start>");
		Files.createDirectories(dir.resolve("DATA"));
		Files.writeString(dir.resolve("DATA/product.xml"), "<!DOCTYPE product SYSTEM \"DTD/product-exch.dtd\">"
				+ "<product manual=\"FCOM\" code=\"P1\" revdate=\"2024-01-01\" doc-id=\"D1\" ac-set-type=\"MSN\" ac-set-value=\"A350\""
				+ " cus-code=\"ABC\"><title>Flight crew operating manual</title></product>");
		Files.writeString(dir.resolve("DATA/productmdata.xml"), "<!DOCTYPE productmdata SYSTEM \"DTD/productmdata-exch.dtd\">"
				+ "<productmdata prev-revdate=\"2023-07-01\" major-event=\"true\"><aircraft-item msn=\"0042\"/></productmdata>");
		return dir.resolve("Start.xml").toFile();
	}

	@Test
	void describesTheManualFromItsProductFiles() throws Exception {
		// The product has no customer name, so that entry is an empty string. major-event="true"
		// gives the major-event label, shown here as its key.
		Map<String, String> info = new PreviewLoadManual().previewLoadManual(start("10.0"));

		assertEquals("FCOM", info.get("manual.short.name.label"));
		assertEquals("Flight crew operating manual", info.get("manual.label.name"));
		assertEquals("P1", info.get("manual.label.code"));
		assertEquals("ABC", info.get("manual.label.custcode"));
		assertEquals("", info.get("manual.label.custname"));
		assertEquals("2023-07-01", info.get("manual.label.prev.revdate"));
		assertEquals("0042", info.get("manual.msn"));
		assertEquals("manual.label.major.event", info.get("manual.label.major.event"));
		assertEquals("EXCHANGE", info.get("manual.label.format"));
	}

	@Test
	void acceptsEarlierExchangeVersionsAndNoMsn() throws Exception {
		// Version 8.0 is accepted as well as 10.0. An empty productmdata leaves out the msn entry
		// and gives the "classic" label in place of the major-event one.
		File start = start("8.0");
		Files.writeString(dir.resolve("DATA/productmdata.xml"), "<productmdata/>");
		Map<String, String> info = new PreviewLoadManual().previewLoadManual(start);
		assertFalse(info.containsKey("manual.msn"));
		assertEquals("manual.label.classic", info.get("manual.label.major.event"));
	}

	@Test
	void refusesAStartFileOfAnotherFormat() throws Exception {
		// Version 7.0 is refused with error code E0200.
		ServiceException e = assertThrows(ServiceException.class, () -> new PreviewLoadManual().previewLoadManual(start("7.0")));
		assertEquals("E0200", e.getErrorCode());
	}

	@Test
	void aMissingRequiredAttributeIsATechnicalError() throws Exception {
		// Version 9.0 passes the version check, so the failure comes from product.xml, which now
		// lacks every attribute but manual. It is reported with the code "TechnicalException".
		File start = start("9.0");
		Files.writeString(dir.resolve("DATA/product.xml"), "<product manual=\"FCOM\"><title>t</title></product>");
		ServiceException e = assertThrows(ServiceException.class, () -> new PreviewLoadManual().previewLoadManual(start));
		assertEquals("TechnicalException", e.getErrorCode());
	}
}
