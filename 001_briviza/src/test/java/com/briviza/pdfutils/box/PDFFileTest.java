/*
 * Runs the uncompress and stamp commands of PDFFile.main on PDFs rendered from small FO documents,
 * and checks PDFBookmarkEntry.removeChild. samplePdf renders the FO with RenderEngineWrapper into
 * in.pdf under the test's temp directory. text loads a result, requires exactly two pages and
 * returns the extracted text. Each PDF test creates Constants.TEMP_WORKING_DIR before it calls
 * PDFFile.main.
 */
package com.briviza.pdfutils.box;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.ops.publisher.composer.render.RenderEngineConfigurationWrapper;
import com.briviza.ops.publisher.composer.render.RenderEngineWrapper;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.pdfutils.PDFBookmarkEntry;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.xml.transform.stream.StreamSource;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFFileTest {

	private static File samplePdf(Path dir) throws Exception {
		return samplePdf(dir, "<fo:block>Page 1</fo:block><fo:block break-before='page'>Page 2</fo:block>");
	}

	/**
	 * Wraps the given blocks in one page sequence with a single page master. Each
	 * break-before='page' starts a new page, so the default blocks give two pages. The renderer
	 * works in a tmp subfolder of dir, and each call overwrites in.pdf.
	 */
	private static File samplePdf(Path dir, String blocks) throws Exception {
		String fo = "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name='p'><fo:region-body margin='2cm'/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference='p'><fo:flow flow-name='xsl-region-body'>"
				+ blocks + "</fo:flow></fo:page-sequence></fo:root>";
		File file = dir.resolve("in.pdf").toFile();
		RenderEngineWrapper.newInstance(new RenderEngineConfigurationWrapper(), dir.resolve("tmp").toFile())
				.render(new StreamSource(new StringReader(fo)), new FileOutputStream(file));
		return file;
	}

	private static String text(File pdf) throws Exception {
		PDDocument document = PDDocument.load(pdf);
		try {
			// The page count is checked before extracting, so every PDF passed here must still
			// have the two pages of the default sample.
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
		// The bytes are read as ISO-8859-1 so that each byte maps to one char and the filter name
		// can be searched for in the binary file. Its absence means that no stream names
		// FlateDecode.
		assertFalse(new String(Files.readAllBytes(uncompressed.toPath()), "ISO-8859-1").contains("FlateDecode"));
		assertTrue(text(uncompressed).contains("Page 2"));

		File stamped = dir.resolve("stamped.pdf").toFile();
		PDFFile.main(new String[] { "stamp", in.getPath(), stamped.getPath() });
		String text = text(stamped);
		// The stamped PDF must hold both the added text COCKPIT and the original page text. If the
		// check fails, the message shows the whole extracted text.
		assertTrue(text.contains("COCKPIT") && text.contains("Page 1"), text);
	}

	@Test
	void uncompressDecodesJpegImages(@TempDir Path dir) throws Exception {
		new File(Constants.TEMP_WORKING_DIR).mkdirs();
		File jpeg = dir.resolve("picture.jpg").toFile();
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The JPEG is embedded through an external-graphic url, so the rendered page holds it as
		// an image XObject.
		File in = samplePdf(dir, "<fo:block><fo:external-graphic src='url(" + jpeg.toURI() + ")'/></fo:block>");
		File uncompressed = dir.resolve("plain.pdf").toFile();
		PDFFile.main(new String[] { "uncompress", in.getPath(), uncompressed.getPath() });
		PDDocument document = PDDocument.load(uncompressed);
		try {
			PDPage page = (PDPage) document.getDocumentCatalog().getAllPages().get(0);
			PDXObjectImage image = page.getResources().getImages().values().iterator().next();
			// After uncompress the image stream lists no filter, and its bytes are raw samples: 64
			// x 32 pixels x 3 RGB bytes = 6144.
			assertNull(image.getCOSStream().getFilters());
			assertEquals(64 * 32 * 3, IOUtils.toByteArray(image.getCOSStream().getUnfilteredStream()).length);
		} finally {
			document.close();
		}
	}

	@Test
	void stampAgainOnStampedPages(@TempDir Path dir) throws Exception {
		new File(Constants.TEMP_WORKING_DIR).mkdirs();
		File once = dir.resolve("once.pdf").toFile();
		File twice = dir.resolve("twice.pdf").toFile();
		// The second stamp runs on the output of the first, so each page is stamped twice.
		PDFFile.main(new String[] { "stamp", samplePdf(dir).getPath(), once.getPath() });
		PDFFile.main(new String[] { "stamp", once.getPath(), twice.getPath() });
		assertTrue(text(twice).contains("Page 2"));
		PDDocument document = PDDocument.load(twice);
		try {
			for (Object page : document.getDocumentCatalog().getAllPages()) {
				String content = new String(((PDPage) page).getContents().getByteArray(), "ISO-8859-1");
				// split with limit -1 keeps trailing empty parts, so the number of pieces minus
				// one counts the occurrences even when (COCKPIT) ends the content. For example,
				// a(COCKPIT)b(COCKPIT) gives 3 pieces, which means 2 stamps.
				assertEquals(2, content.split("\\(COCKPIT\\)", -1).length - 1, content);
			}
		} finally {
			document.close();
		}
	}

	@Test
	void removeChildTakesTheChildOutOfItsEntry() {
		PDFBookmarkEntry entry = new PDFBookmarkEntry("GEN.pdf", "General", 1, true, null, null);
		PDFBookmarkEntry child = new PDFBookmarkEntry("GEN.pdf", "Engines", 2, true, null, entry);
		entry.addChild(child);

		// removeChild reports true for a child that was added, and afterwards the parent's list of
		// children is empty.
		assertTrue(entry.removeChild(child));
		assertTrue(entry.getChildren().isEmpty());
	}
}
