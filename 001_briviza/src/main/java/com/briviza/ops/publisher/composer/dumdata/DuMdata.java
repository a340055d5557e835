/*
 * Holds the descriptive data of a unit as plain mutable fields: approval type, status, approval
 * flag, origin, a civil or military authority and the pack it belongs to. Every field is set by
 * the constructor and each has its own getter and setter, with no checks on any value.
 */
package com.briviza.ops.publisher.composer.dumdata;

public class DuMdata {

	private String approbationType;
	private AuthorityType authorityType;
	private PackData packData;
	private String status;
	private String mustBeApproved;
	private String origin;

	/**
	 * Only these two authority kinds exist.
	 */
	public enum AuthorityType {
		MILITARY, CIVIL
	}

	public DuMdata(String approbationType, AuthorityType authorityType, PackData packData, String status, String mustBeApproved, String origin) {
		this.approbationType = approbationType;
		this.authorityType = authorityType;
		this.packData = packData;
		this.status = status;
		this.mustBeApproved = mustBeApproved;
		this.origin = origin;
	}

	public String getApprobationType() {
		return approbationType;
	}

	public void setApprobationType(String approbationType) {
		this.approbationType = approbationType;
	}

	public AuthorityType getAuthorityType() {
		return authorityType;
	}

	public void setAuthorityType(AuthorityType authorityType) {
		this.authorityType = authorityType;
	}

	public PackData getPackData() {
		return packData;
	}

	public void setPackData(PackData packData) {
		this.packData = packData;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMustBeApproved() {
		return mustBeApproved;
	}

	public void setMustBeApproved(String mustBeApproved) {
		this.mustBeApproved = mustBeApproved;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

}
