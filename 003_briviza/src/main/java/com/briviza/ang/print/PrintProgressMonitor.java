/*
 * Swing progress dialog that follows a print job by polling: a repeating one-second Timer asks the
 * subclass for the current page through getCurrentPrintPage and turns it into a percentage and a
 * "page / total" note. The total comes from the range given to setRange, counted on the first tick
 * that finds it set. Cancelling calls the subclass's printCanceled, stops the timer and shows a
 * message once. A static counter, raised by each new monitor and by setPrinting(true) and lowered
 * by setPrinting(false) and by cancellation, tells isPrinting whether any print is under way.
 */
package com.briviza.ang.print;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;

import javax.print.DocPrintJob;
import javax.print.attribute.SetOfIntegerSyntax;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

public abstract class PrintProgressMonitor extends ProgressMonitor {
	
	
	private static final int PERCENTAGE_MAX = 100;
	private static final int PROGRESS_TIMER = 1000;
	
	/**
	 * Shared by all monitors; it changes in the constructor, in setPrinting and on cancel.
	 */
	private static int printingThreads = 0;
	
	private String printProressKey = "Print progress";
	
	private PrinterJob printerJob = null;
	private DocPrintJob docPrintJob = null;
	
	private SetOfIntegerSyntax range = null;

	private Timer updatePrinterProgressTimer = null;

	private boolean printCanceled = false;

	private String printCanceledKey = "Print canceled";

	private boolean messageShown = false;
	

	public PrintProgressMonitor(final Component parentComponent) {
		this(parentComponent, "", "", 1, PERCENTAGE_MAX);
	}

	public PrintProgressMonitor(final Component parentComponent, final Object message, final String note, final int min, final int max) {
		// The message, note, min and max arguments are not passed on. The dialog always gets a 1
		// to 100 scale with empty text, matching the percentage from updatePrinterProgess.
		super(parentComponent, "", "", 1, PERCENTAGE_MAX);
		
		printingThreads ++;
		
		// delay in milliseconds
		updatePrinterProgressTimer = new Timer(PROGRESS_TIMER, new ProgressTimerActionListener());
		// Created stopped: start() begins polling, and stop() ends it and closes the dialog.
		updatePrinterProgressTimer.setRepeats(true);

	}

	
	public static boolean isPrinting(){
		return printingThreads > 0 ? true : false;
	}
	
	
	public static void setPrinting(final boolean isPrinting){
		if(isPrinting)
			printingThreads++;
		else
			printingThreads--;
	}
	 
	/**
	 * 
	 * @return currently printed page
	 */
	public abstract int getCurrentPrintPage();

	public DocPrintJob getDocPrintJob() {
		return docPrintJob;
	}
	
	public String getPrintCanceledKey() {
		return printCanceledKey;
	}
	
	public PrinterJob getPrinterJob() {
		return printerJob;
	}
	
	public String getPrintProgressKey() {
		return printProressKey;
	}
	
	public SetOfIntegerSyntax getRange(){
		return range;
	}
	
	
	public boolean isPrintCancelled() {
		return printCanceled;
	}

	


	/**
	 * Called when the user cancels the printing.
	 */
	public abstract void printCanceled();
	
	
	public void setDocPrintJob(DocPrintJob docPrintJob) {
		this.docPrintJob = docPrintJob;
	}

	public void setPrintCanceledKey(String printCanceledKey) {
		this.printCanceledKey = printCanceledKey;
	}
	
	public void setPrinterJob(PrinterJob printerJob) {
		this.printerJob = printerJob;
	}
	
	public void setPrintProgressKey(String printProressKey) {
		this.printProressKey=printProressKey;
	}
	
	/**
	 * 
	 * @param range
	 */
	public void setRange(final SetOfIntegerSyntax range) {
		this.range = range;
	}

	public void start() {
		if (updatePrinterProgressTimer != null) {
			updatePrinterProgressTimer.start();
		}
	}

	public void stop() {
		if (updatePrinterProgressTimer != null) {
			updatePrinterProgressTimer.stop();
			close();
		}
	}

	private void updatePrinterProgess(int printingPage, int totalPage) {
		// A page counts as done only once the next one starts, so page 3 of 10 shows 20%.
		printingPage -= 1;
		int percentage = (int) (((float) printingPage / (float) (totalPage)) * PERCENTAGE_MAX);

		if (isCanceled()) {
			
			printCanceled();
			
			updatePrinterProgressTimer.stop();
			close();

			printCanceled = true;
			printingThreads --;
			// Shows the message only once, even if later ticks also see the cancel.
			if (messageShown == false) {
				JOptionPane.showMessageDialog(null, getPrintCanceledKey());
				messageShown = true;
			}
		}
		else {
			setProgress(percentage);
			
			
			// A single-page job would otherwise sit at 0%, so it is shown as 1 / 1 at 50%.
			if (totalPage == 1) {
				printingPage = 1;
				percentage = PERCENTAGE_MAX / 2;
				setProgress(percentage);
			}
			
			StringBuilder localStringBuilder = new StringBuilder();
			localStringBuilder.append(printingPage).append(" / ").append(totalPage).append(" (")
			                  .append(percentage)
			                  .append("%").append(") ");
			String progressValue = localStringBuilder.toString();
			setNote(getPrintProgressKey() + " " + progressValue);
		}
	}
	
	
	class ProgressTimerActionListener implements ActionListener {
		
		private int iNoOfPagesToPrint = 0;

		private boolean iFirstCall = true;
		
		public ProgressTimerActionListener() {
			
		}


		public void actionPerformed(ActionEvent e) {
			
			// Sums the pages of every range once; ranges 1-3 and 7-8 give 3 + 2 = 5.
			if (iFirstCall && range!=null) {
				
				for (int iRange=0 ; iRange<range.getMembers().length; iRange++) {
					
					int iPageRange = Math.abs(range.getMembers()[iRange][0] - range.getMembers()[iRange][1]) + 1;
		
		            if (iPageRange < 0){
		            	iPageRange = -iPageRange;
		            }
					
					iNoOfPagesToPrint = iNoOfPagesToPrint + iPageRange;
				}
				iFirstCall = false;
			}
		
			
			int iCurretPrintPage = -1;
			iCurretPrintPage = getCurrentPrintPage();
			
			// Progress updates only with a known range and a positive page. A return of -1 from
			// getCurrentPrintPage stops the timer.
			if (range!=null 
					&& iCurretPrintPage > 0) {
				updatePrinterProgess(iCurretPrintPage, iNoOfPagesToPrint);
			}
			
			if (iCurretPrintPage == -1) {
				updatePrinterProgressTimer.stop();
				close();
			}
		}
	}
}
