package com.briviza.fodm.manual.manager.ui.model;

/**
 * Row of the aircraft table of the publish wizard: MSN and registration.
 */
public class ManualManagerFleetTableElement {

	private String msn;
	private String registration;

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getRegistration() {
		return registration;
	}

	public void setRegistration(String registration) {
		this.registration = registration;
	}
}
