/*
 * Keeps a PDFBox document parsed from this file between open and close, and answers page count,
 * page list and page size from it. open retries opening the file for a bounded time before
 * parsing. close releases the document, so a later open parses the file again. The query methods
 * need an open document.
 */
package com.briviza.pdfutils.box;

import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.resources.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

public class PDFInputFile extends PDFFile implements Serializable {

    private static final long serialVersionUID = 2303957851459339266L;
    /**
     * Package-private and null until open succeeds; close sets it back to null.
     */
    PDDocument document;

    private static final Log logger = LogFactory.getLog(PDFInputFile.class);
    
    public PDFInputFile(File source) {
        super(source);
    }

    public void close() throws IOException {
        if (document != null) {
            document.close();
            document = null;
        }
    }

    public void extract(List<PageRange> pageRanges, File target) throws IOException {
        
    }

    public void open() throws IOException {
        if (document == null) {
            // Only opening the stream and creating the parser are retried, every 500 ms, until
            // COPY_TIMEOUT ms have passed or the file no longer exists. A parse failure propagates
            // at once.
            long stopTime = System.currentTimeMillis() + Constants.COPY_TIMEOUT;
            do {
                FileInputStream inputStream = null;
                PDFParser parser = null;
                try {
                    inputStream = new FileInputStream(this);
                    parser = new PDFParser(inputStream);
                } catch (IOException e) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e1) {
                            //full throttle go on
                        }
                    }
                    if (System.currentTimeMillis() > stopTime || !exists()) {
                        throw e;
                    } else {
                        try {
                            logger.info("Cannot read " + this.getPath() + ", giving another try");
                            Thread.sleep(500l);
                        } catch (InterruptedException e1) {
                            // Restores the interrupt flag, then rethrows the last I/O error
                            // instead of waiting again.
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                        continue;
                    }
                }
                parser.setTempDirectory(new File(Constants.TEMP_WORKING_DIR));
                try {
                    parser.parse();
                    document = parser.getPDDocument();
                } finally {
                    // The stream is closed after parsing whether or not the parse succeeded.
                    inputStream.close();
                }
                break;
            } while (true);
        }
    }

    /**
     * Valid only while open; before open or after close, document is null and this call throws
     * NullPointerException.
     */
    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    @SuppressWarnings("unchecked")
    public List<PDPage> getPages() {
        return document.getDocumentCatalog().getAllPages();
    }

    /**
     * Uses the first page's media box height, rounded to the nearest whole unit, so 841.89 gives
     * 842. If there are no pages or the first page has no media box, the box of the page tree root
     * is used instead.
     */
    public int getPageHeight() {
        int result = 0;

        List<PDPage> pages = getPages();
        if (null != pages && !pages.isEmpty() && null != pages.get(0).getMediaBox()) {
            result = Math.round(pages.get(0).getMediaBox().getHeight());
        } else {
            result = Math.round(this.document.getDocumentCatalog().getPages().getMediaBox().getHeight());
        }

        return result;
    }

    /**
     * Same fallback as getPageHeight, applied to the width.
     */
    public int getPageWidth() {
        int result = 0;

        List<PDPage> pages = getPages();
        if (null != pages && !pages.isEmpty() && null != pages.get(0).getMediaBox()) {
            result = Math.round(pages.get(0).getMediaBox().getWidth());
        } else {
            result = Math.round(this.document.getDocumentCatalog().getPages().getMediaBox().getWidth());
        }

        return result;
    }

}
