package com.briviza.fodm.fleet.ui.model;

/**
 * Flat holder for one row of aircraft data. Every field is a String and stays null until set, and
 * the setters do no checks. Unlike FleetManagerTreeElement, it has no label, type, parent or
 * children.
 */
public class FleetManagerTableElement {
	private String	identifier;
	private String  msn;
	private String  acProgram;
	private String  fsn;
	private String customerCode;
	private String registration;
	private String aircraftModel;
	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}
	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	/**
	 * @return the msn
	 */
	public String getMsn() {
		return msn;
	}
	/**
	 * @param msn the msn to set
	 */
	public void setMsn(String msn) {
		this.msn = msn;
	}
	/**
	 * @return the acProgram
	 */
	public String getAcProgram() {
		return acProgram;
	}
	/**
	 * @param acProgram the acProgram to set
	 */
	public void setAcProgram(String acProgram) {
		this.acProgram = acProgram;
	}
	/**
	 * @return the fsn
	 */
	public String getFsn() {
		return fsn;
	}
	/**
	 * @param fsn the fsn to set
	 */
	public void setFsn(String fsn) {
		this.fsn = fsn;
	}
	/**
	 * @return the customerCode
	 */
	public String getCustomerCode() {
		return customerCode;
	}
	/**
	 * @param customerCode the customerCode to set
	 */
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	/**
	 * @return the registration
	 */
	public String getRegistration() {
		return registration;
	}
	/**
	 * @param registration the registration to set
	 */
	public void setRegistration(String registration) {
		this.registration = registration;
	}
	/**
	 * @return the aircraftModel
	 */
	public String getAircraftModel() {
		return aircraftModel;
	}
	/**
	 * @param aircraftModel the aircraftModel to set
	 */
	public void setAircraftModel(String aircraftModel) {
		this.aircraftModel = aircraftModel;
	}



}
