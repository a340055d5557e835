/*
 * Carries no fields; the command's type alone asks for customizations, and the generic argument
 * fixes its response type.
 */
package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command to get the customizations.
 * 
 */
public class CommandGetCustomization extends AWNServerCommand<CommandGetCustomizationResponse> {

	private static final long serialVersionUID = 2672232170652376575L;

}
