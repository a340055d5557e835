/*
 * Tracks and cancels a PDF print rendered by a PdfDecoder. It reports the page being printed,
 * stops the decoder and the underlying job on cancel, and notifies an optional listener when
 * stopped.
 */
package com.briviza.ang.print;

import com.briviza.ang.factory.LogEventConstants;
import com.briviza.ang.logs.LogMessage;
import com.briviza.ang.util.listeners.SpecificEventListener;
import com.briviza.ang.util.log.ANGMessageInfoRetrieverImpl;

import java.awt.Component;

import javax.print.CancelablePrintJob;
import javax.print.PrintException;

import org.apache.log4j.Logger;
import org.jpedal.PdfDecoder;

public class PdfPrintProgressMonitor
	extends PrintProgressMonitor {
	
	private static Logger log = Logger.getLogger (PdfPrintProgressMonitor.class);
	
	private final PdfDecoder pdfDecoder;
	private SpecificEventListener eventListener = null;
	
	public PdfPrintProgressMonitor (Component parentComponent,
									PdfDecoder pdfDecoder) {
		super (parentComponent);
		this.pdfDecoder = pdfDecoder;
	}
	
	public PdfPrintProgressMonitor (Component parentComponent,
									PdfDecoder pdfDecoder,
									SpecificEventListener listener) {
		this (parentComponent, pdfDecoder);
		this.eventListener = listener;
	}
	
	/**
	 * Returns -1 when no decoder was supplied.
	 */
	public int getCurrentPrintPage () {
		if (this.pdfDecoder != null) {
			return this.pdfDecoder.getCurrentPrintPage ();
		}
		
		return -1;
	}
	
	public void printCanceled () {
		if (this.pdfDecoder != null) {
			this.pdfDecoder.stopPrinting ();
		}
		
		// A DocPrintJob is cancelled only if it implements CancelablePrintJob. Otherwise,
		// including when it exists but cannot be cancelled, the PrinterJob is cancelled instead if
		// there is one.
		if ((getDocPrintJob () != null) && (getDocPrintJob () instanceof CancelablePrintJob)) {
			try {
				((CancelablePrintJob) getDocPrintJob ()).cancel ();
			} catch (PrintException e) {
				// A bare null reaches LogMessage's varargs as a null array, so the event text is
				// logged without substitution, with the PrintException attached.
				log.error (new LogMessage (LogEventConstants.LOG_229, ANGMessageInfoRetrieverImpl.getInstance (), null), e);
			}
		} else {
			if (getPrinterJob () != null) {
				getPrinterJob ().cancel ();
			}
		}
	}
	
	public void stop () {
		// The listener is notified only after the parent has stopped.
		super.stop ();
		if (this.eventListener != null) {
			this.eventListener.eventOccurs ();
		}
	}
}
