package com.briviza.awn.common.api.data.applicability;

import java.io.Serializable;

/**
 * The SBFilteringConfiguration class represents a boolean attribute indicating the filtering activation state: activated or not
 */
public class SBFilteringConfiguration implements Serializable {

	/** Serial UID */
	private static final long serialVersionUID = 5583473950227255544L;

	/** Flag indicating whether the configuration is available */
	private final boolean available;

	/** Flag indicating whether the filtering is available and activated */
	private boolean sbFilteringActivated;

	/**
	 * Constructor
	 * 
	 * @param available
	 *            flag indicating whether the service that provides the data related to the filtering status data is available
	 */
	public SBFilteringConfiguration(boolean available) {
		// Availability is fixed here. Filtering always starts off.
		this.available = available;
		this.sbFilteringActivated = false;
	}

	/**
	 * @return whether the service is available or not
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * @return whether the filtering is activated or not
	 */
	public boolean isSBFilteringActivated() {
		// Can be true only when the configuration is available, because the setter refuses
		// unavailable ones.
		return sbFilteringActivated;
	}

	/**
	 * Set whether the filtering is activated
	 * 
	 * @param activated
	 *            whether the filtering is activated or not
	 */
	public void setSBFilteringActivated(boolean activated) {
		// Any call on an unavailable configuration throws, even one setting false, so its flag
		// stays false.
		if (!available) {
			throw new IllegalArgumentException("Configuration of SB filtering is not available.");
		}
		this.sbFilteringActivated = activated;
	}
}
