/*
 * Mutable bean with one String per column of a manual row; every field starts null and changes
 * only through its setter, with no check of format, emptiness or duplicates, so the code that
 * fills a row decides what each column holds.
 */
package com.briviza.fodm.manual.manager.ui.model;

/**
 * Row of the manual manager table: one manual; the identifier is the manual id, used to find its tree node.
 */
public class ManualManagerTableElement {

	/**
	 * Two rows with the same identifier are not merged here, and since equals and hashCode are not
	 * overridden, collections compare rows by reference.
	 */
	private String identifier;
	private String manName;
	private String docId;
	private String acProgram;
	/**
	 * The three aircraft-set fields are independent strings; nothing here keeps them consistent
	 * with each other.
	 */
	private String acSetDesig;
	private String acSetType;
	private String acSetValue;
	private String customerCode;
	private String customerName;
	private String language;
	private String norm;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getManName() {
		return manName;
	}

	public void setManName(String manName) {
		this.manName = manName;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getAcProgram() {
		return acProgram;
	}

	public void setAcProgram(String acProgram) {
		this.acProgram = acProgram;
	}

	public String getAcSetDesig() {
		return acSetDesig;
	}

	public void setAcSetDesig(String acSetDesig) {
		this.acSetDesig = acSetDesig;
	}

	public String getAcSetType() {
		return acSetType;
	}

	public void setAcSetType(String acSetType) {
		this.acSetType = acSetType;
	}

	public String getAcSetValue() {
		return acSetValue;
	}

	public void setAcSetValue(String acSetValue) {
		this.acSetValue = acSetValue;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getNorm() {
		return norm;
	}

	public void setNorm(String norm) {
		this.norm = norm;
	}
}
