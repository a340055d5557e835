/*
 * Describes a pack by four text fields, settable through the constructor or setters, and defines
 * equality over all four of them.
 */
package com.briviza.ops.publisher.composer.dumdata;

public class PackData {

	private String packId;
	private String packType;
	private String packIssue;
	private String packImportance;

	public PackData(String packId, String packType, String packIssue, String packImportance) {
		this.packId = packId;
		this.packType = packType;
		this.packIssue = packIssue;
		this.packImportance = packImportance;
	}

	public String getPackId() {
		return packId;
	}

	public void setPackId(String packId) {
		this.packId = packId;
	}

	public String getPackType() {
		return packType;
	}

	public void setPackType(String packType) {
		this.packType = packType;
	}

	public String getPackIssue() {
		return packIssue;
	}

	public void setPackIssue(String packIssue) {
		this.packIssue = packIssue;
	}

	public String getPackImportance() {
		return packImportance;
	}

	public void setPackImportance(String packImportance) {
		this.packImportance = packImportance;
	}

	@Override
	public boolean equals(Object pPackData) {
		// Starts true and is only ever set to false, so every field is checked before the result
		// is returned.
		boolean ans = true;
		if (pPackData == null) {
			return false;
		}
		if (!(pPackData instanceof PackData)) {
			return false;
		}
		else {
			if (pPackData != null) {
				PackData p = (PackData) pPackData;
				if (this.packId != null) {
					if (!this.packId.equals(p.getPackId())) {
						ans = false;
					}
				}
				else {
					if (p.getPackId() != null) {
						ans = false;
					}
				}
				if (this.packIssue != null) {
					if (!this.packIssue.equals(p.getPackIssue())) {
						ans = false;
					}
				}
				else {
					if (p.getPackIssue() != null) {
						ans = false;
					}
				}
				if (this.packImportance != null) {
					if (!this.packImportance.equals(p.getPackImportance())) {
						ans = false;
					}
				}
				else {
					if (p.getPackImportance() != null) {
						ans = false;
					}
				}
				if (this.packType != null) {
					if (!this.packType.equals(p.getPackType())) {
						ans = false;
					}
				}
				else {
					if (p.getPackType() != null) {
						ans = false;
					}
				}

			}
		}
		return ans;
	}

}
