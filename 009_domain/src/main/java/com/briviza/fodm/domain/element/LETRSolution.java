package com.briviza.fodm.domain.element;

import java.io.Serializable;
import java.util.Date;

/**
 * No equals or hashCode, so instances compare by identity. Every field starts null except msnList.
 */
public class LETRSolution implements Serializable {

	private static final long serialVersionUID = -2601856072431440815L;

	/**
	 * These four codes equal the names of SempropValue constants, so SempropValue.parse maps them
	 * to ABU, AEN, AHE and ATR. There, only ABU counts as a DU approbation.
	 */
	public final static String BULLETIN_APPROBATION = "ABU";

	public final static String ENVELOPE_APPROBATION = "AEN";

	public final static String HEADING_APPROBATION = "AHE";

	public final static String TR_APPROBATION = "ATR";

	private String solutionId;

	private String solutionIdentifier;

	private String contentRevmark;

	private String effectivityRevmark;

	private String packTRId;

	/**
	 * The same Date object is stored and returned. Date is mutable, so a change made through
	 * either reference is shared.
	 */
	private Date approvalDate;

	private String title;

	/**
	 * Starts as the empty string, so getMsnList is non-null unless setMsnList is given null.
	 */
	private String msnList = "";

	private String deletedBy;

	private String status;

	/**
	 * The solution ID
	 * 
	 * @return the solutionId
	 */
	public String getSolutionId() {
		return this.solutionId;
	}

	/**
	 * Set the solutionId
	 * 
	 * @param solutionId the solutionId to set
	 */
	public void setSolutionId(String solutionId) {
		this.solutionId = solutionId;
	}

	/**
	 * The solution identifier
	 * 
	 * @return the solutionIdentifier
	 */
	public String getSolutionIdentifier() {
		return this.solutionIdentifier;
	}

	/**
	 * Set the solution identifier
	 * 
	 * @param solutionIdentifier the solutionIdentifier to set
	 */
	public void setSolutionIdentifier(String solutionIdentifier) {
		this.solutionIdentifier = solutionIdentifier;
	}

	/**
	 * The solution content revision mark
	 * 
	 * @return the contentRevmark
	 */
	public String getContentRevmark() {
		return this.contentRevmark;
	}

	/**
	 * Set the solution content revision mark.
	 * 
	 * @param revMark the contentRevmark to set
	 */
	public void setContentRevmark(String revMark) {
		this.contentRevmark = revMark;
	}

	/**
	 * The solution effectivity revision mark.
	 * 
	 * @return the effectivityRevmark
	 */
	public String getEffectivityRevmark() {
		return this.effectivityRevmark;
	}

	/**
	 * Set the solution effectivity revision mark.
	 * 
	 * @param revEffect the effectivityRevmark to set
	 */
	public void setEffectivityRevmark(String revEffect) {
		this.effectivityRevmark = revEffect;
	}

	/**
	 * The solution pack TR Id.
	 * 
	 * @return the packTRId
	 */
	public String getPackTRId() {
		return this.packTRId;
	}

	/**
	 * Set the solution pack TR Id.
	 * 
	 * @param packTRId the packTRId to set
	 */
	public void setPackTRId(String packTRId) {
		this.packTRId = packTRId;
	}

	/**
	 * The approval Date of the solution.
	 * 
	 * @return the approvalDate
	 */
	public Date getApprovalDate() {
		return this.approvalDate;
	}

	/**
	 * Set the approval date of the solution.
	 * 
	 * @param approbationDate the approvalDate to set
	 */
	public void setApprovalDate(Date approbationDate) {
		this.approvalDate = approbationDate;
	}

	/**
	 * The title of the solution
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Set the solution title
	 * 
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The MSN list of the solution
	 * 
	 * @return the msnList
	 */
	public String getMsnList() {
		return this.msnList;
	}

	/**
	 * The MSN list of the solution
	 * 
	 * @param msnList the msnList to set
	 */
	public void setMsnList(String msnList) {
		this.msnList = msnList;
	}

	/**
	 * @return the deletedBy
	 */
	public String getDeletedBy() {
		return this.deletedBy;
	}

	/**
	 * @param deletedBy the deletedBy to set
	 */
	public void setDeletedBy(String deletedBy) {
		this.deletedBy = deletedBy;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// msnList, approvalDate, deletedBy, status and solutionId are not included in this text.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Solution Title : ").append(this.getTitle());
		strBuilder.append(", Solution Identifier : ").append(this.getSolutionIdentifier());
		strBuilder.append(", Solution pack id : ").append(this.getPackTRId());
		strBuilder.append(", Solution content revmark : ").append(this.getContentRevmark());
		strBuilder.append(", Solution effect revmark : ").append(this.getEffectivityRevmark());
		return strBuilder.toString();
	}

}
