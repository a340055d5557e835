/*
 * Guards each call to a wrapped AirlineAttachmentManager. The call runs only on a publication
 * whose status is VALID and that is open, and only while a READ lock is held under the matching
 * ICSServices value. Each guarded method requests access, puts the user session and publication
 * identifier in the thread's temporary session, and delegates. A finally block then clears the
 * session if this call stored it and releases the lock. The batch methods lock every distinct
 * publication in the list before delegating once; attachment definitions pass straight through.
 */
package com.briviza.ics.basicservices.access.decorator.administration;

import com.briviza.ics.basicservices.access.decorator.ICSAccessDecorator;
import com.briviza.ics.basicservices.data.publication.PublicationImpl.State;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AirlineAttachmentException;
import com.briviza.ics.basicservices.interfaces.exception.AttachedDocumentException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.AirlineAttachmentManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateReport;
import com.briviza.ics.basicservices.manager.administration.AirlineAttachmentManagerImpl;
import com.briviza.ics.concurrent.LockManager.ICSServices;
import com.briviza.ics.concurrent.LockManager.LockMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Airline Attachment Manager Access Decorator: checks the publication state, acquires read locks
 * and stores the user session around calls to the decorated <code>AirlineAttachmentManager</code>.
 * 
 */
public class AirlineAttachmentAccessDecorator extends ICSAccessDecorator implements AirlineAttachmentManager {
	
	/* The decorated AirlineAttachmentManager. */
	private final AirlineAttachmentManager airlineAttachmentManager;
	
	/* The associated user session. */
	private final Session session;
	
	/**
	 * Constructor of the decorator of {@link AirlineAttachmentManagerImpl AirlineAttachmentManagerImpl}.
	 * @param manager manager to be decorated
	 * @param userSession session of the user using the service
	 */
	public AirlineAttachmentAccessDecorator(final AirlineAttachmentManagerImpl manager, final Session userSession) {
		
		// The manager and session are fixed for the decorator's lifetime, and every call uses this
		// session rather than one passed in.
		airlineAttachmentManager = manager;
		this.session = userSession;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<UpdateReport> addAirlineAttachments(final List<AirlineAttachment> attachments)
	throws PublicationException, ConcurrentAccessException, SettingsException, AttachedDocumentException,
	AirlineAttachmentException, StorageException {
		
		// Holds the publications locked by this call, and the finally block releases exactly
		// these. An id is added only after its requestAccess succeeds.
		final Set<PublicationIdentifier> alreadyHandled = new HashSet<PublicationIdentifier>(attachments.size());
		// Stored before the try so the finally block knows whether to clear it. It is true only
		// when the thread held no session or a different one, so a session set by an enclosing
		// caller is not cleared here.
		final boolean sessionStored = storeUserSessionInSession(session);
		
		try {
			for (AirlineAttachment airlineAttachment : attachments) {
				
				// Example: attachments for publications A, A, B give two requestAccess calls, for
				// A and B, and later two releases. Without this check A would be locked twice but
				// released once, since the set holds A only once.
				if (!alreadyHandled.contains(airlineAttachment.getPublicationId())) { //Requests access only once per publication.
					// Stored before the request, so the session names the publication being
					// checked even if requestAccess throws. After the loop it holds the last
					// distinct publication in the list.
					storePublicationIdInSession(airlineAttachment.getPublicationId());
					// If this throws, the id is not added to the set. requestAccess releases its
					// own lock when its re-check after locking fails, and the finally block
					// releases only publications locked earlier in the loop.
					requestAccess(airlineAttachment.getPublicationId(), mustBeValid(), State.IS_OPEN, ICSServices.ADD_AIRLINE_ATTACHMENTS, LockMode.READ);
					alreadyHandled.add(airlineAttachment.getPublicationId());
				}
			}
			
			// Delegation happens once for the whole list, and only after every publication has
			// been locked and re-checked.
			return airlineAttachmentManager.addAirlineAttachments(attachments);
		} finally {
			if (sessionStored) {
				clearSession();
			}
			
			// Runs even when delegation or a later requestAccess throws; an empty list locks and
			// releases nothing.
			for (PublicationIdentifier publicationIdentifier : alreadyHandled) {
				releaseAccess(publicationIdentifier, ICSServices.ADD_AIRLINE_ATTACHMENTS, LockMode.READ);
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AirlineAttachment getAirlineAttachment(final PublicationIdentifier publicationId,
			final AttachedDocumentIdentifier attachmentIdentifier, final Node optApplicabilitySections)
	throws PublicationException, ConcurrentAccessException, SettingsException, StorageException, XQueryException,
	BlobException, AirlineAttachmentException {
		
		// Called before the try, so a refused request skips the finally block. No lock is left to
		// release, because requestAccess drops its own lock when the re-check fails.
		requestAccess(publicationId, mustBeValid(), State.IS_OPEN, ICSServices.LIST_AIRLINE_ATTACHMENTS, LockMode.READ);
		
		// Unlike the batch methods, the session is stored only after access is granted, so a
		// refused request leaves the thread's session untouched.
		final boolean sessionStored = storeUserSessionInSession(session);
		storePublicationIdInSession(publicationId);
		
		try {
			return airlineAttachmentManager.getAirlineAttachment(publicationId, attachmentIdentifier, optApplicabilitySections);
		} finally {
			
			if (sessionStored) {
				clearSession();
			}
			// This single read is registered under the same service value,
			// LIST_AIRLINE_ATTACHMENTS, as the list methods, and must be released under it.
			releaseAccess(publicationId, ICSServices.LIST_AIRLINE_ATTACHMENTS, LockMode.READ);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Node getAttachableAnchor(final Node xPath, final PublicationIdentifier publicationId)
	throws PublicationException, ConcurrentAccessException, SettingsException, AirlineAttachmentException {
		
		// Same guard sequence as getAirlineAttachment, registered under GET_ATTACHABLE_NODE.
		requestAccess(publicationId, mustBeValid(), State.IS_OPEN, ICSServices.GET_ATTACHABLE_NODE, LockMode.READ);
		final boolean sessionStored = storeUserSessionInSession(session);
		storePublicationIdInSession(publicationId);
		
		try {
			return airlineAttachmentManager.getAttachableAnchor(xPath, publicationId);
		} finally {
			if (sessionStored) {
				clearSession();
			}
			releaseAccess(publicationId, ICSServices.GET_ATTACHABLE_NODE, LockMode.READ);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<AttachmentDefinition> getAvailableAirlineAttachmentDefinitions() {
		
		// No publication is involved, so no status check, lock or session is set up.
		return airlineAttachmentManager.getAvailableAirlineAttachmentDefinitions();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<AirlineAttachment> listAirlineAttachments(final PublicationIdentifier publicationId, final Integer startIndex) throws PublicationException,
	SettingsException, StorageException, BlobException, XQueryException, AirlineAttachmentException, ConcurrentAccessException {
		
		requestAccess(publicationId, mustBeValid(), State.IS_OPEN, ICSServices.LIST_AIRLINE_ATTACHMENTS, LockMode.READ);
		final boolean sessionStored = storeUserSessionInSession(session);
		storePublicationIdInSession(publicationId);
		
		try {
			return airlineAttachmentManager.listAirlineAttachments(publicationId, startIndex);
		} finally {
			if (sessionStored) {
				clearSession();
			}
			releaseAccess(publicationId, ICSServices.LIST_AIRLINE_ATTACHMENTS, LockMode.READ);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<AirlineAttachment> listAllAirlineAttachments(final PublicationIdentifier publicationId) throws PublicationException,
	SettingsException, StorageException, BlobException, XQueryException, AirlineAttachmentException, ConcurrentAccessException {
		
		requestAccess(publicationId, mustBeValid(), State.IS_OPEN, ICSServices.LIST_AIRLINE_ATTACHMENTS, LockMode.READ);
		final boolean sessionStored = storeUserSessionInSession(session);
		storePublicationIdInSession(publicationId);
		
		try {
			return airlineAttachmentManager.listAllAirlineAttachments(publicationId);
		} finally {
			if (sessionStored) {
				clearSession();
			}
			releaseAccess(publicationId, ICSServices.LIST_AIRLINE_ATTACHMENTS, LockMode.READ);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<UpdateReport> updateAirlineAttachments(final List<AirlineAttachment> attachments)
	throws PublicationException, ConcurrentAccessException, SettingsException, AirlineAttachmentException, AttachedDocumentException, StorageException {
		
		// Same per-publication locking as addAirlineAttachments, under UPDATE_AIRLINE_ATTACHMENTS
		// and also with a READ lock.
		final Set<PublicationIdentifier> alreadyHandled = new HashSet<PublicationIdentifier>(attachments.size());
		final boolean sessionStored = storeUserSessionInSession(session);
		
		try {
			for (AirlineAttachment airlineAttachment : attachments) {
				
				if (!alreadyHandled.contains(airlineAttachment.getPublicationId())) { //Requests access only once per publication.
					storePublicationIdInSession(airlineAttachment.getPublicationId());
					requestAccess(airlineAttachment.getPublicationId(), mustBeValid(), State.IS_OPEN, ICSServices.UPDATE_AIRLINE_ATTACHMENTS,
							LockMode.READ);
					alreadyHandled.add(airlineAttachment.getPublicationId());
				}
			}
			
			return airlineAttachmentManager.updateAirlineAttachments(attachments);
		} finally {
			if (sessionStored) {
				clearSession();
			}
			
			for (PublicationIdentifier publicationIdentifier : alreadyHandled) {
				releaseAccess(publicationIdentifier, ICSServices.UPDATE_AIRLINE_ATTACHMENTS, LockMode.READ);
			}
		}
	}
}
