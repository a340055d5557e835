/*
 * Runs XmlTransformer80To90 with the stylesheet from the class path on small product documents
 * written to a temporary folder. The tests check the rewritten doctype and the kept content, and
 * that a doctype without a public id is refused. They also check that neither a doctype nor an
 * output setting carries over between two calls on one shared Transformer.
 */
package com.briviza.fodm.manual.manager.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.fodm.services.exceptions.ServiceException;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Upgrade of an exchange 8.0 (or 6.1) document to 9.0 with the plug-in's stylesheet.
 */
class XmlTransformer80To90Test {

	@TempDir
	Path dir;

	private Transformer transformer;

	/**
	 * A new Transformer for each test, since one test changes its output properties and another
	 * reuses it across two calls.
	 */
	@BeforeEach
	void loadStylesheet() throws Exception {
		try (InputStream xsl = getClass().getResourceAsStream("/transform80To90.xslt")) {
			transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
		}
	}

	/**
	 * Writes a product document with the given public id and the system id "DTD/product-exch.dtd",
	 * then upgrades it into out/in.xml and returns the written text. The out folder is not created
	 * here.
	 */
	private String upgrade(String publicId) throws Exception {
		File in = dir.resolve("in.xml").toFile();
		Files.writeString(in.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE product PUBLIC \"" + publicId
				+ "\" \"DTD/product-exch.dtd\">\n<product manual=\"FCOM\"><title>Flight crew</title></product>");
		File out = dir.resolve("out/in.xml").toFile();
		new XmlTransformer80To90().processXsltTransformation(in, out, transformer);
		return Files.readString(out.toPath());
	}

	@Test
	void rewritesTheDoctypeToVersion9AndKeepsTheContent() throws Exception {
		// Only the version in the public id becomes 9.0; the system id, the title and the manual
		// attribute must be kept.
		String result = upgrade("-//AIRBUS OPS//DTD PRODUCT_EXCH-VER8.0//EN");
		assertTrue(result.contains("PUBLIC \"-//AIRBUS OPS//DTD PRODUCT_EXCH-VER9.0//EN\" \"DTD/product-exch.dtd\""), result);
		assertTrue(result.contains("<title>Flight crew</title>"), result);
		assertTrue(result.contains("manual=\"FCOM\""), result);
	}

	@Test
	void upgradesVersion61Too() throws Exception {
		assertTrue(upgrade("-//AIRBUS OPS//DTD PRODUCT_EXCH-VER6.1//EN").contains("PRODUCT_EXCH-VER9.0"));
	}

	@Test
	void refusesADoctypeWithoutPublicId() throws Exception {
		File in = dir.resolve("nopublic.xml").toFile();
		Files.writeString(in.toPath(), "<!DOCTYPE product SYSTEM \"product.dtd\"><product/>");
		ServiceException e = assertThrows(ServiceException.class,
				() -> new XmlTransformer80To90().processXsltTransformation(in, dir.resolve("x.xml").toFile(), transformer));
		// The refusal's text is carried in the error code, which must mention the public
		// identifier.
		assertTrue(e.getErrorCode().contains("public identifier"), e.getErrorCode());
	}

	@Test
	void documentWithoutDoctypeIsCopied() throws Exception {
		File in = dir.resolve("plain.xml").toFile();
		Files.writeString(in.toPath(), "<note>text</note>");
		File out = dir.resolve("plain-out.xml").toFile();
		new XmlTransformer80To90().processXsltTransformation(in, out, transformer);
		// With no doctype in the input, none may appear in the output.
		assertEquals(-1, Files.readString(out.toPath()).indexOf("DOCTYPE"));
	}

	@Test
	void aDocumentWithoutDoctypeAfterOneWithItGetsNoDoctype() throws Exception {
		// The indent setting made here must still hold after both calls. The doctype written for
		// the first document must not reappear in the second, plain one.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		upgrade("-//AIRBUS OPS//DTD PRODUCT_EXCH-VER8.0//EN");
		File in = dir.resolve("plain.xml").toFile();
		Files.writeString(in.toPath(), "<note>text</note>");
		File out = dir.resolve("plain-out.xml").toFile();
		new XmlTransformer80To90().processXsltTransformation(in, out, transformer);
		String result = Files.readString(out.toPath());
		assertEquals(-1, result.indexOf("DOCTYPE"), result);
		assertTrue(result.contains("<note>text</note>"), result);
		assertEquals("yes", transformer.getOutputProperty(OutputKeys.INDENT));
	}
}
