/*
 * Two update outcomes, each printing as a lowercase word through toString.
 */
package com.briviza.pdom.repository.report;

public enum EReportType {

	SUCCESS("success"), ERROR("error");

	private String value;

	private EReportType(String value) {
		this.value = value;
	}

	/**
	 * Any string other than "error", including null, maps to SUCCESS.
	 */
	public final static EReportType toEnum(String value) {
		EReportType enu = SUCCESS;

		if (ERROR.toString().equals(value)) {
			enu = ERROR;

		}

		return enu;
	}

	@Override
	public String toString() {
		return value;
	}
}
