package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.api.data.AccessHistoryModel;
import com.briviza.awn.common.api.data.applicability.ApplicabilityPropertiesList;
import com.briviza.awn.common.api.data.applicability.SBFilteringConfiguration;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The response of the CommandRestoreClient.
 * 
 */
public class CommandRestoreClientResponse extends AWNServerResponse {

	/**
	 * Changing this value breaks reading instances serialized with the old one.
	 */
	private static final long serialVersionUID = -3290718437398354548L;

	/** The client windows properties. */
	private final byte[] clientWindowsProperties;

	/** The current access history model of the user. */
	private final AccessHistoryModel userHistory;

	/** The previous navigation history size. */
	private final int navigationHistoryMaxSize;

	/** The previous consultation history size. */
	private final int consultationHistoryMaxSize;

	/** The user client applicability lists. Not including binding configuration */
	private final ApplicabilityPropertiesList userApplicability;

	/** The user client formated applicability lists. Not including binding configuration */
	private final ApplicabilityPropertiesList userFormatedApplicability;

	/** The {@link SBFilteringConfiguration} of the user. */
	private final SBFilteringConfiguration sbFilteringConfiguration;

	/**
	 * 
	 * Create a new CommandRestoreClientResponse instance.
	 * 
	 * @param clientWindowsProperties
	 *            the client windows properties of a previous session.
	 * @param userHistory
	 *            the current access history model of the user.
	 * @param navigationHistoryMaxSize
	 *            the previous navigation history size.
	 * @param consultationHistoryMaxSize
	 *            the consultation history size.
	 * @param userApplicability
	 *            the user client applicability lists for a previous session. Not including binding configuration.
	 * @param userFormatedApplicability
	 *            the user client formated applicability lists for this previous session.
	 * @param sbFilteringConfiguration
	 *            the service bulletin filtering configuration of the user.
	 */
	public CommandRestoreClientResponse(byte[] clientWindowsProperties, AccessHistoryModel userHistory, int navigationHistoryMaxSize,
			int consultationHistoryMaxSize, ApplicabilityPropertiesList userApplicability, ApplicabilityPropertiesList userFormatedApplicability,
			SBFilteringConfiguration sbFilteringConfiguration) {
		// All seven values are stored as given. Nothing checks them, so null references and any
		// int, including zero or negatives, pass through.
		super();
		this.clientWindowsProperties = clientWindowsProperties;
		this.userHistory = userHistory;
		// The two sizes share the int type and sit side by side in the constructor. Callers must
		// keep navigation before consultation.
		this.navigationHistoryMaxSize = navigationHistoryMaxSize;
		this.consultationHistoryMaxSize = consultationHistoryMaxSize;
		// The raw and formatted applicability lists also share one type, so their order in the
		// constructor is the only thing telling them apart.
		this.userApplicability = userApplicability;
		this.userFormatedApplicability = userFormatedApplicability;
		this.sbFilteringConfiguration = sbFilteringConfiguration;
	}

	/**
	 * Returns the user client formated applicability lists. Not including binding configuration.
	 * 
	 * @return the applicability properties list.
	 */
	public ApplicabilityPropertiesList getApplicabilityFormatedPropertiesList() {
		return userFormatedApplicability;
	}

	/**
	 * Returns the user client applicability lists. Not including binding configuration.
	 * 
	 * @return the applicability properties list.
	 */
	public ApplicabilityPropertiesList getApplicabilityPropertiesList() {
		return userApplicability;
	}

	/**
	 * Returns the previous client windows properties.
	 * 
	 * @return the previous windows properties.
	 */
	public byte[] getClientWindowsProperties() {
		// Returns the stored array itself, not a copy. A caller writing into it changes this
		// response's content too.
		return clientWindowsProperties;
	}

	/**
	 * Returns the previous maximum size for the consultation history.
	 * 
	 * @return the consultation history maximum size.
	 */
	public int getConsultationHistoryMaxSize() {
		return consultationHistoryMaxSize;
	}

	/**
	 * Returns the previous maximum size for the navigation history.
	 * 
	 * @return the navigation history maximum size.
	 */
	public int getNavigationHistoryMaxSize() {
		return navigationHistoryMaxSize;
	}

	/**
	 * Returns the {@link SBFilteringConfiguration} of the user.
	 * 
	 * @return the user sb filtering configuration.
	 */
	public SBFilteringConfiguration getSbFilteringConfiguration() {
		return sbFilteringConfiguration;
	}

	/**
	 * Returns the current history model of the user.
	 * 
	 * @return the current user history.
	 */
	public AccessHistoryModel getUserHistory() {
		// Returns the same AccessHistoryModel instance passed in, without copying.
		return userHistory;
	}

}
