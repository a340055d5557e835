/*
 * Wraps a DocumentViewManagerImpl so that creating a document view qualifier runs under the
 * publication's read lock for the document view service, with a session and the data-settings
 * class loader set for the call. Closing a qualifier is forwarded directly, outside that sequence.
 * In the finally block the session is cleared if this call set it, the class loader is restored
 * and the lock is released last.
 */
package com.briviza.ics.basicservices.access.decorator.consultation;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.AdditionalStream;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.DocumentViewManager;
import com.briviza.ics.basicservices.manager.consultation.ConsultationManager;
import com.briviza.ics.basicservices.manager.consultation.DocumentViewManagerImpl;
import com.briviza.ics.concurrent.LockManager;

import java.util.List;

public final class DocumentViewAccessDecorator extends ConsultationAccessDecorator implements DocumentViewManager {

	/**
	 * The wrapped manager, which supplies the publication identifier for locking and the user
	 * session for initSession.
	 */
	private final DocumentViewManagerImpl documentViewMgr;

	/**
	 * Constructeur
	 * @param documentViewMgr
	 */
	public DocumentViewAccessDecorator(DocumentViewManagerImpl documentViewMgr){
		this.documentViewMgr = documentViewMgr;
	}

	/**
	 * Goes straight to the wrapped manager, so it also skips the class-loader switch and declares
	 * no ConcurrentAccessException.
	 */
	@Override
	public final void closeDocumentViewQualifier(DocumentViewQualifier docViewId) throws QualifierException, ContentException{
		//Ni verrou ni session pour close
		this.documentViewMgr.closeDocumentViewQualifier(docViewId);
	}

	/**
	 * All nine arguments are forwarded unchanged and in the same order. The returned qualifier is
	 * the type that closeDocumentViewQualifier and the content extraction calls take.
	 */
	@Override
	public DocumentViewQualifier createDocumentViewQualifier(XQuery queryDrivingTheDocument, XQuery queryDrivingTheAdditionalInformation, StylesheetProperties stylesheetProperties,
			UserEnvironment userEnv, ConsultationProperties consultationProperties, FormQualifier formQualifier,
			List<Restriction> pubRestrictions, PropertiesResolver propertiesResolver,
			AdditionalStream additionalStreamsStylesheet) throws QualifierException, SettingsException,
			DocumentException, PublicationException, SystemException, XQueryException, StorageException,
			ConcurrentAccessException {
		// Requested before the try block, so the release in finally only runs once this request
		// has succeeded.
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
	    		LockManager.ICSServices.DOCUMENT_VIEW_MANAGER, LockManager.LockMode.READ);
		// The session is cleared afterwards only when this call stored the user session.
		boolean sessionIniter = initSession();
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.documentViewMgr.createDocumentViewQualifier(queryDrivingTheDocument, queryDrivingTheAdditionalInformation, stylesheetProperties,
					userEnv, consultationProperties, formQualifier, pubRestrictions,
					propertiesResolver, additionalStreamsStylesheet);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			resetClassLoader(curClassLoader);
			// The lock is released after the session and class loader are restored.
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.DOCUMENT_VIEW_MANAGER,
					LockManager.LockMode.READ);
		}


	}

	@Override
	protected ConsultationManager getDecoratedManager() {
		// Lets the base class reach the wrapped manager's user session and publication identifier
		// for initSession.
		return this.documentViewMgr;
	}

	@Override
	protected PublicationIdentifier getPublicationIdentifier() {
		return this.documentViewMgr.getPublicationIdentifier();
	}
}
