/*
 * Holds one table row of six text values, all plain strings that are never parsed or checked,
 * built either empty and filled through the setters or all at once through the six-argument
 * constructor. Equality and hashing use five of the fields and leave out elementId, so two rows
 * that differ only in that id count as the same value in sets, maps and list lookups.
 */
package com.briviza.fodm.manual.explorer.ui.model;

public class ManualExplorerTableLETRElement {

	private String	elementId;
	private String	elementM;
	private String	elementTrId;
	private String	elementApprovalDate;

	private String elementApplicableTo;
	private String elementDeletedBy;
	
	public ManualExplorerTableLETRElement() {
	}
	
	/**
	 * Stores each argument as given; nulls are kept, and equals later treats a null field as
	 * matching only another null.
	 */
	public ManualExplorerTableLETRElement(String elementId, String elementM, String elementTrId, String elementApprovalDate,String elementApplicableTo, String elementDeletedBy){
		super();
		this.elementId = elementId;
		this.elementM = elementM;
		this.elementTrId = elementTrId;
		this.elementApprovalDate = elementApprovalDate;
		this.elementApplicableTo = elementApplicableTo;
		this.elementDeletedBy = elementDeletedBy;
	}

	public String getElementM() {
		return elementM;
	}
	public void setElementM(String elementM) {
		this.elementM = elementM;
	}
	public String getElementTrId() {
		return elementTrId;
	}
	public void setElementTrId(String elementTrId) {
		this.elementTrId = elementTrId;
	}
	public String getElementApprovalDate() {
		return elementApprovalDate;
	}
	public void setElementApprovalDate(String elementApprovalDate) {
		this.elementApprovalDate = elementApprovalDate;
	}
	public String getElementApplicableTo() {
		return elementApplicableTo;
	}
	public void setElementApplicableTo(String elementApplicableTo) {
		this.elementApplicableTo = elementApplicableTo;
	}
	public String getElementDeletedBy() {
		return elementDeletedBy;
	}
	public void setElementDeletedBy(String elementDeletedBy) {
		this.elementDeletedBy = elementDeletedBy;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	/**
	 * Folds the five compared fields into a running value, 31 times the previous result plus the
	 * field hash, with a null field adding 0, in the same field order as equals. With all five
	 * fields null the result is 1 multiplied by 31 five times, 28629151. elementId is left out so
	 * that rows equal by equals always share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((elementApplicableTo == null) ? 0 : elementApplicableTo.hashCode());
		result = prime * result + ((elementApprovalDate == null) ? 0 : elementApprovalDate.hashCode());
		result = prime * result + ((elementDeletedBy == null) ? 0 : elementDeletedBy.hashCode());
		result = prime * result + ((elementM == null) ? 0 : elementM.hashCode());
		result = prime * result + ((elementTrId == null) ? 0 : elementTrId.hashCode());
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
		ManualExplorerTableLETRElement other = (ManualExplorerTableLETRElement) obj;
		if (elementApplicableTo == null) {
			if (other.elementApplicableTo != null)
				return false;
		} else if (!elementApplicableTo.equals(other.elementApplicableTo))
			return false;
		if (elementApprovalDate == null) {
			if (other.elementApprovalDate != null)
				return false;
		} else if (!elementApprovalDate.equals(other.elementApprovalDate))
			return false;
		if (elementDeletedBy == null) {
			if (other.elementDeletedBy != null)
				return false;
		} else if (!elementDeletedBy.equals(other.elementDeletedBy))
			return false;
		if (elementM == null) {
			if (other.elementM != null)
				return false;
		} else if (!elementM.equals(other.elementM))
			return false;
		if (elementTrId == null) {
			if (other.elementTrId != null)
				return false;
		} else if (!elementTrId.equals(other.elementTrId))
			return false;
		return true;
	}

}
