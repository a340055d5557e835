package com.briviza.ops.publisher.composer.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.briviza.ops.publisher.composer.page.PageRange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderEngineWrapperTest {

	static final String FO = "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
			+ "<fo:simple-page-master master-name='A4' page-height='297mm' page-width='210mm' margin='20mm'><fo:region-body/>"
			+ "</fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference='A4'><fo:flow flow-name='xsl-region-body'>"
			+ "<fo:block id='one'>First</fo:block><fo:block id='two' break-before='page'>Second<fo:block break-before='page'>Third</fo:block></fo:block>"
			+ "</fo:flow></fo:page-sequence></fo:root>";

	@Test
	void rendersFoToPdfAndRecordsTheIdPages(@TempDir Path dir) throws Exception {
		RenderEngineWrapper wrapper = RenderEngineWrapper.newInstance(new RenderEngineConfigurationWrapper(), dir.toFile());
		File pdf = dir.resolve("out.pdf").toFile();
		wrapper.render(new StreamSource(new StringReader(FO)), new FileOutputStream(pdf));

		PDDocument document = PDDocument.load(pdf);
		try {
			assertEquals(3, document.getNumberOfPages());
		} finally {
			document.close();
		}
		Map<String, PageRange> eids = wrapper.getEids();
		assertEquals("1-1", eids.get("one").toString());
		assertEquals("2-3", eids.get("two").toString());
	}
}
