/*
 * Stand-in for the JPedal PDF library (not served by Maven Central): a PDF document as a
 * Swing component that can be printed (Pageable and Printable). Decoding and rendering are
 * handed on to PDFBox 2.x.
 */
package org.jpedal;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;
import org.jpedal.exception.PdfException;

public class PdfDecoder extends JComponent implements Pageable, Printable {

	private static final long serialVersionUID = 1L;

	private transient PDDocument document;
	private int firstPage = 1;
	private int lastPage;
	private int scalingMode = 1;
	private boolean centerOnScaling = true;
	private boolean usePDFPaperSize = true;
	private PageFormat pageFormat = new PageFormat();
	private volatile boolean stopped;
	private int currentPrintPage;
	private final StringBuilder pageFailures = new StringBuilder();

	/**
	 * @param printing true when the decoder is used for printing (kept for the callers; both
	 *            uses decode the same way)
	 */
	public PdfDecoder(boolean printing) {
	}

	public void openPdfFile(String fileName) throws PdfException {
		try {
			open(PDDocument.load(new File(fileName)));
		} catch (IOException e) {
			throw new PdfException("Cannot open PDF file " + fileName, e);
		}
	}

	/**
	 * @param keepCopy unused: the stream is read completely here
	 */
	public void openPdfFileFromInputStream(InputStream stream, boolean keepCopy) throws PdfException {
		try {
			open(PDDocument.load(stream));
		} catch (IOException e) {
			throw new PdfException("Cannot read PDF stream", e);
		}
	}

	private void open(PDDocument aDocument) {
		closePdfFile();
		document = aDocument;
		firstPage = 1;
		lastPage = document.getNumberOfPages();
		pageFailures.setLength(0);
	}

	public void closePdfFile() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				pageFailures.append(e.getMessage());
			}
			document = null;
		}
	}

	public void dispose() {
		closePdfFile();
	}

	/** Number of pages of the open document, 0 when none is open. */
	public int getPageCount() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/** Pages to print, 1-based and inclusive. */
	public void setPagePrintRange(int start, int end) throws PdfException {
		if (start < 1 || end > getPageCount() || start > end) {
			throw new PdfException("Invalid page range " + start + "-" + end + " for " + getPageCount() + " page(s)");
		}
		firstPage = start;
		lastPage = end;
	}

	/** Text drawing mode; PDFBox always draws text as shapes, so every mode prints the same. */
	public void setTextPrint(int mode) {
	}

	public void setCenterOnScaling(boolean center) {
		centerOnScaling = center;
	}

	/** Rotation to the paper's orientation is done by PDFBox for every page. */
	public void setPrintAutoRotateAndCenter(boolean autoRotateAndCenter) {
		if (autoRotateAndCenter) {
			centerOnScaling = true;
		}
	}

	public void setUsePDFPaperSize(boolean usePaperSize) {
		usePDFPaperSize = usePaperSize;
	}

	public void setPageFormat(PageFormat format) {
		pageFormat = format;
	}

	/** 0: actual size; 1: fit the page to the paper; 2: only shrink pages larger than the paper. */
	public void setPrintPageScalingMode(int mode) {
		scalingMode = mode;
	}

	/** Messages of the pages that failed to print, empty when all printed. */
	public String getPageFailureMessage() {
		return pageFailures.toString();
	}

	public void resetCurrentPrintPage() {
		currentPrintPage = 0;
		stopped = false;
	}

	/** Page (1-based, in the document) printed last, 0 before printing. */
	public int getCurrentPrintPage() {
		return currentPrintPage;
	}

	public void stopPrinting() {
		stopped = true;
	}

	public int getNumberOfPages() {
		return document == null ? 0 : lastPage - firstPage + 1;
	}

	public PageFormat getPageFormat(int pageIndex) {
		if (!usePDFPaperSize || document == null) {
			return pageFormat;
		}
		PDRectangle box = document.getPage(firstPage - 1 + pageIndex).getMediaBox();
		PageFormat format = new PageFormat();
		java.awt.print.Paper paper = new java.awt.print.Paper();
		paper.setSize(box.getWidth(), box.getHeight());
		paper.setImageableArea(0, 0, box.getWidth(), box.getHeight());
		format.setPaper(paper);
		return format;
	}

	public Printable getPrintable(int pageIndex) {
		return this;
	}

	public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
		if (document == null || stopped || pageIndex >= getNumberOfPages()) {
			return NO_SUCH_PAGE;
		}
		Scaling scaling = scalingMode == 0 ? Scaling.ACTUAL_SIZE
				: scalingMode == 2 ? Scaling.SHRINK_TO_FIT : Scaling.SCALE_TO_FIT;
		int page = firstPage - 1 + pageIndex;
		try {
			int result = new PDFPrintable(document, scaling, false, 0, centerOnScaling).print(graphics, format, page);
			currentPrintPage = page + 1;
			return result;
		} catch (PrinterException | RuntimeException e) {
			pageFailures.append("page ").append(page + 1).append(": ").append(e.getMessage()).append('\n');
			return PAGE_EXISTS;
		}
	}
}
