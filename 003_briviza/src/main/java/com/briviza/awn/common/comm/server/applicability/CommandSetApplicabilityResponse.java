/*
 * Holds the reply to a set-applicability request: the resulting applicability list, its formatted
 * counterpart and a filtering configuration, all fixed at construction. It carries the same pair
 * of lists as CommandChangeApplicabilityResponse plus the filtering configuration.
 */
package com.briviza.awn.common.comm.server.applicability;

import com.briviza.awn.common.api.data.applicability.ApplicabilityPropertiesList;
import com.briviza.awn.common.api.data.applicability.SBFilteringConfiguration;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandSetApplicabilityResponse extends AWNServerResponse {
	private static final long serialVersionUID = -6919523363112592210L;
	private final ApplicabilityPropertiesList applicabilityList;
	private final ApplicabilityPropertiesList applicabilityFormatedList;
	private final SBFilteringConfiguration sbFilteringConfiguration;

	/**
	 * Arguments are stored without checks, and each getter returns the reference it was given, so
	 * a null argument comes back as null.
	 */
	public CommandSetApplicabilityResponse(
			ApplicabilityPropertiesList applicabilityList,
			ApplicabilityPropertiesList applicabilityFormatedList,
			SBFilteringConfiguration sbFilteringConfiguration) {
		this.applicabilityList = applicabilityList;
		this.applicabilityFormatedList = applicabilityFormatedList;
		this.sbFilteringConfiguration = sbFilteringConfiguration;
	}

	public ApplicabilityPropertiesList getApplicabilityFormatedList() {
		return applicabilityFormatedList;
	}

	public ApplicabilityPropertiesList getApplicabilityList() {
		return applicabilityList;
	}

	public SBFilteringConfiguration getSBFilteringConfiguration() {
		return sbFilteringConfiguration;
	}

}
