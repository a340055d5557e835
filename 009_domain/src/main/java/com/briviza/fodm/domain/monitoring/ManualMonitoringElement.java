/*
 * Carries monitoring figures for one manual: its name, program and docId, plus a list of
 * per-release ReleaseMonitoringElement entries that hold the counts.
 */
package com.briviza.fodm.domain.monitoring;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManualMonitoringElement implements Serializable {

	private static final long serialVersionUID = -3317660834261266563L;

	/**
	 * Manual Name
	 */
	private String manualName;
	
	/**
	 * AC Program
	 */
	private String acProgram;
	
	/**
	 * DocId of the AC Program
	 */
	private String docId;
	
	/**
	 * Data related to the elements for each release.
	 */
	private List<ReleaseMonitoringElement> manualDetails;
	
	/**
	 * The list starts empty rather than null, so callers can add release entries right away;
	 * setManualDetails can still replace it, null included.
	 */
	public ManualMonitoringElement() {
		this.manualDetails = new ArrayList<ReleaseMonitoringElement>();
	}
		
	public String getManualName() {
		return manualName;
	}
	
	public void setManualName(String manualName) {
		this.manualName = manualName;
	}
	
	public String getAcProgram() {
		return acProgram;
	}

	public void setAcProgram(String acProgram) {
		this.acProgram = acProgram;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	/**
	 * Returns the stored list itself, so entries the caller adds change this element's details.
	 */
	public List<ReleaseMonitoringElement>  getManualDetails() {
		return manualDetails;
	}
	
	public void setManualDetails(List<ReleaseMonitoringElement> manualDetails) {
		this.manualDetails = manualDetails;
	}
}
