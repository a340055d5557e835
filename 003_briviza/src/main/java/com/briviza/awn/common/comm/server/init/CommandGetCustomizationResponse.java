/*
 * Server response carrying one Customizations value, passed to the constructor and read or
 * replaced through the getter and setter.
 */
package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.binding.Customizations;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The response of the CommandGetCustomization
 * 
 */
public class CommandGetCustomizationResponse extends AWNServerResponse {

	private static final long serialVersionUID = 6910638283509473732L;

	/**
	 * Left non-final so setCustomizations can replace the value after construction.
	 */
	private Customizations customizations;

	public CommandGetCustomizationResponse(Customizations customizations) {
		this.customizations = customizations;
	}

	public Customizations getCustomizations() {
		return customizations;
	}

	public void setCustomizations(Customizations customizations) {
		this.customizations = customizations;
	}

}
