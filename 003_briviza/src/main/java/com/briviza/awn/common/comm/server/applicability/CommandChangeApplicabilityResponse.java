package com.briviza.awn.common.comm.server.applicability;

import com.briviza.awn.common.api.data.applicability.ApplicabilityPropertiesList;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Holds the reply to an applicability change as two lists fixed at construction: the applicability
 * list and a formatted version of it. Both are returned exactly as passed in, with no checks.
 */
public class CommandChangeApplicabilityResponse extends AWNServerResponse {
	private static final long serialVersionUID = -6919523363112592210L;
	private final ApplicabilityPropertiesList applicabilityList;
	private final ApplicabilityPropertiesList applicabilityFormatedList;

	/**
	 * Neither argument is checked for null, so a null list comes back as null from its getter.
	 */
	public CommandChangeApplicabilityResponse(
			ApplicabilityPropertiesList applicabilityList,
			ApplicabilityPropertiesList applicabilityFormatedList) {
		this.applicabilityList = applicabilityList;
		this.applicabilityFormatedList = applicabilityFormatedList;
	}

	public ApplicabilityPropertiesList getApplicabilityFormatedList() {
		return applicabilityFormatedList;
	}

	public ApplicabilityPropertiesList getApplicabilityList() {
		return applicabilityList;
	}

}
