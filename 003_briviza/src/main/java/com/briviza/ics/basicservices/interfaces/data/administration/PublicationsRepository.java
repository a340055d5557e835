package com.briviza.ics.basicservices.interfaces.data.administration;

import java.io.Serializable;
import java.net.URI;

/**
 * Identity is the repository URI alone, so instances built from equal URIs are interchangeable as
 * map keys or set members.
 */
public class PublicationsRepository implements Serializable {

	/**
	 * Changing this value makes previously serialized repositories unreadable.
	 */
	private static final long serialVersionUID = -272082527360281645L;

	/** Shared resource repository URI */
	private final URI repositoryURI;

	/**
	 * Initializes a PublicationsRepository object with a repository URI.
	 * 
	 * @param repositoryURI
	 *            the repository URI
	 */
	public PublicationsRepository(URI repositoryURI) {
		this.repositoryURI = repositoryURI;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so a subclass instance never equals a plain one.
		if (getClass() != obj.getClass())
			return false;
		PublicationsRepository other = (PublicationsRepository) obj;
		// Two repositories with null URIs compare equal.
		if (repositoryURI == null) {
			if (other.repositoryURI != null)
				return false;
		} else if (!repositoryURI.equals(other.repositoryURI))
			return false;
		return true;
	}

	/**
	 * Gives the URI of the repository.
	 * 
	 * @return the repository URI.
	 */
	public URI getRepositoryURI() {
		return repositoryURI;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null URI hashes to 31 (31 * 1 + 0).
		result = prime * result + ((repositoryURI == null) ? 0 : repositoryURI.hashCode());
		return result;
	}
}
