package com.briviza.fpc.ids;

/**
 * Stand-in for the FPC engine: the first and last page (1-based, in the rendered PDF) on which an
 * FO id appears.
 */
public class IdRecord {

	private final String id;
	private final int firstPageNumber;
	private final int lastPageNumber;

	public IdRecord(String id, int firstPageNumber, int lastPageNumber) {
		this.id = id;
		this.firstPageNumber = firstPageNumber;
		this.lastPageNumber = lastPageNumber;
	}

	public String getID() {
		return id;
	}

	public int getFirstPageNumber() {
		return firstPageNumber;
	}

	public int getLastPageNumber() {
		return lastPageNumber;
	}
}
