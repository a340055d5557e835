package com.briviza.awn.common.api.data.rfi;

import com.briviza.awn.common.api.data.applicability.ApplicabilityPropertiesList;

import java.io.Serializable;
import java.util.List;

/**
 * Class used to initialize an RFI session from service's method
 * 
 * 
 */
public class RFIInitData implements Serializable {

	private static final long serialVersionUID = 7065287447253926402L;

	/**
	 * All fields are final and set once in the constructor; there are no setters.
	 */
	private final ApplicabilityPropertiesList applicability;
	private final String replyAndFromAddress;

	private final List<String> toAddress;

	private final boolean overrideAddresses;

	/**
	 * Constructor
	 * 
	 * @param newApplicability
	 *            Current applicability
	 * @param defaultToAddress
	 *            List of mail addresses to send RFI
	 * @param replyAndFromAddress
	 *            Reply address
	 * @param overrideAddresses
	 *            If true addresses of 'from' and 'reply' can be modified
	 */
	public RFIInitData(final ApplicabilityPropertiesList newApplicability, final List<String> defaultToAddress,
			final String replyAndFromAddress, final boolean overrideAddresses) {
		this.applicability = newApplicability;
		// The list is stored as passed, not copied, so changes made by the caller to it remain
		// visible through getToAddress.
		this.toAddress = defaultToAddress;
		this.replyAndFromAddress = replyAndFromAddress;
		// Only records the flag; nothing in this class enforces it.
		this.overrideAddresses = overrideAddresses;
	}

	/**
	 * @return The applicability in specific format
	 */
	public ApplicabilityPropertiesList getApplicability() {
		return this.applicability;
	}

	/**
	 * @return The address of the 'reply to' field
	 */
	public String getReplyAndFromAddress() {
		return this.replyAndFromAddress;
	}

	/**
	 * @return List de mails de référence
	 */
	public List<String> getToAddress() {
		return this.toAddress;
	}

	/**
	 * @return See constructor's javadoc
	 */
	public boolean isOverrideAddresses() {
		return this.overrideAddresses;
	}

}
