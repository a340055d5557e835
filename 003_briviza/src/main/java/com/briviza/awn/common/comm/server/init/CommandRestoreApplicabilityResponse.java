package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.api.data.applicability.ApplicabilityPropertiesList;
import com.briviza.awn.common.api.data.applicability.SBFilteringConfiguration;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The response of the restore applicability call.
 * 
 */
public class CommandRestoreApplicabilityResponse extends AWNServerResponse {

	/**
	 * Nearly equal to the value in CommandRestorePrintBasketResponse. Serialization matches the
	 * class name first, so this causes no clash, but changing the value breaks reading older
	 * instances.
	 */
	private static final long serialVersionUID = 9134080852468451093L;

	/** The user client applicability lists. Not including the bindings properties. */
	private final ApplicabilityPropertiesList userApplicability;

	/** The user client formated applicability lists. Not including the bindings properties. */
	private final ApplicabilityPropertiesList userFormatedApplicability;

	/** The Service bulletin filtering configuration to apply for the user. */
	private final SBFilteringConfiguration sbFilteringConfiguration;

	/**
	 * Initialize a new {@link CommandRestoreApplicabilityResponse} instance.
	 * 
	 * @param userApplicability
	 *            the user client applicability lists. Not including the binding configuration.
	 * @param userFormatedApplicability
	 *            the user client formated applicability lists. Not including the binding configuration.
	 * @param sbFilteringConfiguration
	 *            the Service bulletin filtering configuration of the user.
	 */
	public CommandRestoreApplicabilityResponse(ApplicabilityPropertiesList userApplicability, ApplicabilityPropertiesList userFormatedApplicability,
			SBFilteringConfiguration sbFilteringConfiguration) {
		// The three values are stored as given, without copies or null checks. Each getter returns
		// the same instance the response was built with.
		super();
		this.userApplicability = userApplicability;
		this.userFormatedApplicability = userFormatedApplicability;
		this.sbFilteringConfiguration = sbFilteringConfiguration;
	}

	/**
	 * Returns the user client formated applicability lists. Not including the bindings properties.
	 * 
	 * @return the applicability properties list.
	 */
	public ApplicabilityPropertiesList getApplicabilityFormatedPropertiesList() {
		// The formatted and raw lists are separate fields of the same type. Arguments swapped in
		// the constructor would go unnoticed.
		return userFormatedApplicability;
	}

	/**
	 * Returns the user client applicability lists. Not including the bindings properties.
	 * 
	 * @return the applicability properties list.
	 */
	public ApplicabilityPropertiesList getApplicabilityPropertiesList() {
		return userApplicability;
	}

	/**
	 * Returns the {@link SBFilteringConfiguration} of the user.
	 * 
	 * @return the user sb filtering configuration.
	 */
	public SBFilteringConfiguration getSbFilteringConfiguration() {
		return sbFilteringConfiguration;
	}

}
