package com.briviza.ics.blobs.indexer.pdf;

import java.io.IOException;
import java.io.Reader;

/**
 * Class responsible for extracting text content from a PDF file to index it in the BLOB Indexer.
 * 
 * 
 */
public interface PDFExtractor {

	/**
	 * Clean up opened resources, including the Reader returned by {@link #getPDFReader()}.
	 * 
	 * @throws IOException
	 *             when the Reader cannot be closed or file used to stored PDF content
	 *             cannot be deleted.
	 */
	void close() throws IOException;

	/**
	 * Create a Reader which is able to read the PDF in text format. Depending on implementation, PDF may be read as
	 * external resources and pushed into a temporary (staging) place prior to reading, or reading may occur on the
	 * inMemory representation.
	 * 
	 * @return a reader to the text content of the PDF.
	 * @throws IOException
	 *             when the PDF cannot be read or staging resources (i.e. create temporary file) fail.
	 */
	Reader getPDFReader() throws IOException;

	/**
	 * Opens the file containing PDF data.
	 * 
	 * @param iPathToPdfFile
	 *            the path to the PDF file on the file system.
	 * @throws IOException
	 *             when resources needed for the extraction cannot be prepared.
	 */
	void open(String iPathToPdfFile) throws IOException;

}
