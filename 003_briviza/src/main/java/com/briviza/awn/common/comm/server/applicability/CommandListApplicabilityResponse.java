/*
 * Holds the reply to a list request: an array of applicability entries plus the current value in
 * raw and formatted form, all fixed at construction.
 */
package com.briviza.awn.common.comm.server.applicability;

import com.briviza.awn.common.api.data.applicability.ApplicabilityProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandListApplicabilityResponse extends AWNServerResponse {
	private static final long serialVersionUID = -6919523363112592210L;
	private final ApplicabilityProperties[] listResult;
	private final String currentValue;
	private final String currentFormatedValue;

	public CommandListApplicabilityResponse(
			ApplicabilityProperties[] listResult, String currentValue, String currentFormatedValue) {
		this.listResult = listResult;
		this.currentValue = currentValue;
		this.currentFormatedValue = currentFormatedValue;
	}

	public String getCurrentFormatedValue() {
		return currentFormatedValue;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	/**
	 * Returns the array itself, not a copy, so element changes made by a caller alter this
	 * response's contents.
	 */
	public ApplicabilityProperties[] getListResult() {
		return listResult;
	}

}
