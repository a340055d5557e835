/*
 * Builds and sends log messages about elements updated or removed while converting an exchange
 * format between two DTD versions, and keeps static state shared by every caller. The log method
 * picks a level by name and hands off to info, warn or error, which build the message from fixed
 * fragments and pass it to the activator's logger. Warnings and errors raise a static flag that
 * isHasTransformerLog reads and clears, so a caller can check after a run whether any were
 * reported. Static setters also hold a manual name, a program name and a list of highlight ids
 * that is cleared, filled and searched separately.
 */
package com.briviza.fodm.manual.manager.ui.utils;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.util.ArrayList;
import java.util.List;

public class XSLTUtils {

	/**
	 * Only INFO, WARN and ERROR lead to output in log; the other constants exist so that valueOf
	 * accepts those names and then does nothing.
	 */
	private enum Level {
		TRACE, DEBUG, INFO, WARN, ERROR, FATAL
	}

	
	private static String Msg_From = "Airbus Exchange format downgrade/upgrade from ";
	private static String To = " to ";
	private static String Msg_Elments = "The element \"";
	private static String Msg_XPath = "\" in \"";
	private static String Msg_From_Du = "from DU ";
	private static String Msg_In_Du = " in DU ";
	private static String Msg_From_Mu = "from MU ";
	private static String Msg_In_Mu = " in MU ";
	private static String Msg_From_Product = "from Product ";
	private static String Msg_In_Product = " in Product ";
	private static String Msg_From_Product_mdata = "from ProductMdata ";
	private static String Msg_In_Product_mdata = " in ProductMdata ";
	
	private static String Msg_Removed = "\" have been removed ";
	private static String Msg_Updated = "\" have been updated by value : ";
	/**
	 * Stays true from the first warning or error until isHasTransformerLog is called, so it covers
	 * every message since the last check.
	 */
	private static boolean hasTransformerLog = false;
	public static String manual;
	public static String acProgram;
	
	/**
	 * Static, so ids added by one conversion remain until clrearListHlRenameHighlightId is called.
	 */
	static List<String> listHlRenameHighlightId = new ArrayList<String>();

	/**
	 * Log 
	 *
	 * @param level
	 * @param dtdSrc
	 * @param dtdDest
	 * @param element
	 * @param state
	 * @param xpath
	 */
	public static void log(String level, String dtdSrc, String dtdDest, String element, String state, String xpath,
			String value, String type, String numDu) {

		// Throws IllegalArgumentException for a name that matches no constant (case matters, so
		// "info" fails) and NullPointerException for null.
		Level lvl = Level.valueOf(level);
		if (lvl == Level.INFO) {
			// Arguments are reordered here to match info's signature, where value comes before
			// xpath and numDu before type.
			info(dtdSrc, dtdDest, element, state, value, xpath, numDu, type);
		} else if (lvl == Level.WARN) {
			hasTransformerLog = true;
			// Only the two DTD versions reach the warning; element, xpath, value and numDu are
			// dropped.
			warn(dtdSrc, dtdDest);
		} else if (lvl == Level.ERROR) {
			hasTransformerLog = true;
			error(dtdSrc, dtdDest, element, state, value, xpath, numDu, type
					);
		}
		
	}

	/**
	 * Log information
	 */
	public static void info(String dtdSrc, String dtdDest, String element, String state, String value, String xpath,
			String numDu, String type) {

		// type selects the closing fragment and state selects updated or removed; any other type
		// or state logs nothing. For type "DU", state "updated", dtdSrc "8.0", dtdDest "9.0",
		// element "title", xpath "/du/title", value "X" and numDu "12", the message ends with ":
		// from 8.0 to 9.0:The element "title" in "/du/title" have been updated by value : X in DU
		// 12".
		if ("DU".equals(type)) {

			if ("updated".equals(state)) {

				ManualManagerUIActivator.logInfo(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Updated + value + Msg_In_Du + numDu);

			} else if ("removed".equals(state)) {

				ManualManagerUIActivator.logInfo(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Removed + Msg_From_Du + numDu);

			}

		} else if ("MU".equals(type)) {

			if ("updated".equals(state)) {

				ManualManagerUIActivator.logInfo(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Updated + value + Msg_In_Mu + numDu);

			} else if ("removed".equals(state)) {
				ManualManagerUIActivator.logInfo(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Removed + Msg_From_Mu + numDu);
			}

		} else if ("PRODUCT".equals(type)) {

			if ("updated".equals(state)) {

				ManualManagerUIActivator.logInfo(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Updated + value + Msg_In_Product + numDu);

			} else if ("removed".equals(state)) {
				ManualManagerUIActivator.logInfo(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Removed + Msg_From_Product + numDu);
			}

		}else if ("PRODUCTMDATA".equals(type)) {

			if ("updated".equals(state)) {
				
				ManualManagerUIActivator.logInfo(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Updated + value + Msg_In_Product_mdata + numDu);

			} else if ("removed".equals(state)) {
				
				ManualManagerUIActivator.logInfo(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Removed + Msg_From_Product_mdata + numDu);
			}

		}
	}

	/**
	 * Log warning
	 */
	public static void warn(String dtdSrc, String dtdDest) {
		// The message ends with " : " and gives no detail after it.
		ManualManagerUIActivator.logWarn(Msg_From + dtdSrc + To + dtdDest + " : ");
	}

	/**
	 * Log error
	 */
	public static void error(String dtdSrc, String dtdDest, String element, String state, String value, String xpath,
			String numDu, String type) {

		// Builds the same messages as info for the same type and state pairs, but sends them at
		// error level.
		if ("DU".equals(type)) {
			if ("updated".equals(state)) {
				ManualManagerUIActivator.logError(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Updated + value + Msg_In_Du + numDu);
			} else if ("removed".equals(state)) {
				ManualManagerUIActivator.logError(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Removed + Msg_From_Du + numDu);
			}
		} else if ("MU".equals(type)) {
			if ("updated".equals(state)) {
				ManualManagerUIActivator.logError(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Updated + value + Msg_In_Mu + numDu);
			} else if ("removed".equals(state)) {
				ManualManagerUIActivator.logError(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Removed + Msg_From_Mu + numDu);
			}
		} else if ("PRODUCT".equals(type)) {
			if ("updated".equals(state)) {
				ManualManagerUIActivator.logError(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Updated + value + Msg_In_Product + numDu);
			} else if ("removed".equals(state)) {
				ManualManagerUIActivator.logError(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Removed + Msg_From_Product + numDu);
			}

		}else if ("PRODUCTMDATA".equals(type)) {
			if ("updated".equals(state)) {
				ManualManagerUIActivator.logError(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Updated + value + Msg_In_Product_mdata + numDu);
			} else if ("removed".equals(state)) {
				ManualManagerUIActivator.logError(Msg_From + dtdSrc + To + dtdDest + ":" + Msg_Elments + element
						+ Msg_XPath + xpath + Msg_Removed + Msg_From_Product_mdata + numDu);
			}

		}
	}

	/**
	 * Return true if there is transformations error
	 *
	 * @return
	 */
	public static boolean isHasTransformerLog() {
		// Read-then-reset: a second call returns false unless log has recorded another warning or
		// error in between.
		boolean tmp = hasTransformerLog;
		hasTransformerLog = false;
		return tmp;
	}

	public static String getManual() {
		return manual;
	}

	public static void setManual(String manual) {
		XSLTUtils.manual = manual;
	}
	
	public static String getAcProgram() {
		return acProgram;
	}

	public static void setAcProgram(String acProgram) {
		XSLTUtils.acProgram = acProgram;
	}

	public static void clrearListHlRenameHighlightId() {
		listHlRenameHighlightId.clear();
	}

	/**
	 * Appends without checking, so the same id can be stored more than once.
	 */
	public static void setListHlRenameHighlightId(String idReference) {
		listHlRenameHighlightId.add(idReference);
	}

	public static String getListHlRenameHighlightId(String idReference) {
		String reference = "";
		// An empty id or an empty list returns "" straight away.
		if (!"".equals(idReference) && !listHlRenameHighlightId.isEmpty()) {
			if (listHlRenameHighlightId.indexOf(idReference) > -1) {
				// The element found equals idReference, so this returns the id itself when it is
				// stored, and "" when it is not.
				reference = listHlRenameHighlightId.get(listHlRenameHighlightId.indexOf(idReference));
			}
		}
		return reference;
	}
}
