/*
 * Wraps a RetrieveManagerImpl so that each resource read runs between a READ access request and
 * its release on the manager's own publication. While the read runs, the manager's session and
 * that publication id are placed in the session store. Both methods take the same steps: request
 * access, store session data, delegate, then in finally clear the session only if this call stored
 * it, and release the access.
 */
package com.briviza.ics.basicservices.access.decorator.administration;

import com.briviza.ics.basicservices.interfaces.data.administration.ResourceProperties;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.RetrieveSettingsException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.administration.RetrieveManager;
import com.briviza.ics.basicservices.manager.administration.RetrieveManagerImpl;
import com.briviza.ics.concurrent.LockManager;

import java.io.InputStream;

/**
 * RetrieveAccess implementation.
 * 
 */
public final class RetrieveAccessDecorator extends AdministrationAccessDecorator implements RetrieveManager {

	/**
	 * Wrapped manager. It supplies the publication identifier and session used for access and
	 * session storage, as well as the actual results.
	 */
	private final RetrieveManagerImpl retrieveManager;

	/**
	 * Constructor.
	 */
	public RetrieveAccessDecorator(RetrieveManagerImpl retrieveManager) {
		this.retrieveManager = retrieveManager;
	}

	@Override
	public final InputStream getResource(String filename) throws SettingsException,
			RetrieveSettingsException, PublicationException, ConcurrentAccessException {
		// Access is requested before anything is stored and outside the try. A refused request
		// therefore throws with nothing to clear and no release attempted for access never
		// granted.
		PublicationIdentifier publicationIdentifier = retrieveManager.getPublicationIdentifier();
		requestAccess(publicationIdentifier, mustBeValid(), null, LockManager.ICSServices.RETRIVE_MANAGER,
				LockManager.LockMode.READ);
		// True only when this call stored the session; a session stored by an outer caller is then
		// left in place by the finally.
		boolean storeSessionInSession = storeUserSessionInSession(retrieveManager.getSession());
		storePublicationIdInSession(publicationIdentifier);
		try {
			return retrieveManager.getResource(filename);
		} finally {
			if (storeSessionInSession) {
				clearSession();
			}
			// Released in finally, after clearing, so the READ access is given back even when
			// getResource throws. The returned stream is handed to the caller after this release.
			releaseAccess(publicationIdentifier, LockManager.ICSServices.RETRIVE_MANAGER, LockManager.LockMode.READ);
		}
	}

	@Override
	public ResourceProperties getResourceProperties(String filename) throws SettingsException,
			PublicationException, ConcurrentAccessException {
		// Same request, store, delegate, clear and release sequence as getResource, with the same
		// READ mode and RETRIVE_MANAGER service.
		PublicationIdentifier publicationIdentifier = retrieveManager.getPublicationIdentifier();
		requestAccess(publicationIdentifier, mustBeValid(), null, LockManager.ICSServices.RETRIVE_MANAGER,
				LockManager.LockMode.READ);
		boolean storeSessionInSession = storeUserSessionInSession(retrieveManager.getSession());
		storePublicationIdInSession(publicationIdentifier);
		try {
			return retrieveManager.getResourceProperties(filename);
		} finally {
			if (storeSessionInSession) {
				clearSession();
			}
			releaseAccess(publicationIdentifier, LockManager.ICSServices.RETRIVE_MANAGER, LockManager.LockMode.READ);
		}
	}
}
