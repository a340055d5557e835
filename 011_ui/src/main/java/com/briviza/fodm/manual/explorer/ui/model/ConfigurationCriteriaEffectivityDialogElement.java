/*
 * Holds an MSN string and a checked flag, which are read and changed through plain getters and
 * setters.
 */
package com.briviza.fodm.manual.explorer.ui.model;

public class ConfigurationCriteriaEffectivityDialogElement {
	private String msn;
	private boolean check;
	
	public ConfigurationCriteriaEffectivityDialogElement(){}
	public ConfigurationCriteriaEffectivityDialogElement(String Msn, boolean check) {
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
	
	@Override
	public int hashCode() {
		// Only msn feeds the hash, so the check flag does not change it; a null msn contributes 0,
		// which gives 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((msn == null) ? 0 : msn.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("ConfigurationCriteriaEffectivityDialogElement").
					append("[Msn=").
						append(msn)
				.append("]").toString();
	}
}
