/*
 * Holds an MSN, a checked flag and two extra string columns that start as empty strings rather
 * than null.
 */
package com.briviza.fodm.manual.explorer.ui.model;

public class ManualExplorerLomDialogElement {
	private String msn;
	private boolean check;
	private String dummy1 = "";
	private String dummy2 = "";
	
	public ManualExplorerLomDialogElement(){}
	public ManualExplorerLomDialogElement(String Msn, boolean check) {
		this.msn = Msn;
		this.check = check;
	}
	
	public String getMsn() {
		return msn;
	}
	public void setMsn(String Msn) {
		this.msn = Msn;
	}
	
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}	
	
	public String getDummy1() {
		return dummy1;
	}
	public void setDummy1(String dummy1) {
		this.dummy1 = dummy1;
	}
	
	public String getDummy2() {
		return dummy2;
	}
	public void setDummy2(String dummy2) {
		this.dummy2 = dummy2;
	}
	
	@Override
	public int hashCode() {
		// Only msn feeds the hash, so neither check nor the two extra strings affect it, and a
		// null msn gives 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((msn == null) ? 0 : msn.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		// Only the MSN appears in the text: a null msn prints as
		// ManualExplorerLomDialogElement[Msn=null].
		return new StringBuilder("ManualExplorerLomDialogElement").
					append("[Msn=").
						append(msn)
				.append("]").toString();
	}
}
