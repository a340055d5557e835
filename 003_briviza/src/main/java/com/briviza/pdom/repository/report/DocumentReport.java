/*
 * Immutable record of how one document fared in a repository update: its outcome type, document
 * and container names, and, for failures, the exception and error code. Each field is set once by
 * a constructor and only read back through the getters.
 */
package com.briviza.pdom.repository.report;

import com.briviza.pdom.PDOMException;

public final class DocumentReport implements IDocumentReport {

	private final EReportType mType;
	private final String mDocumentName;
	private final String mContainerName;
	private final PDOMException mException;
	private final ErrorCode mErrorCode;

	/**
	 * Shortcut for reports without a failure: it delegates with a null exception and NO_ERROR, so
	 * getErrorCode never returns null for reports built here.
	 */
	public DocumentReport(EReportType type, String documentName,
			String containerName) {
		this(type, documentName, containerName, null, ErrorCode.NO_ERROR);
	}

	public DocumentReport(EReportType type, String documentName,
			String containerName, PDOMException exception,
			ErrorCode errorCode) {
		super();
		mType = type;
		mDocumentName = documentName;
		mContainerName = containerName;
		mException = exception;
		mErrorCode = errorCode;
	}

	public String getContainerName() {
		return mContainerName;
	}

	public String getDocumentName() {
		return mDocumentName;
	}

	public ErrorCode getErrorCode() {
		return mErrorCode;
	}

	public final PDOMException getException() {
		return mException;
	}

	/**
	 * Returns the outcome type given to the constructor, SUCCESS or ERROR.
	 */
	public EReportType getUpdateStatus() {
		return mType;
	}

}
