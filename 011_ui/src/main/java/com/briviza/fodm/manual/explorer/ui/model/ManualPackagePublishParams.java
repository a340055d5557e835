/*
 * Carries three strings, the manual id, release type and package id, which start as null and are
 * set one at a time through setters; nothing checks or fills them.
 */
package com.briviza.fodm.manual.explorer.ui.model;

public class ManualPackagePublishParams {

	private String manualId = null;
	private String releaseType = null;
	private String packageId = null;
	
	
	
	public String getManualId() {
		return manualId;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getReleaseType() {
		return releaseType;
	}


	public void setManualId(final String manualId) {
		this.manualId = manualId;
	}
	
	public void setPackageId(final String packageId) {
		this.packageId = packageId;
	}

	public void setReleaseType(final String releaseType) {
		this.releaseType = releaseType;
	}	
}
