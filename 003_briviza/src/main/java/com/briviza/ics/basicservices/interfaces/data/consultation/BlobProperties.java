package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * Blob properties definition.
 */
public class BlobProperties {

	/**
	 * Holds display settings for one blob. The titles, MIME type and TOC synchronization value are
	 * kept exactly as the caller passes them, so any of them may be null.
	 */
	private final String mainTitle;

	private final String secondaryTitle;

	private final String parameterizedTocSynchronization;

	private final String binaryMIMEType;

	/**
	 * The false initializer never takes effect, because the only constructor always overwrites it.
	 */
	private boolean applicabilityDisplayEnabled = false;

	/**
	 * Constructor of BlobProperties.
	 * @param mainTitle main title of blob
	 * @param secondaryTitle secondary title of blob
	 * @param binaryMIMEType
	 * @param applicabilityDisplayEnabled
	 * @param parameterizedTocSynchronization
	 */
	public BlobProperties(String mainTitle, String secondaryTitle, String binaryMIMEType, boolean applicabilityDisplayEnabled, String parameterizedTocSynchronization) {
		// Stores each argument as given, with no null or format checks.
		super();
		this.mainTitle = mainTitle;
		this.secondaryTitle = secondaryTitle;
		this.binaryMIMEType = binaryMIMEType;
		this.applicabilityDisplayEnabled =  applicabilityDisplayEnabled;
		this.parameterizedTocSynchronization = parameterizedTocSynchronization;
	}

	public String getBinaryMIMEType() {
		return binaryMIMEType;
	}
	/**
	 * @return main title of blob
	 */
	public String getMainTitle() {
		return mainTitle;
	}
	public String getParameterizedTocSynchronization() {
		return parameterizedTocSynchronization;
	}

	/**
	 * @return secondary title of blob
	 */
	public String getSecondaryTitle() {
		return secondaryTitle;
	}

	/**
	 * @return if applicabilities must be displayed
	 */
	public boolean isApplicabilityDisplayEnabled() {
		return applicabilityDisplayEnabled;
	}

	@Override
	public String toString() {
		return "(mainTitle=" + mainTitle + ", secondaryTitle=" + secondaryTitle + ", binaryMIMEType=" + binaryMIMEType +
				", parameterizedTocSynchronization=" + parameterizedTocSynchronization + ")";
	}
}
