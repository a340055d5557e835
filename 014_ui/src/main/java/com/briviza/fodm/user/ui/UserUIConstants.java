package com.briviza.fodm.user.ui;

/**
 * Paths are relative to the bundle root, as resolved by UserUIActivator.getImageDescriptor.
 */
public class UserUIConstants {
	// ***************************************************************
	// file paths used by the plug-in
	// ***************************************************************
	public static final String USER_ICON = "icons/users.gif";
}
