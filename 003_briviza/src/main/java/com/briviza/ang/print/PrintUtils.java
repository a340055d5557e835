/*
 * Static helpers for choosing a printer: listing service names, binding a PrinterJob to a printer
 * by name, and holding the text print mode that PrintManager passes to each PDF decoder.
 */
package com.briviza.ang.print;

import com.briviza.ang.factory.LogEventConstants;
import com.briviza.ang.logs.LogMessage;
import com.briviza.ang.util.log.ANGMessageInfoRetrieverImpl;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

import org.apache.log4j.Logger;

public final class PrintUtils {
	
	
	private static Logger log = Logger.getLogger(PrintUtils.class);
	
	/**
	 * Global setting that PrintManager reads while setting up each decoder, so it must be set
	 * before printing starts.
	 */
	private static int textPrintMode = 0;
	
	private PrintUtils(){
		
	}
	
	/**
	 * Get the list of available printers.
	 */
	public static String[] getAvailablePrinters() {
		PrintService[] services = PrinterJob.lookupPrintServices();
		String[] localArrayOfString = new String[services.length];
		for (int i = 0; i < localArrayOfString.length; i++) {
			localArrayOfString[i] = services[i].getName();
		}
		return localArrayOfString;
	}

	public static int getTextPrint() {
		return textPrintMode;
	}

	public static void setTextPrint(int textPrintMode) {
		PrintUtils.textPrintMode = textPrintMode;
	}
	
	/**
	 * From an available printer name, find the matching printer and connect it to the printer job. 
	 */
	public static boolean validatePrinter(final PrinterJob printerJob, final String printerName) throws PrinterException {
		
		boolean valid = false;

		PrintService[] services = PrinterJob.lookupPrintServices();
		if (services != null && services.length > 0) {
			// Matches by substring and stops at the first hit, so "Laser" selects whichever listed
			// name containing it comes first.
			for(int i = 0; i < services.length && valid == false; i++){
				if (services[i].getName().indexOf(printerName) != -1) {
					printerJob.setPrintService(services[i]);
					valid = true;
				}	
			}
		}
		
		if (valid == false) {
			// When nothing matches, all available names are logged, quoted and comma-separated,
			// for example "A", "B", so a valid name can be picked.
			String availablePrinters = "";
			// add available printers to the error message		
			for (int i = 0; i<services.length; i++) {
				if (i != 0) 
					availablePrinters = availablePrinters.concat(", ");
				availablePrinters = availablePrinters.concat("\"").concat(services[i].getName()).concat("\"");
			}
			
			log.error(new LogMessage(LogEventConstants.LOG_242, ANGMessageInfoRetrieverImpl.getInstance(), 
						new Object[]{printerName, availablePrinters}));
		}	

		return valid;
	}
}
