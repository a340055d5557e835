/*
 * Shared static constants for the explorer UI: plugin-relative icon paths, preference store keys,
 * an XML date pattern and a maximum number of editors.
 */
package com.briviza.fodm.manual.explorer.ui;

/**
 * Constants class
 * 
 */

public class ManualExplorerUIConstants {

	/**
	 * Icon paths
	 */
	public static final String ICON_EXPLORER_MULTIMEDIA_LIBRARY_FILE = "icons/DU.png";
	/**
	 * Paths are relative to the plugin root, which is the form getImageDescriptor passes to
	 * imageDescriptorFromPlugin together with PLUGIN_ID.
	 */
	public static final String ICON_PACKAGE_FOLDER  = "icons/package_folder.png";
	public static final String ICON_PACKAGE_TREE_ROOT = "icons/package_tree_root.png";
	public static final String ICON_PACKAGE_TYPE_CP  = "icons/package_type_cp.png";
	public static final String ICON_PACKAGE_TYPE_FCBUL  = "icons/package_type_fcbul.png";
	public static final String ICON_PACKAGE_TYPE_FCTBUL  = "icons/package_type_fctbul.png";
	public static final String ICON_PACKAGE_TYPE_OEB_RED  = "icons/package_type_oeb_red.png";
	public static final String ICON_PACKAGE_TYPE_OEB_WHITE  = "icons/package_type_oeb_white.png";
	public static final String ICON_PACKAGE_TYPE_TR  = "icons/package_type_tr.png";
	public static final String ICON_PACKAGE_TYPE_VP  = "icons/package_type_vp.png";

	public static final String ICON_FOLDER = "icons/folder.png";
	public static final String ICON_MANUAL = "icons/manual.png";
	public static final String ICON_CREATE_MANUAL = "icons/manual_create.png";

	public static final String ICON_INFO = "icons/info.gif";

	/**
	 * Preference Store keys
	 */
	public static final String PREFERENCES_ARBORTEXT_ACTIVE = "preferences.arbortext.active";
	/**
	 * getPreferencesString and setPreferencesString store each key as the current user name, then
	 * "_", then the key, so every user keeps a separate value; the all-user methods use the key
	 * unprefixed.
	 */
	public static final String PREFERENCES_ARBORTEXT_PATH = "preferences.arbortext.path";
	public static final String PREFERENCES_ARBORTEXT_RMI = "preferences.arbortext.rmi";
	public static final String PREFERENCES_LSBM_PATH = "preferences.lsbm.path";
	public static final String PREFERENCES_JavaRef_PATH = "preferences.javaref.path";


	// Date pattern for XML dates
	public static final String XML_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	// maximum number of editors
	public static final int MAX_EDITOR = 5;

}
