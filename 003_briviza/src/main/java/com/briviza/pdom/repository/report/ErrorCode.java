/*
 * Error codes with lowercase hyphenated text forms; toEnum turns the output of toString back into
 * the constant.
 */
package com.briviza.pdom.repository.report;

public enum ErrorCode {

	NO_ERROR("no-error"),

	REPOSITORY_NOT_OPENED("repository-not-opened"),

	CONTAINER_DOES_NOT_EXIST("container-does-not-exist"),

	DOCUMENT_ALREADY_EXISTS("document-already-exists"),

	INTERNAL_PROBLEM("internal-problem"),

	PERSISTENCY_CORRUPTED("persistency-corrupted"),

	PERSISTENCY_ALREADY_CORRUPTED("persistency-already-corrupted");

	/**
	 * Text form returned by toString and matched by toEnum.
	 */
	private String value;

	private ErrorCode(String value) {
		this.value = value;
	}

	/**
	 * Compares the input with each code's text in turn. An unmatched or null string falls back to
	 * NO_ERROR. For example, "internal-problem" gives INTERNAL_PROBLEM, but "Internal-Problem"
	 * gives NO_ERROR because equals is case-sensitive.
	 */
	public final static ErrorCode toEnum(String value) {
		ErrorCode enu = NO_ERROR;

		if (REPOSITORY_NOT_OPENED.toString().equals(value)) {
			enu = ErrorCode.REPOSITORY_NOT_OPENED;
		} else if (CONTAINER_DOES_NOT_EXIST.toString().equals(value)) {
			enu = ErrorCode.CONTAINER_DOES_NOT_EXIST;
		} else if (DOCUMENT_ALREADY_EXISTS.toString().equals(value)) {
			enu = ErrorCode.DOCUMENT_ALREADY_EXISTS;
		} else if (INTERNAL_PROBLEM.toString().equals(value)) {
			enu = ErrorCode.INTERNAL_PROBLEM;
		} else if (PERSISTENCY_CORRUPTED.toString().equals(value)) {
			enu = ErrorCode.PERSISTENCY_CORRUPTED;
		} else if (PERSISTENCY_ALREADY_CORRUPTED.toString().equals(value)) {
			enu = ErrorCode.PERSISTENCY_ALREADY_CORRUPTED;
		}

		return enu;
	}

	@Override
	public String toString() {
		return value;
	}
}
