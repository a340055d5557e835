/*
 * Holds one package row: id, issue and importance strings exposed under get/set...Element names, a
 * manual id, a type, and a list of checked-out entries. The list is final and reused, refilled by
 * its setter and read live through its getter, and hasCheckoutedDu reports whether it holds any
 * entry. Only id, importance and issue take part in equals, hashCode and toString.
 */
package com.briviza.fodm.manual.explorer.ui.model;

import java.util.ArrayList;
import java.util.List;

public class ManualExplorerTablePackageElement {

	private String	packId;
	private String	packIssue;
	private String	packImportance;
	private String 	manualId;
	/**
	 * Never null, because only its contents are replaced and never the list itself.
	 */
	private final List<String> checkoutedDuList = new ArrayList<>();
	private String packType;

	public ManualExplorerTablePackageElement() {
		super();
	}

	public String getIdElement() {
		return packId;
	}

	public void setIdElement(String idElement) {
		this.packId = idElement;
	}

	public String getIssueElement() {
		return packIssue;
	}

	public void setIssueElement(String issueElement) {
		this.packIssue = issueElement;
	}

	public String getImportanceElement() {
		return packImportance;
	}

	public void setImportanceElement(String importanceElement) {
		this.packImportance = importanceElement;
	}
	
	

	public List<String> getCheckoutedDuList() {
		return checkoutedDuList;
	}

	public String getManualId() {
		return manualId;
	}

	public void setManualId(String manualId) {
		this.manualId = manualId;
	}

	public String getTypeElement() {
		return packType;
	}

	public boolean hasCheckoutedDu() {
		return !checkoutedDuList.isEmpty();
	}

	/**
	 * Clears first, so a null argument leaves the list empty and hasCheckoutedDu returns false;
	 * otherwise the entries are copied in their given order.
	 */
	public void setCheckoutedDuList(List<String> checkoutedDuList) {
		this.checkoutedDuList.clear();
		if( checkoutedDuList != null){
			this.checkoutedDuList.addAll(checkoutedDuList);
		}
	}

	public void setTypeElement(String type) {
		packType = type;
	}

	/**
	 * Uses the same three fields as equals, so rows that differ only in manual id, type or
	 * checked-out list share a hash and compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((packId == null) ? 0 : packId.hashCode());
		result = prime * result + ((packImportance == null) ? 0 : packImportance.hashCode());
		result = prime * result + ((packIssue == null) ? 0 : packIssue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ManualExplorerTablePackageElement other = (ManualExplorerTablePackageElement) obj;
		if (packId == null) {
			if (other.packId != null)
				return false;
		} else if (!packId.equals(other.packId))
			return false;
		if (packImportance == null) {
			if (other.packImportance != null)
				return false;
		} else if (!packImportance.equals(other.packImportance))
			return false;
		if (packIssue == null) {
			if (other.packIssue != null)
				return false;
		} else if (!packIssue.equals(other.packIssue))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ManualExplorerTablePackageElement [idElement=" + packId + ", issueElement=" + packIssue
				+ ", importanceElement=" + packImportance + "]";
	}

}
