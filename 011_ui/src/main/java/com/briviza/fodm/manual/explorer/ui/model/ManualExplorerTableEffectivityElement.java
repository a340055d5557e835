/*
 * Holds an MSN, a checked flag and a solution id, and orders elements by MSN without regard to
 * case.
 */
package com.briviza.fodm.manual.explorer.ui.model;

public class ManualExplorerTableEffectivityElement implements Comparable<ManualExplorerTableEffectivityElement> {
	
	private String msn;
	private boolean check;
	private String solutionId;
	
	public String getMsn() {
		return msn;
	}
	public void setMsn(String msn) {
		this.msn = msn;
	}


	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public String getSolutionId() {
		return solutionId;
	}
	public void setSolutionId(String solutionId) {
		this.solutionId = solutionId;
	}
	@Override
	public int compareTo(ManualExplorerTableEffectivityElement element) {
		// compareToIgnoreCase makes abc and ABC compare as 0; both elements need a non-null MSN.
		return getMsn().compareToIgnoreCase(element.getMsn());
	}
	

}
