/*
 * Holds a pack's type, id and issue with an approval date and a cancelled-by value. Any null
 * argument leaves an empty string, so the getters never return null.
 */
package com.briviza.ops.publisher.composer.link;

public class Approbation {
	
	private String approvalDate = "";
	private String cancelledBy = "";
	private String packType = "";
	private String packId = "";
	private String packIssue = "";

	/**
	 * Declared to throw Exception, so every caller must catch or declare it, although the body
	 * throws nothing itself.
	 */
	public Approbation(String packType, String packId, String packIssue, String approvalDate, String cancelledBy)
			throws Exception {

		if (packType != null) this.packType = packType;
		if (packId != null) this.packId = packId;
		if (packIssue != null) this.packIssue = packIssue;
		if (approvalDate != null) this.approvalDate = approvalDate;
		if (cancelledBy != null) this.cancelledBy = cancelledBy;
	}

	public String getApprovalDate() {
		return approvalDate;
	}

	public String getCancelledBy() {
		return cancelledBy;
	}

	public String getPackId() {
		return packId;
	}

	public String getPackIssue() {
		return packIssue;
	}

	public String getPackType() {
		return packType;
	}

}
