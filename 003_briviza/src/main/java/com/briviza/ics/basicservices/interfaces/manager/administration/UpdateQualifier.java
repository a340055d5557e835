package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.Qualifier;

import java.util.UUID;

/**
 * Class to be used with {@link UpdateManager} operations in the same way
 * Qualifier is used with modifications and data transactions.
 * <p>
 * Update lifecycle:
 * <ol>
 * <li>start update: update(...)</li>
 * <li>other update operations</li>
 * <li>close the update: closeQualifier()</li>
 * </ol>
 * </p>
 */
public class UpdateQualifier extends Qualifier {

	/**
	 * Both identifiers are final and set once in the constructor; either may be null, and equals
	 * and hashCode allow for that.
	 */
	private final PublicationIdentifier originalPublicationIdentifier;
	private final PublicationIdentifier publicationIdentifier;

	/**
	 * Builds a new qualifier for the given publication id.
	 *
	 * @param publicationIdentifier publication id to be targeted
	 * @param originalPublicationIdentifier original publication id
	 */
	public UpdateQualifier(PublicationIdentifier publicationIdentifier, PublicationIdentifier originalPublicationIdentifier) {
		// Each instance gets a fresh random UUID string from the superclass constructor, so two
		// qualifiers built for the same publications still carry different ids.
		super(UUID.randomUUID().toString());

		this.publicationIdentifier = publicationIdentifier;
		this.originalPublicationIdentifier = originalPublicationIdentifier;
	}

	/**
	 * Equality compares the qualifier's own identifier, as hashCode does, then the original and
	 * target publication identifiers, with two nulls counted equal; the getClass check keeps
	 * subclasses from equalling this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		UpdateQualifier other = (UpdateQualifier) obj;
		if (originalPublicationIdentifier == null) {
			if (other.originalPublicationIdentifier != null) {
				return false;
			}
		} else if (!originalPublicationIdentifier.equals(other.originalPublicationIdentifier)) {
			return false;
		}
		if (publicationIdentifier == null) {
			if (other.publicationIdentifier != null) {
				return false;
			}
		} else if (!publicationIdentifier.equals(other.publicationIdentifier)) {
			return false;
		}
		return true;
	}

	/**
	 * @return the publication's original identifier
	 */
	public PublicationIdentifier getOriginalPublicationIdentifier() {
		return originalPublicationIdentifier;
	}

	/**
	 * @return the publication's identifier
	 */
	public PublicationIdentifier getPublicationIdentifier() {
		return publicationIdentifier;
	}

	/**
	 * Example: with superclass hash h and identifier hashes a and b, the result is (h*31 + a)*31 +
	 * b; a null identifier adds 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result *= prime;
		if (originalPublicationIdentifier != null) {
			result += originalPublicationIdentifier.hashCode();
		}
		result *= prime;
		if (publicationIdentifier != null) {
			result += publicationIdentifier.hashCode();
		}
		return result;
	}

}
