package com.briviza.pdfutils.box;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.ops.publisher.composer.render.RenderEngineConfigurationWrapper;
import com.briviza.ops.publisher.composer.render.RenderEngineWrapper;
import com.briviza.ops.publisher.resources.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.stream.StreamSource;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFFileTest {

	private static File samplePdf(Path dir) throws Exception {
		String fo = "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name='p'><fo:region-body margin='2cm'/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference='p'><fo:flow flow-name='xsl-region-body'>"
				+ "<fo:block>Page 1</fo:block><fo:block break-before='page'>Page 2</fo:block></fo:flow></fo:page-sequence></fo:root>";
		File file = dir.resolve("in.pdf").toFile();
		RenderEngineWrapper.newInstance(new RenderEngineConfigurationWrapper(), dir.resolve("tmp").toFile())
				.render(new StreamSource(new StringReader(fo)), new FileOutputStream(file));
		return file;
	}

	private static String text(File pdf) throws Exception {
		PDDocument document = PDDocument.load(pdf);
		try {
			assertEquals(2, document.getNumberOfPages());
			return new PDFTextStripper().getText(document);
		} finally {
			document.close();
		}
	}

	@Test
	void uncompressAndStampKeepThePages(@TempDir Path dir) throws Exception {
		new File(Constants.TEMP_WORKING_DIR).mkdirs();
		File in = samplePdf(dir);
		File uncompressed = dir.resolve("plain.pdf").toFile();
		PDFFile.main(new String[] { "uncompress", in.getPath(), uncompressed.getPath() });
		assertFalse(new String(Files.readAllBytes(uncompressed.toPath()), "ISO-8859-1").contains("FlateDecode"));
		assertTrue(text(uncompressed).contains("Page 2"));

		File stamped = dir.resolve("stamped.pdf").toFile();
		PDFFile.main(new String[] { "stamp", in.getPath(), stamped.getPath() });
		String text = text(stamped);
		assertTrue(text.contains("COCKPIT") && text.contains("Page 1"), text);
	}
}
