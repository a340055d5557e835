package com.briviza.ics.basicservices.interfaces.data.administration;

import java.util.HashMap;
import java.util.Map;

/**
 * This class defines the report of an offline unregistration of publications repositories.
 */
public class RepositoryUnregistrationReport {

	/** Contains the rejected publications repositories and the associated reason for rejection */
	private final Map<PublicationsRepository, Exception> rejectedRepositories;

	/**
	 * Initializes a new unregistration report.
	 */
	public RepositoryUnregistrationReport() {
		// Keyed through PublicationsRepository.equals, so each repository URI holds at most one
		// reason.
		rejectedRepositories = new HashMap<PublicationsRepository, Exception>();
	}

	/**
	 * Adds a repository in the list of rejected repositories with the exception describing the reason of the
	 * rejection.
	 * 
	 * @param rejectedRepository
	 *            a rejected repository.
	 * @param exception
	 *            the exception describing the rejection.
	 */
	public void addRejectedRepository(PublicationsRepository rejectedRepository, Exception exception) {
		// Adding a repository with an equal URI again replaces the earlier exception; a null
		// repository is accepted as a key.
		rejectedRepositories.put(rejectedRepository, exception);
	}

	/**
	 * Gives the list of rejected repositories with the exception describing the reason of the rejection.
	 * 
	 * @return the list of rejected repositories with the exception describing the reason of the rejection.
	 */
	public Map<PublicationsRepository, Exception> getRejectedRepositories() {
		// Returns the live map, so callers that modify it change this report.
		return rejectedRepositories;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("rejectedRepositories=");
		builder.append(rejectedRepositories);
		builder.append(")");
		return builder.toString();
	}
}
