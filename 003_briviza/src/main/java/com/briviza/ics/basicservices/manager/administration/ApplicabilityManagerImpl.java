package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItem;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.manager.administration.ApplicabilityManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;

import java.io.InputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Keeps no applicability state of its own: every operation is delegated to the condition passed
 * in, and the identifier and session are only held for callers.
 */
public class ApplicabilityManagerImpl extends AdministrationManager implements ApplicabilityManager {

	/* Logger */
	protected final Logger logger = Logger.getLogger(AdministrationManager.class);

	/* publication identifier */
	private final PublicationIdentifier publicationIdentifier;

	private final Session session;

	/**
	 * Constructor
	 *
	 * @param publicationIdentifier publication identifier
	 */
	public ApplicabilityManagerImpl(final PublicationIdentifier publicationIdentifier, final Session session) {

		this.publicationIdentifier = publicationIdentifier;
		this.session = session;
	}

	/**
	 * Get the publication identifier
	 *
	 * @return the publication identifier
	 */
	public PublicationIdentifier getPublicationIdentifier() {
		return publicationIdentifier;
	}

	/**
	 * get of session
	 *
	 * @return the session
	 */
	@Override
	public Session getSession() {
		return session;
	}

	/**
	 * initialize all applicability
	 *
	 * @param applicabilityCondition the applicability condition to initialize
	 */
	@Override
	public void initializeAllApplicability(final ApplicabilityCondition applicabilityCondition) {
		// The condition itself does the work; this manager adds no checks.
		applicabilityCondition.initializeAllApplicability();
	}	
	
	/**
	 * Update applicabilityCondition value
	 * 
	 * @param applicabilityCondition The applicability to update
	 * @param applicabilityItems     The list of applicability values to initialize
	 */
	@Override
	public void initializeApplicabilityCondition(final ApplicabilityCondition applicabilityCondition,
			final List<? extends ApplicabilityItem> applicabilityItems) throws ApplicabilityException {
		// Any ApplicabilityException from the condition reaches the caller unchanged.
		applicabilityCondition.initialize(applicabilityItems);
	}

	/**
	 * Update applicabilityCondition value
	 * 
	 * @param applicabilityCondition The applicability to update
	 * @param publicationManager     The publication manager passed to the condition
	 * @param stream                 Stream the condition is read from
	 */
	@Override
	public void initializeApplicabilityCondition(final ApplicabilityCondition applicabilityCondition,
			final PublicationManager publicationManager, final InputStream stream)
			throws ApplicabilityException, ConcurrentAccessException {
		// This method does not close the stream; that is left to the caller or the condition.
		applicabilityCondition.initialize(publicationManager, stream);
	}

	/**
	 * Update applicabilityCondition value
	 * 
	 * @param applicabilityCondition The applicability to update
	 * @param publicationManager     The publication manager passed to the condition
	 * @param node                   XML node the condition is read from
	 */
	@Override
	public void initializeApplicabilityCondition(final ApplicabilityCondition applicabilityCondition,
			final PublicationManager publicationManager, final Node node)
			throws ApplicabilityException, ConcurrentAccessException {
		// The node is handed over as given; reading it is up to the condition.
		applicabilityCondition.initialize(publicationManager, node);
	}

	/**
	 * Get a boolean which indicates if two conditions are compatibles
	 * 
	 * @param applicabilityCondition1 first condition to be compared
	 * @param publicationManager      publication manager passed to the condition
	 * @param applicabilityCondition2 second condition to be compared
	 * @return if two conditions are compatibles
	 */
	@Override
	public boolean isApplicable(final ApplicabilityCondition applicabilityCondition1,
			final PublicationManager publicationManager, final ApplicabilityCondition applicabilityCondition2)
			throws ApplicabilityException, ConcurrentAccessException {
		// The first condition decides, given the second; arguments are passed on in the same
		// order, so swapping them may change the answer.
		return applicabilityCondition1.isApplicable(publicationManager, applicabilityCondition2);
	}

}
