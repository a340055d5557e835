/*
 * Carries the settings for generating a single load: an applicability date, a part number and
 * optional signing details (flag, certificate path and password). Unlike the composed variant it
 * has setters, so any field can be replaced after construction.
 */
package com.briviza.fodm.manual.manager.ui.wizards.packaging;

public class SimpleLoadGenerationInfo {

	private String loadApplicabilityDate = null;
	private String partNumber = null;
	private boolean isLoadSigned = false;
	private String loadCertificatePath = null;
	private String loadCertificatePassword = null;
	
	/**
	 * Stores each argument as given, null included, with no validation; the date stays a plain
	 * string.
	 */
	public SimpleLoadGenerationInfo(String loadApplicabilityDate, String partNumber, boolean isLoadSigned, String loadCertificatePath, String loadCertificatePassword){
		this.loadApplicabilityDate = loadApplicabilityDate;
		this.partNumber = partNumber;
		this.isLoadSigned = isLoadSigned;
		this.loadCertificatePath = loadCertificatePath;
		this.loadCertificatePassword = loadCertificatePassword;
	}

	public String getLoadApplicabilityDate() {
		return loadApplicabilityDate;
	}

	public void setLoadApplicabilityDate(String loadApplicabilityDate) {
		this.loadApplicabilityDate = loadApplicabilityDate;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public boolean isLoadSigned() {
		return isLoadSigned;
	}

	/**
	 * Changing the signed flag leaves the certificate path and password untouched, so they must be
	 * set separately.
	 */
	public void setLoadSigned(boolean isLoadSigned) {
		this.isLoadSigned = isLoadSigned;
	}

	public String getLoadCertificatePath() {
		return loadCertificatePath;
	}

	public void setLoadCertificatePath(String loadCertificatePath) {
		this.loadCertificatePath = loadCertificatePath;
	}

	public String getLoadCertificatePassword() {
		return loadCertificatePassword;
	}

	public void setLoadCertificatePassword(String loadCertificatePassword) {
		this.loadCertificatePassword = loadCertificatePassword;
	}
	

}
