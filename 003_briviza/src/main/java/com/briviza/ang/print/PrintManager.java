/*
 * Prints PDF documents, and any Printable or Pageable object, through Java print services on
 * background threads. Static entry points either send a PDF (a stream or a file name) straight to
 * a named printer, or render it as PostScript into a caller's stream through a stream print
 * service. Instance methods share one PrinterJob chosen at construction and an optional
 * DocPrintJob from createPrintJob. Each PDF job decodes on its own thread and then enters the
 * synchronized printPages, which sets up the decoder, filters attributes or shows the native
 * dialog, drives an optional progress monitor and submits the job. The static scaling mode is read
 * each time a decoder is created.
 */
package com.briviza.ang.print;

import com.briviza.ang.factory.LogEventConstants;
import com.briviza.ang.logs.LogMessage;
import com.briviza.ang.util.log.ANGMessageInfoRetrieverImpl;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.DocAttribute;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

import org.apache.log4j.Logger;
import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.fonts.FontMappings;

public final class PrintManager {

	private static Logger log = Logger.getLogger(PrintManager.class);
	
	// prefix of the print thread names
	private static final String NAME_THREAD = "ANG_PrintManager_";
	
	/**
	 * Page size in points (1/72 inch), the unit java.awt.print.Paper uses; 595 × 842 is A4.
	 */
	private static final double A4_WIDTH = 595;
	private static final double A4_HEIGHT = 842;
	/**
	 * Shared by every thread. Each decoder reads it when it is created, so a change only affects
	 * jobs whose decoder is built afterwards.
	 */
	private static int printScalingMode = 1;


	
	public static int getPrintScalingMode() {
		return printScalingMode;
	}
	public static void setPrintScalingMode(int printScalingMode) {
		log.info(new LogMessage(LogEventConstants.LOG_298, ANGMessageInfoRetrieverImpl.getInstance(), new Object[]{printScalingMode}));
		PrintManager.printScalingMode = printScalingMode;
	}
	
	
	/**
	 * 
	 * @param pPrintableData PDF input stream
	 * @param aPrinterName
	 * @param attributes
	 */
	public static void silentPrint(InputStream pPrintableData, String aPrinterName, Attribute ... attributes){
		// Both overloads go through the generic printToPrinter, and the decoder opens only an
		// InputStream or a String path.
		printToPrinter(pPrintableData, aPrinterName, attributes);
	}
	
	/**
	 * 
	 * @param pPrintableData PDF file name
	 * @param aPrinterName
	 * @param attributes
	 */
	public static void silentPrint(String pPrintableData, String aPrinterName, Attribute ... attributes){
		printToPrinter(pPrintableData, aPrinterName, attributes);
	}
	
	
	
	
	
	/**
	 * 
	 * @param pPrintableData PDF input stream
	 * @param aOutputStream
	 * @param attributes
	 */
	public static void silentPrintToPostScript(InputStream pPrintableData, OutputStream aOutputStream, 
				Attribute ... attributes){
		// Returns at once. The PostScript is written, and the stream closed, on a separate thread,
		// so the output may not be complete when this call returns.
		printToPostScript(pPrintableData, aOutputStream, attributes);
	}
	
	/**
	 * 
	 * @param pPrintableData PDF file name
	 * @param aOutputStream
	 * @param attributes
	 */
	public static void silentPrintToPostScript(String pPrintableData, OutputStream aOutputStream, 
			Attribute ... attributes){
		printToPostScript(pPrintableData, aOutputStream, attributes);
	}
	
	
	/**
	 * Prepares a decoder to print every page from 1 to its page count, auto-rotated and centred,
	 * on an A4 page whose imageable area is the whole sheet, so margins clip nothing. The PDF's
	 * own page sizes are ignored. In printPages, setPropertiesForPDFDecoder may later replace this
	 * format with the printer's.
	 */
	private static void initializePdfDecoder(final PdfDecoder pPdfDecoder, final PageFormat pPageFormat){
		FontMappings.setFontReplacements();
		pPdfDecoder.setTextPrint(PrintUtils.getTextPrint());

		pPdfDecoder.setCenterOnScaling(false);
		pPdfDecoder.setPrintAutoRotateAndCenter(true);
		try{
			pPdfDecoder.setPagePrintRange(1, pPdfDecoder.getPageCount());
		}
		catch(PdfException e) {
			// If the page range cannot be set, the error is logged and setup goes on to the paper
			// settings.
			log.error(new LogMessage(LogEventConstants.LOG_233, ANGMessageInfoRetrieverImpl.getInstance(), null), e);		
		}

		Paper localPaper = new Paper();
		localPaper.setSize(A4_WIDTH, A4_HEIGHT);
		localPaper.setImageableArea(0.0D, 0.0D,A4_WIDTH, A4_HEIGHT);
		pPageFormat.setPaper(localPaper);

		pPdfDecoder.setUsePDFPaperSize(false);
		pPdfDecoder.setPageFormat(pPageFormat);
	}
	
	/**
	 * 
	 * @param aFile
	 * @param aOutputStream
	 * @param aAttributes
	 */
	private static <T> void printToPostScript(final T aFile, final OutputStream aOutputStream, 
			                           final Attribute ... aAttributes){
		// All the work happens on this thread. Failures are only logged and never reach the
		// caller.
		Thread localThread = new Thread() {
			@Override
			public void run() {
	
				PdfDecoder pdfDecoder = null;
				
				try {
	
					pdfDecoder = new PdfDecoder(true);
					
					// Any other type leaves the decoder with no document opened.
					if (aFile instanceof InputStream){
						pdfDecoder.openPdfFileFromInputStream((InputStream)aFile, false);
					}
					else if (aFile instanceof String){
						pdfDecoder.openPdfFile((String)aFile);
					}
					
					PageFormat pageFormat = new PageFormat();

					pdfDecoder.setPrintPageScalingMode(PrintManager.printScalingMode); 

					initializePdfDecoder(pdfDecoder, pageFormat);
	
				} catch (PdfException e1) {
					// On a decode error the decoder is released here and the thread ends, so no
					// stream print service is looked up.
					log.error(new LogMessage(LogEventConstants.LOG_234, ANGMessageInfoRetrieverImpl.getInstance(), 
							new Object[]{aFile.toString()}), e1);
					if (pdfDecoder != null) {
						pdfDecoder.closePdfFile();
						pdfDecoder.dispose();
					}
					return;
				}
	
				DocFlavor localDocFlavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
				// Finds factories that turn a Pageable into PostScript output. Only the first
				// match is used.
				StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(localDocFlavor, DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
	
				if (factories.length == 0) {
					log.error(new LogMessage(LogEventConstants.LOG_235, ANGMessageInfoRetrieverImpl.getInstance(), null));
				} else {
					try {
						// The print service writes into aOutputStream, which is closed only after
						// print returns without an exception.
						DocPrintJob printJob = factories[0].getPrintService(aOutputStream).createPrintJob();
	
						PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
						// Null entries in the varargs are skipped. Unlike manageAttributes,
						// nothing is checked against the service.
						for(Attribute attr : aAttributes){
							if(attr!=null)
								printAttributes.add(attr);
						}
	
						// pdfDecoder implements Pageable and Printable 
						printJob.print(new SimpleDoc(pdfDecoder, localDocFlavor, null), printAttributes);
						aOutputStream.close();
					} catch (PrintException e) {
						log.error(new LogMessage(LogEventConstants.LOG_236, ANGMessageInfoRetrieverImpl.getInstance(), null), e);
	
					} catch (IOException e) {
						log.error(new LogMessage(LogEventConstants.LOG_236, ANGMessageInfoRetrieverImpl.getInstance(), null), e);
					}
				}
				// Reached whether the print succeeded or an error was logged, once the document
				// had opened.
				pdfDecoder.closePdfFile();
				pdfDecoder.dispose();
			}
		};
	
		localThread.setName(NAME_THREAD + localThread.getName());
		localThread.start();
	}
	
	
	private static <T> void printToPrinter(final T aDocument, final String aPrinterName, 
            final Attribute ... aAttributes){
		// If no printer name matched, the job keeps the service PrinterJob gave it. Nothing is
		// printed only when that service is null.
		PrintManager printManager = new PrintManager(aPrinterName);
		if (printManager.getPrinterJob().getPrintService() == null)
			return;
		// Creating the DocPrintJob first makes printPages submit through it instead of through
		// PrinterJob.print.
		printManager.createPrintJob();
		printManager.decodeAndPrintFile(aDocument, aAttributes);
	}
	
	private final PrinterJob printerJob;
	/**
	 * Set by createPrintJob and cleared after one use in printPages, so it serves a single
	 * document.
	 */
	private DocPrintJob docPrintJob;
	/**
	 * May be null. It is used only for dialog-driven prints, not for silent ones.
	 */
	private final PrintProgressMonitor printProgressMonitor;

	public DocPrintJob createPrintJob() {
		docPrintJob = printerJob.getPrintService().createPrintJob();
		return docPrintJob;
	}

	public PrintManager() {
		this(null, null);
	}
	
	public PrintManager(final String aPrinterName) {
		this(aPrinterName, null);
	}

	/**
	 * 
	 * @param aPrinterName
	 * @param aPrintProgressMonitor
	 */
	public PrintManager(final String aPrinterName, final PrintProgressMonitor aPrintProgressMonitor) {

		// With a name, the first service whose name contains it is attached; otherwise
		// PrinterJob's default service is kept and only logged. The outcome is not stored, so
		// callers check getPrinterJob().getPrintService() themselves.
		printProgressMonitor = aPrintProgressMonitor;
		printerJob = PrinterJob.getPrinterJob();
	
		boolean onError = false;
		if (aPrinterName != null) {
			try {
				// onError holds validatePrinter's result, which is true when a printer matched;
				// false leads to the error log below.
				onError = PrintUtils.validatePrinter(printerJob, aPrinterName);	
			} catch (PrinterException e) {
				log.error(new LogMessage(LogEventConstants.LOG_230, ANGMessageInfoRetrieverImpl.getInstance(), 
						new Object[]{aPrinterName}), e);
			}
			if (!onError)
				log.error(new LogMessage(LogEventConstants.LOG_231, ANGMessageInfoRetrieverImpl.getInstance(), 
						new Object[]{aPrinterName}));	
		} else if (printerJob == null || printerJob.getPrintService() == null) {				
				log.error(new LogMessage(LogEventConstants.LOG_328, ANGMessageInfoRetrieverImpl.getInstance(), 
						null));
		} else {
			log.info(new LogMessage(LogEventConstants.LOG_232, ANGMessageInfoRetrieverImpl.getInstance(), 
					new Object[]{printerJob.getPrintService().getName()}));		
		}
	}
	
	

	
	public PrinterJob getPrinterJob() {
		return printerJob;
	}
	
	
	
	
	/**
	 * Launch print engine for printing a given object
	 * @param aObject Printable or Pageable
	 * @param aParentComponent parent component
	 */
	public void print(final Object aObject, final Component aParentComponent) {
		Thread localThread = new Thread()
		{
			@Override
			public void run() {
				// isRealPrinted is false, so this path shows the native print dialog instead of
				// printing silently.
				printPages(aObject, false, (Attribute[])null);
			}
		};
		localThread.setName(NAME_THREAD + localThread.getName());
		localThread.start();
	}
	
	
	
	/**
	 * Launch standard print engine for the PDF files of a directory
	 * @param aDirectoryName name of the directory
	 * @param aAttributes list of printer attributes
	 */
	public void printFromDirectory(final String aDirectoryName, final Attribute ... aAttributes){
		final File localFile;
		String fileName = null;
		String[] contents = null;
		String fileSeparator = System.getProperty("file.separator");

		// With the separator appended, each listed name can be joined directly: "/in" plus "a.pdf"
		// gives "/in/a.pdf".
		if (!aDirectoryName.endsWith(fileSeparator))
			fileName = aDirectoryName + fileSeparator;
		else
			fileName = aDirectoryName;

		try {
			localFile = new File(fileName);
			if (!localFile.isDirectory()) {
				log.error(new LogMessage(LogEventConstants.LOG_237, ANGMessageInfoRetrieverImpl.getInstance(), 
						new Object[]{fileName}));
			}
			else{
				// list() returns bare names, not paths. contents stays null when the path is not a
				// directory or listing fails, and the method then returns below.
				contents = localFile.list();
			}
		} catch (SecurityException e) {
			log.error(new LogMessage(LogEventConstants.LOG_238, ANGMessageInfoRetrieverImpl.getInstance(), 
					new Object[]{aDirectoryName}), e);
		}
		if (contents == null)
			return;
		for (int i = 0; i < contents.length; i++) {
			// The extension check ignores case. Each match starts its own thread, so files may
			// be decoded concurrently and print in any order.
			if (contents[i].toLowerCase().endsWith(".pdf")){
				decodeAndPrintFile(fileName + contents[i], aAttributes);
			}
		}
	}

	/**
	 * Launch standard print engine for given file
	 * @param aPrintableData 
	 * @param aAttributes list of printer attributes
	 */
	public void silentPrint(InputStream aPrintableData, Attribute ... aAttributes) {
		decodeAndPrintFile(aPrintableData, aAttributes);
	}
	
	
	/**
	 * Launch standard print engine for given file
	 * @param aPrintableData 
	 * @param aAttributes list of printer attributes
	 */
	public void silentPrint(String aPrintableData, Attribute ... aAttributes) {
		decodeAndPrintFile(aPrintableData, aAttributes);
	}

	/**
	 * Launch standard print engine for given file
	 * @param aFile
	 * @param aAttributes
	 */
	private <T> void decodeAndPrintFile(final T aFile, final Attribute ... aAttributes) {
		// Each call gets its own thread. printPages is synchronized on this manager, so prints
		// through the same PrinterJob run one at a time even when decoding overlaps.
		Thread localThread = new Thread()
		{
			@Override
			public void run() {
				try{
					PdfDecoder pdfDecoder = new PdfDecoder(true);

					if (aFile instanceof InputStream){
						pdfDecoder.openPdfFileFromInputStream((InputStream)aFile, false);
					}
					else if (aFile instanceof String){
						pdfDecoder.openPdfFile((String)aFile);
					}
					
					// The mode is read now, so a later setPrintScalingMode does not change this
					// job.
					pdfDecoder.setPrintPageScalingMode(PrintManager.printScalingMode);

					printPages(pdfDecoder, true, aAttributes);
					// Reached only after a normal return from printPages; a PdfException while
					// opening skips it.
					pdfDecoder.closePdfFile();
					pdfDecoder.dispose();

				} catch(PdfException e1) {
					log.error(new LogMessage(LogEventConstants.LOG_234, ANGMessageInfoRetrieverImpl.getInstance(), 
							new Object[]{aFile}), e1);
				}
			}
		};
		localThread.setName(NAME_THREAD + "-" + localThread.getName());
		localThread.start();
	}
	
	
	
	
	
	/**
	 * Keeps only attributes whose category and value the selected service supports; the rest are
	 * logged as warnings and dropped, so the job still prints with the service's defaults. A print
	 * service must be set.
	 */
	private PrintRequestAttributeSet manageAttributes(final Attribute[] aAttributeSet){
		PrintRequestAttributeSet localPrintRequestAttributeSet = new HashPrintRequestAttributeSet();
		if (aAttributeSet != null) 
			for (Attribute attribute : aAttributeSet) {
				if(attribute!=null){
					if (printerJob.getPrintService().isAttributeCategorySupported(attribute.getCategory())) {	
						if (!printerJob.getPrintService().isAttributeValueSupported(attribute, null, null)) {
							log.warn(new LogMessage(LogEventConstants.LOG_239, ANGMessageInfoRetrieverImpl.getInstance(), 
									new Object[]{attribute.toString(), 
												 attribute.getName(), 
												 attribute.getCategory(),
												 printerJob.getPrintService().getName()}));
						} else {	
							localPrintRequestAttributeSet.add(attribute);
						}
					} else {
						log.warn(new LogMessage(LogEventConstants.LOG_240, ANGMessageInfoRetrieverImpl.getInstance(), 
							new Object[]{attribute.getName(),
										 attribute.getCategory(), 
										 printerJob.getPrintService().getName()}));
					}
				}
			}
		return localPrintRequestAttributeSet;
	}

	/**
	 * When isRealPrinted is true, it prints silently with the caller's attributes; when false, it
	 * shows the native dialog and uses the user's choices. Synchronized because it changes the
	 * shared printerJob and docPrintJob.
	 */
	private synchronized void printPages(Object aObject, boolean isRealPrinted, final Attribute ... aAttributes){
		// Default page format that initializePdfDecoder fills with A4 paper.
		PageFormat format = printerJob.defaultPage();
		// PdfDecoder is Pageable, so it takes this first branch.
		if (aObject instanceof Pageable)
			printerJob.setPageable((Pageable)aObject);
		else if (aObject instanceof Printable)
			printerJob.setPrintable((Printable)aObject);
		if (aObject instanceof PdfDecoder)
			initializePdfDecoder((PdfDecoder)aObject, format);

		final PrintRequestAttributeSet printSet;
		

		boolean printUserAccepted = false;
		if (isRealPrinted){
			printSet = manageAttributes(aAttributes);
		}
		else{
			printSet = new HashPrintRequestAttributeSet();
			
			// Loads DialogTypeSelection by reflection, first from javax.print.attribute.standard
			// and then from sun.print. If neither loads, the error is logged and printUserAccepted
			// stays false, so nothing prints.
			Class<?> diagloTypeClass=null;  
			try {
				try {
					diagloTypeClass =	Class.forName("javax.print.attribute.standard.DialogTypeSelection", true, 
							Thread.currentThread().getContextClassLoader());
				} catch (ClassNotFoundException e) {
					diagloTypeClass =	Class.forName("sun.print.DialogTypeSelection", true, 
							Thread.currentThread().getContextClassLoader());
				}
				if(diagloTypeClass!=null){
					printSet.add((Attribute) diagloTypeClass.getField("NATIVE").get(null)); // Add native print dialog (as opposite to cross-platform Java print dialog)
					if (aObject instanceof Pageable)
						((Pageable)aObject).getNumberOfPages();
				
					// Returns true only when the user confirms. The dialog may add attributes such
					// as page ranges to printSet.
					printUserAccepted = printerJob.printDialog(printSet);
				} else {
					 log.error(new LogMessage(LogEventConstants.LOG_327, ANGMessageInfoRetrieverImpl.getInstance(), 
								null));		
				}
			} catch(ClassNotFoundException | NoSuchFieldException | SecurityException |  IllegalArgumentException | IllegalAccessException e){
				 log.error(new LogMessage(LogEventConstants.LOG_327, ANGMessageInfoRetrieverImpl.getInstance(), 
							null));		
			}


		}

		// With no range from the dialog or attributes, the whole document is assumed: a 7-page PDF
		// gives 1-7. A Printable that is not Pageable leaves it null.
		PageRanges pageRanges = (PageRanges) printSet.get(PageRanges.class);
		if (pageRanges == null) {
			int nbPages = -1;
			if (aObject instanceof PdfDecoder){
				nbPages = ((PdfDecoder)aObject).getPageCount();

			}
			else if(aObject instanceof Pageable){
				nbPages = ((Pageable)aObject).getNumberOfPages();
			}
			
			if (nbPages != -1)
				pageRanges = new PageRanges(1, nbPages);
		}
		
		
		
		// Replaces the A4 format with the one the printer job derives from the chosen attributes,
		// if it yields one.
		if (aObject instanceof PdfDecoder)
			setPropertiesForPDFDecoder((PdfDecoder)aObject, printSet, pageRanges);
		

		// The monitor runs only for dialog prints the user accepted.
		if (printUserAccepted && !isRealPrinted && printProgressMonitor != null) {
			printProgressMonitor.setRange(pageRanges);

			printProgressMonitor.start();
			printProgressMonitor.setDocPrintJob(docPrintJob);
			printProgressMonitor.setPrinterJob(printerJob);
		}

		// DocAttribute is attributes attached to printed document
		// Create simple document for printing
		DocAttributeSet docSet = new HashDocAttributeSet();
		// Copies into the document's own set only the attributes that also apply to the document.
		for(int i =0; i<printSet.size(); i++){
			if(printSet.toArray()[i] instanceof DocAttribute){
				docSet.add(printSet.toArray()[i]);
			}
		}
		// pdfDecoder implements Pageable and Printable; a Printable-only object goes as PRINTABLE
		SimpleDoc localSimpleDoc = new SimpleDoc(aObject, (aObject instanceof Pageable)
				? DocFlavor.SERVICE_FORMATTED.PAGEABLE : DocFlavor.SERVICE_FORMATTED.PRINTABLE, docSet);
		try{
			// Prints when silent, or when the user accepted the dialog.
			if ((!isRealPrinted && printUserAccepted) || isRealPrinted){
				// A DocPrintJob from createPrintJob is used once and then cleared. Later calls
				// fall back to printerJob.print, which uses the Pageable or Printable set above.
				if (docPrintJob != null) {
					docPrintJob.print(localSimpleDoc, printSet);
					docPrintJob = null;
				} else{					
					printerJob.print(printSet);
				}
			}

			// The decoder collects page errors in a message, so that message is checked and logged
			// after the job.
			if (aObject instanceof PdfDecoder && ((PdfDecoder)aObject).getPageFailureMessage().length() > 0)
				log.error(new LogMessage(LogEventConstants.LOG_241, ANGMessageInfoRetrieverImpl.getInstance(),
						new Object[]{((PdfDecoder)aObject).getPageFailureMessage()}));

		}
		catch (PrintException localMessagePrintException) {
			log.error(new LogMessage(LogEventConstants.LOG_236, ANGMessageInfoRetrieverImpl.getInstance(), null), localMessagePrintException);			
		}
		catch(PrinterException localPrinterException)
		{
			log.error(new LogMessage(LogEventConstants.LOG_236, ANGMessageInfoRetrieverImpl.getInstance(), null), localPrinterException);			
		}

		// For dialog prints, the shared printing count is lowered here whether or not the user
		// accepted.
		if (!isRealPrinted) {
			if (printProgressMonitor != null)
				printProgressMonitor.stop();
			PrintProgressMonitor.setPrinting(false);
		}
		
		// Rewinds the decoder's print page and repaints it, so it can be printed or shown again.
		if (aObject instanceof PdfDecoder)
			resetPdfDecoder((PdfDecoder)aObject);
	}
	
	
	private void resetPdfDecoder(final PdfDecoder pPdfDecoder){
		pPdfDecoder.resetCurrentPrintPage();
		pPdfDecoder.invalidate();
		pPdfDecoder.updateUI();
		pPdfDecoder.repaint();
		
	}


	private void setPropertiesForPDFDecoder(final PdfDecoder pPdfDecoder,
			final PrintRequestAttributeSet printSet, final PageRanges aPageRanges) {
		
		// getPageFormat may return null, in which case the decoder keeps the format set earlier.
		if (printerJob.getPageFormat(printSet) != null) {
			PageFormat localPageFormat = printerJob.getPageFormat(printSet);

			pPdfDecoder.setUsePDFPaperSize(false);
			pPdfDecoder.setPageFormat(localPageFormat);

		}
	}

}
