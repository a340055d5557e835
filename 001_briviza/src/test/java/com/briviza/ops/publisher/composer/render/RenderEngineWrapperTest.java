/*
 * Checks two parts of the render package. First, that RenderEngineWrapper turns an XSL-FO string
 * into a PDF and records the pages on which each FO id sits. Second, that GraphicConverter writes
 * a PNG out as a JPEG whose JFIF density follows from the size it is given. The PDF is read back
 * with PDFBox, and the JPEG metadata with the Image I/O JPEG reader; each is closed in a finally
 * block.
 */
package com.briviza.ops.publisher.composer.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.composer.render.cache.GraphicConverter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.xml.transform.stream.StreamSource;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderEngineWrapperTest {

	/**
	 * One A4 page sequence that makes three pages: block one fills page 1 and block two starts
	 * page 2. The Third block is nested inside two and breaks to page 3, so two spans pages 2 to
	 * 3.
	 */
	static final String FO = "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
			+ "<fo:simple-page-master master-name='A4' page-height='297mm' page-width='210mm' margin='20mm'><fo:region-body/>"
			+ "</fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference='A4'><fo:flow flow-name='xsl-region-body'>"
			+ "<fo:block id='one'>First</fo:block><fo:block id='two' break-before='page'>Second<fo:block break-before='page'>Third</fo:block></fo:block>"
			+ "</fo:flow></fo:page-sequence></fo:root>";

	@Test
	void rendersFoToPdfAndRecordsTheIdPages(@TempDir Path dir) throws Exception {
		// The temp directory is the wrapper's working directory. The same wrapper must be kept,
		// because the id pages are read from it after render.
		RenderEngineWrapper wrapper = RenderEngineWrapper.newInstance(new RenderEngineConfigurationWrapper(), dir.toFile());
		File pdf = dir.resolve("out.pdf").toFile();
		wrapper.render(new StreamSource(new StringReader(FO)), new FileOutputStream(pdf));

		PDDocument document = PDDocument.load(pdf);
		try {
			assertEquals(3, document.getNumberOfPages());
		} finally {
			document.close();
		}
		// Each PageRange prints as first-last page, so a block on a single page prints the same
		// number twice, as in 1-1.
		Map<String, PageRange> eids = wrapper.getEids();
		assertEquals("1-1", eids.get("one").toString());
		assertEquals("2-3", eids.get("two").toString());
	}

	@Test
	void convertsAPngGraphicToJpgWithTheDensityOfItsSize(@TempDir Path dir) throws Exception {
		File png = dir.resolve("fig.png").toFile();
		// A blank 40 by 20 pixel ARGB image is enough, because only the size and density of the
		// result are checked.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
		File jpg = dir.resolve("fig.jpg").toFile();
		FileImageOutputStream out = new FileImageOutputStream(jpg);
		try {
			// 40 px over 4 in wide, 20 px over 1 in high: 20 dpi
			GraphicConverter.convertImage2Jpg(png, out, "4", "1");
		} finally {
			out.close();
		}

		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		ImageInputStream in = ImageIO.createImageInputStream(jpg);
		try {
			reader.setInput(in);
			// The image metadata is read in the native JPEG tree format, which holds the JFIF APP0
			// marker as the app0JFIF element.
			IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_jpeg_image_1.0");
			IIOMetadataNode jfif = (IIOMetadataNode) tree.getElementsByTagName("app0JFIF").item(0);
			// In JFIF, resUnits 1 means the X and Y densities are given in dots per inch.
			assertEquals("1", jfif.getAttribute("resUnits"));
			assertEquals("20", jfif.getAttribute("Xdensity"));
			// The pixel width stays at 40: the conversion changes the density written, not the
			// image size.
			assertEquals(40, reader.getWidth(0));
		} finally {
			in.close();
			reader.dispose();
		}
	}
}
