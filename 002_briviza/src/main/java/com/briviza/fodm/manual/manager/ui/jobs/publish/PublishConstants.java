package com.briviza.fodm.manual.manager.ui.jobs.publish;

/**
 * Constants used for Services invocation
 *
 */
public class PublishConstants {
	
	
	
	/**
	 * This is a relative path under the same tmp name as TMP_DIRECTORY. The doubled slash is part
	 * of the literal string.
	 */
	public static final String pathTempDiff = "tmp//diff";

	/**
	 * Temporary directory where export data (product, and manifest files, solutions) are written / temporary XML files.
	 */
	public static final String TMP_DIRECTORY    = "tmp";
	/**
	 * Directory where data is written to be exported to the ftp folder.
	 */
	public static final String PUBLISH_DIRECTORY    = "Publish";
	
	// Export statuses
	public static final String SUCCESSFUL      = "successful";
	public static final String FAILED          = "failed";
	
	// Naming and extensions for export
	public static final String NAME_LETR  = "LETR";
	public static final String NAME_TR    = "TR";
	public static final String NAME_LEOEB = "LEOEB";
	public static final String NAME_LECCB  = "LECCB";
	public static final String NAME_LEFCB  = "LEFCB";
	public static final String NAME_LELMB  = "LELMB";
	public static final String NAME_LECCTB  = "LECCTB";
	public static final String NAME_LEFCTB  = "LEFCTB";
	public static final String NAME_LEDU  = "LEDU";
	public static final String NAME_LETDU = "LETDU";
	public static final String NAME_LEODU = "LEODU";
	public static final String NAME_TL    = "TL";
	public static final String NAME_FP    = "FP";
	public static final String NAME_FI    = "FI";
	public static final String NAME_SOH   = "SOH";
	public static final String NAME_TOC   = "TOC";
	public static final String NAME_LESS  = "LESS";
	public static final String NAME_AAT   = "AAT";
	public static final String NAME_LOM   = "LOM";
	public static final String NAME_C1    = "C1";
	public static final String NAME_C2    = "C2";
	public static final String NAME_C3    = "C3";
	
	// Naming and extensions for export
	public static final String TYPE_R       = "R";
	public static final String TYPE_E       = "E";
	public static final String TYPE_ER      = "ER";
	public static final String TYPE_N       = "N";
	
	// Current handled manual types
	public static final String MANUAL_FCOM       = "FCOM";
	public static final String MANUAL_LMOM       = "LMOM";
	public static final String MANUAL_QRH       = "QRH";
	public static final String MANUAL_LRH       = "LRH";
	public static final String MANUAL_AFM       = "AFM";
	public static final String MANUAL_CDL       = "CDL";
	
	// Current handled DU types
	public static final String DU_ATR       = "ATR";
	public static final String DU_ABU       = "ABU";
	
	
	/**
	 * The leading slash makes this path root-absolute when passed to Class.getResource, not
	 * relative to this package.
	 */
	public static final String DTD_PATH = "/DTD-EXCHANGE10.0.zip";
	
	/**
	 * This is a fixed count that does not follow the actual number of publish steps. It must be
	 * edited by hand when steps are added or removed.
	 */
	public static final int TOTAL_STEPS = 24;

}
