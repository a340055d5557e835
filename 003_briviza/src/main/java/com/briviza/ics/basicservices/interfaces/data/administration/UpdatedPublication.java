package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Contains information about a specific publication under update
 */
public class UpdatedPublication {

	/** Enumeration for the update possible state */
	public static enum PublicationUpdateResult {
		ERROR,
		WARNING,
		SUCCESS,
		UNKNOWN
	}

	/** The head publication identifier of the publication under update */
	private final PublicationIdentifier publicationIdentifier;
	/** The update result */
	private final PublicationUpdateResult result;
	/** The message from the delegator owning this impacted publication */
	private final String message;

	/**
	 * UpdatedPublication Constructor
	 * 
	 * @param publicationIdentifier
	 *            The publication identifier for this update
	 * @param result
	 *            The result of the update for the publication
	 * @param message
	 *            The message from the delegator if any, null if not
	 */
	public UpdatedPublication(PublicationIdentifier publicationIdentifier, PublicationUpdateResult result,
			String message) {
		this.publicationIdentifier = publicationIdentifier;
		this.result = result;
		this.message = message;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only to another UpdatedPublication whose identifier and result match this one's;
		// the message is not compared, and instanceof lets subclasses match.
		boolean equal = false;
		if ((obj instanceof UpdatedPublication) && (((UpdatedPublication) obj).getPublicationIdentifier() != null)
				&& (publicationIdentifier != null)
				&& ((UpdatedPublication) obj).getPublicationIdentifier().equals(publicationIdentifier)
				&& ((UpdatedPublication) obj).getResult().equals(result)) {
			equal = true;
		}
		return equal;
	}

	/**
	 * Gets the message from the publication owner delegator
	 * 
	 * @return The message from the delegator or null
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Get the publication identifier under update.
	 * 
	 * @return The identifier of the publication under update.
	 */
	public PublicationIdentifier getPublicationIdentifier() {
		return publicationIdentifier;
	}

	/**
	 * Get the result of the update for this publication.
	 * 
	 * @return The result of the update for this publication.
	 */
	public PublicationUpdateResult getResult() {
		return result;
	}

	@Override
	public int hashCode() {
		// Only the identifier's inner value feeds the hash, so publications with the same
		// identifier but different results share a bucket; without an identifier the hash is 31.
		int hash = 31;
		if (publicationIdentifier != null) {
			hash += publicationIdentifier.getIdentifier().hashCode();
		}
		return hash;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("publicationId=");
		// The identifier is printed through getIdentifier() rather than as the identifier object
		// itself.
		builder.append(publicationIdentifier.getIdentifier());
		builder.append(", result=");
		builder.append(result.toString());
		builder.append(", message=");
		builder.append(message);
		builder.append(")");
		return builder.toString();
	}
}
