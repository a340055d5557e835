/*
 * Wraps an ApplicabilityManagerImpl so that each delegated call runs with the wrapped manager's
 * own session and publication identifier in the thread's temporary session. No status check or
 * lock is requested. Each method stores the two values and delegates, then clears the session in a
 * finally block, but only when this call was the one that stored it.
 */
package com.briviza.ics.basicservices.access.decorator.administration;

import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItem;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.manager.administration.ApplicabilityManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.administration.ApplicabilityManagerImpl;

import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Implements access to ICS objects. This decorator stores the user session and the publication identifier
 * in the temporary session, then calls the inner implementation.
 */
public class ApplicabilityManagerAccessDecorator extends AdministrationAccessDecorator implements ApplicabilityManager {
	
	/* The decorated ApplicabilityManager. */
	private final ApplicabilityManagerImpl applicabilityManager;
	
	/**
	 * Constructor of the decorator of {@link ApplicabilityManagerImpl ApplicabilityManagerImpl}.
	 * @param manager manager to be decorated.
	 */
	public ApplicabilityManagerAccessDecorator(final ApplicabilityManagerImpl manager) {
		
		// Held as the implementation type because every call reads getSession and
		// getPublicationIdentifier from it. The stored values therefore come from the manager, not
		// from the caller.
		this.applicabilityManager = manager;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeAllApplicability(final ApplicabilityCondition allApplicability) {
		
		// True only when the thread had no session or a different one. When an enclosing call
		// already stored this same session, it stays for that caller to clear.
		final boolean sessionStored = storeUserSessionInSession(applicabilityManager.getSession());
		// Set even when sessionStored is false, so it is not tied to whether this call clears the
		// session.
		storePublicationIdInSession(applicabilityManager.getPublicationIdentifier());
		
		try {
			applicabilityManager.initializeAllApplicability(allApplicability);
		} finally {
			// Runs whether the delegate returns or throws, so a session stored here does not
			// outlive the call.
			if (sessionStored) {
				clearSession();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeApplicabilityCondition(final ApplicabilityCondition applicability,
			final List<? extends ApplicabilityItem> items) throws ApplicabilityException {
		
		// Same store, delegate and clear sequence as initializeAllApplicability; an
		// ApplicabilityException from the delegate still passes through the finally block.
		final boolean sessionStored = storeUserSessionInSession(applicabilityManager.getSession());
		storePublicationIdInSession(applicabilityManager.getPublicationIdentifier());
		
		try {
			applicabilityManager.initializeApplicabilityCondition(applicability, items);
		} finally {
			if (sessionStored) {
				clearSession();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeApplicabilityCondition(final ApplicabilityCondition applicabilityRef,
			final PublicationManager refPublication, final InputStream configFileContent)
	throws ApplicabilityException, ConcurrentAccessException {
		
		// The refPublication argument is passed through with no access check or lock on that
		// publication.
		final boolean sessionStored = storeUserSessionInSession(applicabilityManager.getSession());
		storePublicationIdInSession(applicabilityManager.getPublicationIdentifier());
		
		try {
			applicabilityManager.initializeApplicabilityCondition(applicabilityRef, refPublication, configFileContent);
		} finally {
			if (sessionStored) {
				clearSession();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeApplicabilityCondition(final ApplicabilityCondition applicabilityRef,
			final PublicationManager refPublication, final Node configFileNode)
	throws ApplicabilityException, ConcurrentAccessException {
		
		// Node-based twin of the stream overload, with identical session handling.
		final boolean sessionStored = storeUserSessionInSession(applicabilityManager.getSession());
		storePublicationIdInSession(applicabilityManager.getPublicationIdentifier());
		
		try {
			applicabilityManager.initializeApplicabilityCondition(applicabilityRef, refPublication, configFileNode);
		} finally {
			if (sessionStored) {
				clearSession();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isApplicable(final ApplicabilityCondition applicabilityRef,
			final PublicationManager refPublication, final ApplicabilityCondition targetApplicability)
	throws ApplicabilityException, ConcurrentAccessException {
		
		final boolean sessionStored = storeUserSessionInSession(applicabilityManager.getSession());
		storePublicationIdInSession(applicabilityManager.getPublicationIdentifier());
		
		try {
			// The delegate's result is returned after the finally block has cleared any session
			// stored here.
			return applicabilityManager.isApplicable(applicabilityRef, refPublication, targetApplicability);
		} finally {
			if (sessionStored) {
				clearSession();
			}
		}
	}
}
