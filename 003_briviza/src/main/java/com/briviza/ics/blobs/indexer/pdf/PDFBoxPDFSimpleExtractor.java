package com.briviza.ics.blobs.indexer.pdf;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * Simple PDF Extractor, based on the PDFBox technology. The content is stored into a String.
 * 
 * TODO: Try to avoid use of String.
 * 
 * 
 */
public class PDFBoxPDFSimpleExtractor implements PDFExtractor {

	/**
	 * Path to the PDF file on file system.
	 */
	private String pathToPdfFile = null;

	/**
	 * A StringReader holds no system resource, so there is nothing to release.
	 */
	@Override
	public void close() {
		// Nothing to do here
	}

	@Override
	public Reader getPDFReader() throws IOException {
		// Extraction du document...
		final PDDocument pdf = PDDocument.load(new File(pathToPdfFile));
		String pdfContent;
		try {
			final PDFTextStripper textStripper = new PDFTextStripper();
			// The whole text is held in memory as one String, so memory use grows with the
			// document's text size.
			pdfContent = textStripper.getText(pdf);
		} finally {
			pdf.close();
		}

		return new StringReader(pdfContent);
	}

	@Override
	public void open(String pathToPdfFile) {
		// Only the path is stored; a missing or unreadable file fails later in getPDFReader().
		this.pathToPdfFile = pathToPdfFile;
	}

}
