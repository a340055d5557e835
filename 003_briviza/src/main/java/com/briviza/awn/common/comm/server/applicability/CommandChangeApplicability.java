/*
 * Carries a request to change applicability: an applicability list, a filtering configuration and
 * a context id, all fixed at construction. It is typed with CommandChangeApplicabilityResponse,
 * which ties the request to the reply that returns the resulting lists.
 */
package com.briviza.awn.common.comm.server.applicability;

import com.briviza.awn.common.api.data.applicability.ApplicabilityPropertiesList;
import com.briviza.awn.common.api.data.applicability.SBFilteringConfiguration;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandChangeApplicability extends
		AWNServerCommand<CommandChangeApplicabilityResponse> {
	private static final long serialVersionUID = 220076465739676024L;
	private final ApplicabilityPropertiesList applicabilityList;
	private final SBFilteringConfiguration sbFilteringConfiguration;
	private final String contextId;
	
	/**
	 * Stores each argument as given, with no null checks or copying, and the getters return those
	 * same references.
	 */
	public CommandChangeApplicability(
			ApplicabilityPropertiesList applicabilityList,
			SBFilteringConfiguration sbFilteringConfiguration,
			String contextId) {
		this.applicabilityList = applicabilityList;
		this.sbFilteringConfiguration = sbFilteringConfiguration;
		this.contextId = contextId;
	}

	public ApplicabilityPropertiesList getApplicabilityList() {
		return applicabilityList;
	}

	public String getContextId() {
		return contextId;
	}

	public SBFilteringConfiguration getSBFilteringConfiguration() {
		return sbFilteringConfiguration;
	}

}
