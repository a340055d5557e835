package com.briviza.pdfutils.box;

import java.io.OutputStream;

import org.apache.pdfbox.pdfwriter.COSWriter;

/**
 * The PDF writer used by {@link PDFOutputFile#close()}.
 */
public class COSWriterOverride extends COSWriter {

	public COSWriterOverride(OutputStream output) {
		super(output);
	}
}
