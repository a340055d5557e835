/*
 * Serializable bean describing a manual: its ids and name, aircraft set type, value and
 * designation, program, norm, customer code and name, language, a starting doctype pair and two
 * state flags. It has no equals or hashCode, so two instances for the same manual stay distinct in
 * collections.
 */
package com.briviza.fodm.domain.manual;

import java.io.Serializable;

/**
 * A manual: its identity, aircraft set and customer.
 */
public class Manual implements Serializable {

	private static final long serialVersionUID = 3750415565L;

	/**
	 * Separate from docId below; both are plain strings set independently.
	 */
	private String id;
	private String manualName;
	private String docId;
	/**
	 * The type, value and designation of the aircraft set are stored as three separate strings;
	 * nothing here checks that they agree.
	 */
	private String acSetType;
	private String acSetValue;
	private String acSetDesignation;
	private String acProgram;
	private String norm;
	private String customerCode;
	private String customerName;
	private String lang;
	/**
	 * This pair is held on the manual itself; nothing here copies it to or from the doctype pair
	 * of a ComponentPath.
	 */
	private String startDoctypePublic;
	private String startDoctypeSystem;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean loadFinished;
	private boolean alreadyOpened;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getManualName() {
		return this.manualName;
	}

	public void setManualName(final String manualName) {
		this.manualName = manualName;
	}

	public String getDocId() {
		return this.docId;
	}

	public void setDocId(final String docId) {
		this.docId = docId;
	}

	public String getAcSetType() {
		return this.acSetType;
	}

	public void setAcSetType(final String acSetType) {
		this.acSetType = acSetType;
	}

	public String getAcSetValue() {
		return this.acSetValue;
	}

	public void setAcSetValue(final String acSetValue) {
		this.acSetValue = acSetValue;
	}

	public String getAcSetDesignation() {
		return this.acSetDesignation;
	}

	public void setAcSetDesignation(final String acSetDesignation) {
		this.acSetDesignation = acSetDesignation;
	}

	public String getAcProgram() {
		return this.acProgram;
	}

	public void setAcProgram(final String acProgram) {
		this.acProgram = acProgram;
	}

	public String getNorm() {
		return this.norm;
	}

	public void setNorm(final String norm) {
		this.norm = norm;
	}

	public String getCustomerCode() {
		return this.customerCode;
	}

	public void setCustomerCode(final String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerName() {
		return this.customerName;
	}

	public void setCustomerName(final String customerName) {
		this.customerName = customerName;
	}

	public String getLang() {
		return this.lang;
	}

	public void setLang(final String lang) {
		this.lang = lang;
	}

	public String getStartDoctypePublic() {
		return this.startDoctypePublic;
	}

	public void setStartDoctypePublic(final String startDoctypePublic) {
		this.startDoctypePublic = startDoctypePublic;
	}

	public String getStartDoctypeSystem() {
		return this.startDoctypeSystem;
	}

	public void setStartDoctypeSystem(final String startDoctypeSystem) {
		this.startDoctypeSystem = startDoctypeSystem;
	}

	public boolean isLoadFinished() {
		return this.loadFinished;
	}

	public void setLoadFinished(final boolean loadFinished) {
		this.loadFinished = loadFinished;
	}

	/**
	 * Reads the alreadyOpened field; this accessor pair is named hasAlreadyBeenOpened and
	 * setHasAlreadyBeenOpened instead of following the field name.
	 */
	public boolean hasAlreadyBeenOpened() {
		return this.alreadyOpened;
	}

	public void setHasAlreadyBeenOpened(final boolean alreadyOpened) {
		this.alreadyOpened = alreadyOpened;
	}

}
