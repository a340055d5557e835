package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;

import java.util.List;

/**
 * Component holding notifications coming from child blobs'extraction. This can be used for example for external
 * notifications like invalid blob identifiers
 * 
 * {@link ExtractionNotifications}.
 */
public class ExtractionNotifications {

	/**
	 * Both lists start null and stay null until a setter is called. Callers must handle null as
	 * well as empty lists.
	 */
	private List<BlobIdentifier> invalidBlobIdentifiers;

	private List<BlobIdentifier> blobsToBeConcatenated;

	/**
	 * @return the blobsToBeConcatenated
	 */
	public List<BlobIdentifier> getBlobsToBeConcatenated() {
		return this.blobsToBeConcatenated;
	}

	/**
	 * @return the invalidBlobIdentifiers
	 */
	public List<BlobIdentifier> getInvalidBlobIdentifiers() {
		return this.invalidBlobIdentifiers;
	}

	/**
	 * @param blobsToBeConcatenated
	 *            the blobsToBeConcatenated to set
	 */
	public void setBlobsToBeConcatenated(List<BlobIdentifier> blobsToBeConcatenated) {
		// Stores the caller's list reference, so later changes the caller makes to that list show
		// through the getter.
		this.blobsToBeConcatenated = blobsToBeConcatenated;
	}

	/**
	 * @param invalidBlobIdentifiers
	 *            the invalidBlobIdentifiers to set
	 */
	public void setInvalidBlobIdentifiers(List<BlobIdentifier> invalidBlobIdentifiers) {
		this.invalidBlobIdentifiers = invalidBlobIdentifiers;
	}
}
