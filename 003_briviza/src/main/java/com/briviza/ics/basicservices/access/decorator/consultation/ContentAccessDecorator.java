/*
 * Guards each page-content call of a ContentManagerImpl with the publication's read lock for the
 * content manager service, a session built from the wrapped manager, and the data-settings class
 * loader. Each public method requests the lock, initialises the session, switches the class loader
 * and delegates inside a try block. The finally block clears the session only if this call
 * initialised it, restores the previous class loader and releases the lock. The lock, session and
 * class-loader helpers are inherited, and the base class reaches the wrapped manager through
 * getDecoratedManager.
 */
package com.briviza.ics.basicservices.access.decorator.consultation;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.consultation.Content;
import com.briviza.ics.basicservices.interfaces.data.consultation.PageContentAvailability;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ContentManager;
import com.briviza.ics.basicservices.manager.consultation.ConsultationManager;
import com.briviza.ics.basicservices.manager.consultation.ContentManagerImpl;
import com.briviza.ics.concurrent.LockManager;

import java.io.InputStream;

/**
 * The class is final, so no subclass can override the guarded delegations.
 */
public final class ContentAccessDecorator extends ConsultationAccessDecorator implements ContentManager {
	/**
	 * Typed as the concrete ContentManagerImpl. Its publication identifier drives the locking, and
	 * its user session feeds initSession.
	 */
	private final ContentManagerImpl contentManager;

	public ContentAccessDecorator(ContentManagerImpl contentManager) {
		this.contentManager = contentManager;
	}

	/**
	 * Forwards the qualifier and the progress listener unchanged, and holds the read lock for the
	 * whole delegated extraction.
	 */
	@Override
	public final Content extractNextPageContent(DocumentViewQualifier docViewQualif, ProcessActionListener listener)
	throws QualifierException, ContentException, StylesheetException, XQueryException, PublicationException,
	SettingsException, CanceledActionException, ConcurrentAccessException, DocumentException {
		// The lock is requested outside the try block, so release only happens after a request
		// that returned normally.
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
				LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		// This is true only when this call stored the user session, and it decides whether the
		// finally block clears it.
		boolean sessionIniter = initSession();
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.contentManager.extractNextPageContent(docViewQualif, listener);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			// Restored before the lock is released, so this thread is back on its previous class
			// loader before it gives up the lock.
			resetClassLoader(curClassLoader);
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		}
	}

	/**
	 * The page number is passed through as given, with no range check in this layer.
	 */
	@Override
	public Content extractPageContent(DocumentViewQualifier docViewQualif, int pageNumberToExtract, ProcessActionListener listener)
	throws QualifierException, ContentException, StylesheetException, PublicationException, XQueryException,
	SettingsException, CanceledActionException, ConcurrentAccessException, DocumentException {
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
				LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		boolean sessionIniter = initSession();
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.contentManager.extractPageContent(docViewQualif, pageNumberToExtract, listener);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			resetClassLoader(curClassLoader);
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		}
	}

	/**
	 * Unlike the other extraction calls, this one takes no listener and declares no
	 * CanceledActionException, but it keeps the same lock and session sequence.
	 */
	@Override
	public final Content extractPreviousPageContent(DocumentViewQualifier docViewQualif)
	throws QualifierException, ContentException, StylesheetException, XQueryException, PublicationException,
	SettingsException, ConcurrentAccessException, DocumentException {
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
				LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		boolean sessionIniter = initSession();
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.contentManager.extractPreviousPageContent(docViewQualif);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			resetClassLoader(curClassLoader);
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		}
	}

	/**
	 * The stream is returned after the finally block has cleared the session, restored the class
	 * loader and released the read lock, so it is consumed outside the lock.
	 */
	@Override
	public InputStream extractStreamedContent(DocumentViewQualifier docViewQualif) throws QualifierException, SettingsException, StylesheetException, ContentException, PublicationException, ConcurrentAccessException {
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
				LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		boolean sessionIniter = initSession();
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.contentManager.extractStreamedContent(docViewQualif);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			resetClassLoader(curClassLoader);
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		}
	}

	/**
	 * Although it only queries availability, it still takes the read lock, session and class
	 * loader like the extraction calls.
	 */
	@Override
	public final PageContentAvailability isPageContentAvailable(DocumentViewQualifier docViewQualif) throws QualifierException, PublicationException, ConcurrentAccessException, SettingsException {
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
				LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		boolean sessionIniter = initSession();
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.contentManager.isPageContentAvailable(docViewQualif);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			resetClassLoader(curClassLoader);
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.CONTENT_MANAGER, LockManager.LockMode.READ);
		}
	}

	/**
	 * Lets the base class read the user session and publication identifier for initSession from
	 * the wrapped manager.
	 */
	@Override
	protected ConsultationManager getDecoratedManager() {
		return this.contentManager;
	}

	@Override
	protected PublicationIdentifier getPublicationIdentifier() {
		// Read fresh from the wrapped manager, both when the lock is requested and when it is
		// released.
		return this.contentManager.getPublicationIdentifier();
	}
}
