package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.consultation.PublicationRejected;

import java.util.List;

/**
 * This class defines a report given by an online registration of publications repositories.
 */
public class RepositoryRegistrationReport {

	/** Contains the rejected publications */
	private final List<PublicationRejected> rejectedPublications;
	/** Contains the rejected publications repositories */
	private final List<PublicationsRepository> rejectedRepositories;

	/**
	 * Initializes a new registration report with the given parameters.
	 * 
	 * @param rejectedRepositories
	 *            the list of rejected repositories.
	 * @param rejectedPublications
	 *            the list of rejected publications.
	 */
	public RepositoryRegistrationReport(List<PublicationsRepository> rejectedRepositories,
			List<PublicationRejected> rejectedPublications) {
		// Both lists are kept by reference as passed, so later changes by the caller show through
		// the getters and toString; null is stored as is.
		this.rejectedRepositories = rejectedRepositories;
		this.rejectedPublications = rejectedPublications;
	}

	/**
	 * Gives the list of rejected publications.
	 * 
	 * @return the list of rejected publications.
	 */
	public List<PublicationRejected> getRejectedPublications() {
		return rejectedPublications;
	}

	/**
	 * Gives the list of rejected repositories.
	 * 
	 * @return the list of rejected repositories.
	 */
	public List<PublicationsRepository> getRejectedRepositories() {
		return rejectedRepositories;
	}

	/**
	 * Prints repositories before publications through each list's own toString, e.g.
	 * "(rejectedRepositories=[], rejectedPublications=[])" for empty ArrayLists.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("rejectedRepositories=");
		builder.append(rejectedRepositories);
		builder.append(", rejectedPublications=");
		builder.append(rejectedPublications);
		builder.append(")");
		return builder.toString();
	}
}
