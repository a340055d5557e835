package com.briviza.ics.blobs.indexer.pdf;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * Extractor of PDF content, based on the PDFBox technology. The external content is stored into a temporary file
 * created on disk.
 * 
 * 
 */
public class PDFBoxPDFExtractorWithDiskStaging implements PDFExtractor {

	/**
	 * Prefix of file used for staging text file in disk before the text stream is built.
	 */
	private static final String TMP_FILE_PREFIX = "pdfindextxt";

	/**
	 * Suffix of file used for staging text file in disk before the text stream is built.
	 */
	private static final String TMP_FILE_SUFFIX = "pdfsuff";

	/**
	 * Path to the PDF file on file system.
	 */
	private String pathToPdfFile = null;

	/**
	 * A reference on a temp file which is needed by the {@link #getPDFReader()} method to store text content linked to
	 * externally-stored PDF. This file is later on converted into a {@link Reader}.
	 */
	private File iTmpFile = null;

	/**
	 * A file reader storing text extracted from PDF.
	 */
	private FileReader iFileReader = null;

	/**
	 * The reader is closed before the temporary file is deleted. Either step is skipped if
	 * getPDFReader() or open() never ran.
	 */
	@Override
	public void close() throws IOException {
		if (iFileReader != null) {
			iFileReader.close();
		}
		if (iTmpFile != null && iTmpFile.exists()) {
			iTmpFile.delete();
		}
	}

	/**
	 * open() must run first: it sets the PDF path and creates the temporary file that receives the
	 * text.
	 */
	@Override
	public Reader getPDFReader() throws IOException {
		// Extraction du document...
		final PDDocument pdf = PDDocument.load(new File(pathToPdfFile));

		try {
			final PDFTextStripper textStripper = new PDFTextStripper();

			// This FileWriter and the FileReader below both use the platform default charset, so
			// the text reads back as it was written.
			final FileWriter writer = new FileWriter(iTmpFile);

			try {
				// Put the obtained content into writer. It should then contain a pure text representation of the
				// document.
				textStripper.writeText(pdf, writer);
			} finally {
				// Close the writer. Bytes are written into the temporary file.
				writer.close();
			}
		} finally {
			// The PDF is closed even if extraction fails. The reader is opened only after the
			// writer is closed, so all text has been flushed to disk.
			pdf.close();
		}

		// Open a reader on the newly created file.
		iFileReader = new FileReader(iTmpFile);
		// The reader is kept so that close() can release it before deleting the file.
		return iFileReader;
	}

	@Override
	public void open(String pathToPdfFile) throws IOException {
		this.pathToPdfFile = pathToPdfFile;
		// The file goes in the default temporary directory and is removed only by close().
		iTmpFile = File.createTempFile(TMP_FILE_PREFIX, TMP_FILE_SUFFIX);

	}

}
