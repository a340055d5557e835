/*
 * Read-only view of one document's update outcome, implemented by DocumentReport.
 */
package com.briviza.pdom.repository.report;

import com.briviza.pdom.PDOMException;

public interface IDocumentReport {

	String getContainerName();

	String getDocumentName();

	ErrorCode getErrorCode();

	PDOMException getException();

	EReportType getUpdateStatus();

}
