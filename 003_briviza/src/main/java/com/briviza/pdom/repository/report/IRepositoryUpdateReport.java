/*
 * Summary of a repository update: document reports split into failures and successes, plus a
 * corruption flag.
 */
package com.briviza.pdom.repository.report;

import java.util.List;

public interface IRepositoryUpdateReport {

	List<IDocumentReport> getErrorList();

	List<IDocumentReport> getSuccessList();

	boolean isCorrupted();

}
