/*
 * Holds fixed values for the fleet UI: image paths relative to the bundle, in the form
 * FleetUIActivator.getImageDescriptor takes, which looks them up inside the plug-in
 * com.briviza.fodm.fleet.ui, plus a default MSN length and a program type code. Every field is a
 * compile-time constant, so Java copies its value into the classes that read it, and a change here
 * takes effect there only after those classes are recompiled.
 */
package com.briviza.fodm.fleet.ui;

/**
 * Fleet view constants
 * 
 */
public class FleetUIConstants
{
	/**
	 * Each path must match an entry in the bundle exactly, so the .gif or .png extension here must
	 * agree with the file that ships.
	 */
	public static final String CHECK_ICON = "icons/check.gif";
	public static final String ERROR_ICON = "icons/error.gif";
	public static final String INFO_ICON = "icons/info.gif";
	/**
	 * USER_MANAGER_ICON below names this same users.gif, so replacing that file changes both
	 * images.
	 */
	public static final String USER_ICON = "icons/users.gif";
	
	public static final String MANUAL_ICON = "icons/manual.png";
	public static final String PRODUCT_ICON = "icons/product.png";
	public static final String GDU_ICON = "icons/gdu.png";
	public static final String PSL_ICON = "icons/psl.png";
	public static final String INVARIANT_ICON = "icons/invariant.png";
	/**
	 * Entry names in a jar are case-sensitive, so the capital DU here and in the DU_ paths below
	 * must match the stored file names.
	 */
	public static final String DU_ICON = "icons/DU.png";
	public static final String REFRESH_ICON = "icons/refresh.png";
	public static final String EDIT_ICON = "icons/edit.png";
	/**
	 * Shares edit.png with EDIT_ICON, so rename and edit show the same image.
	 */
	public static final String RENAME_ICON = "icons/edit.png";
	public static final String PUBLISH_ICON = "icons/publish.png";
	public static final String XML_ICON = "icons/xml.png";
	public static final String LOAD_ICON = "icons/manual_load.png";
	public static final String EXPORT_ICON= "icons/db_export.png";
	/**
	 * DELETE_MANUAL_ICON further down points at this same manual_delete.png.
	 */
	public static final String DELETE_ICON = "icons/manual_delete.png";
	public static final String USER_MANAGER_ICON = "icons/users.gif";
	public static final String ADD_USER_ICON = "icons/user_new.png";
	public static final String EDIT_USER_ICON = "icons/user_edit.png";
	public static final String DELETE_USER_ICON = "icons/user_delete.png";
	public static final String ACTIVATE_USER_ICON = "icons/user_reactivate.png";
	/**
	 * Uses the same user_reactivate.png as ACTIVATE_USER_ICON, so both actions look alike.
	 */
	public static final String DEACTIVATE_USER_ICON = "icons/user_reactivate.png";
	public static final String CANCEL_CHECK_OUT_ICON = "icons/DU_cancel_check_out.png";
	public static final String CHECK_IN_ICON = "icons/DU_check_in.png";
	public static final String CHECK_OUT_ICON = "icons/DU_check_out.png";
	public static final String CHECK_OUT_EDIT_ICON = "icons/DU_check_out_edit.png";
	public static final String COPY_ICON         = "icons/explorer_copy.png";
	public static final String CREATE_MANUAL_ICON = "icons/manual_create.png";
	public static final String CREATE_SOLUTION = "icons/new_solution.png";
	public static final String CREATE_STRUCTURAL_ELEMENT_ICON = "icons/new_structural_element.png";
	public static final String DELETE_MANUAL_ICON = "icons/manual_delete.png";
	public static final String DISPATCH_MANUAL_ICON = "icons/manual_dispatch.png";
	public static final String EDIT_CHECKED_OUT_ICON = "icons/DU_edit_checked_out.png";
	public static final String FREEZE_MANUAL_ICON = "icons/manual_freeze.png";
	public static final String INSERT_OTHER_MANUAL_ICON = "icons/elmt_from_other_manual.png";
	public static final String MOVE_DOWN_ICON    = "icons/explorer_move_down.png";
	public static final String MOVE_UP_ICON      = "icons/explorer_move_up.png";
	public static final String MULMTIMEDIA_LIBRARY_ICON = "icons/multimedia_manager.png";
	public static final String PASTE_ICON        = "icons/explorer_paste.png";
	public static final String PREVIEW_ICON = "icons/preview_pollo.png";
	public static final String PRINT_PDF_ICON    = "icons/print.png";
	public static final String QUICK_PUBLISH_ICON = "icons/manual_quick_publish.png";
	public static final String REVISION_BROWSER_ICON = "icons/task_history.png";
	public static final String SEARCH_ICON       = "icons/explorer_search.png";
	public static final String QUICK_PACKAGE_ICON       = "icons/manual_quick_load.png";

	public static final String FODM_BG = "icons/splashLogin.png";
	
	public static final String AIRCRAFT_ICON = "icons/ac.png";
	public static final String FLEET_ICON     = "icons/fleet.png";
	/**
	 * Points at folder_fleet.png, not at a file of its own.
	 */
	public static final String MSN_ICON      = "icons/folder_fleet.png";
	
	/** Default MSN length */
	public final static int DEFAULT_MSN_LENGTH = 4;
	
	/** Program Type N */
	public final static String PROGRAM_TYPE_N = "N";
}
