/*
 * Wraps an AbstractBlobManager so that each blob consultation call runs under the publication's
 * read lock for the blob manager service, with a session and the data-settings class loader in
 * place. Each public method keeps the same order: request the read lock, initialise the session
 * from the wrapped manager, switch the class loader, then delegate inside a try block. The finally
 * block clears the session only if this call set it, restores the previous class loader and
 * releases the lock last. The lock, session and class-loader helpers are inherited, and the base
 * class reaches the wrapped manager through getDecoratedManager.
 */
package com.briviza.ics.basicservices.access.decorator.consultation;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.consultation.Blob;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobInformation;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.BlobManager;
import com.briviza.ics.basicservices.manager.consultation.AbstractBlobManager;
import com.briviza.ics.basicservices.manager.consultation.ConsultationManager;
import com.briviza.ics.concurrent.LockManager;

import java.io.InputStream;
import java.util.List;

public final class BlobAccessDecorator extends ConsultationAccessDecorator implements BlobManager {

	/**
	 * The wrapped manager. Every call is forwarded to it, and it also supplies the publication
	 * identifier used for locking and the user session that initSession reads.
	 */
	private final AbstractBlobManager blobManager;

	/**
	 * Constructeur
	 * @param blobMgr
	 */
	public BlobAccessDecorator(AbstractBlobManager blobMgr) {
		// There is no null check here, so a null manager fails on the first call, when
		// getPublicationIdentifier dereferences it before any lock is taken.
		this.blobManager = blobMgr;
	}

	@Override
	public final Blob getBlob(BlobIdentifier blobId, UserEnvironment userEnv, List<Restriction> pubRestrictions)
	throws IdentifierException, PublicationException, BlobException, SettingsException, ApplicabilityException,
	ConcurrentAccessException, StorageException {
		// The read lock is requested before the try block, so the releasing finally block only
		// runs once the request has returned normally; a request that throws leaves nothing to
		// release.
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
				LockManager.ICSServices.BLOB_MANAGER, LockManager.LockMode.READ);
		// initSession stores the publication identifier and the wrapped manager's user session,
		// and returns true only when this call stored that user session; only then does the
		// finally block clear the session.
		boolean sessionIniter = initSession();
		// This stays null if the class-loader switch throws, and that null is what reaches
		// resetClassLoader in the finally block.
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.blobManager.getBlob(blobId, userEnv, pubRestrictions);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			// The lock is released after the session and class loader are restored, so the
			// publication stays read-locked until all cleanup for this call has run.
			resetClassLoader(curClassLoader);
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.BLOB_MANAGER, LockManager.LockMode.READ);
		}
	}

	/**
	 * The guard sequence is the same as in getBlob. The finally block has already released the
	 * read lock and reset the class loader before the stream reaches the caller, so the caller
	 * reads it outside both.
	 */
	@Override
	public InputStream getBlobFOContent(BlobIdentifier blobId, StylesheetProperties properties, PropertiesResolver resolver,
			UserEnvironment userEnv) throws IdentifierException, PublicationException, BlobException, StylesheetException, SettingsException, ConcurrentAccessException, StorageException {
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
				LockManager.ICSServices.BLOB_MANAGER, LockManager.LockMode.READ);
		boolean sessionIniter = initSession();
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.blobManager.getBlobFOContent(blobId, properties, resolver, userEnv);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			resetClassLoader(curClassLoader);
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.BLOB_MANAGER, LockManager.LockMode.READ);
		}
	}
	
	@Override
	public BlobInformation getBlobInformation(BlobIdentifier blobId, UserEnvironment userEnv, List<Restriction> pubRestrictions)
			throws IdentifierException, PublicationException, BlobException, SettingsException, ApplicabilityException,
			ConcurrentAccessException, StorageException {
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
				LockManager.ICSServices.BLOB_MANAGER, LockManager.LockMode.READ);
		boolean sessionIniter = initSession();
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.blobManager.getBlobInformation(blobId, userEnv, pubRestrictions);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			resetClassLoader(curClassLoader);
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.BLOB_MANAGER, LockManager.LockMode.READ);
		}
	}

	/**
	 * Only the blob identifier is forwarded, under the same read lock, session and class-loader
	 * sequence as the other calls.
	 */
	@Override
	public String getXPathForAttachedBlob(BlobIdentifier blobId) throws ConcurrentAccessException, PublicationException, SettingsException, BlobException, StorageException {
		requestAccess(this.getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN,
				LockManager.ICSServices.BLOB_MANAGER, LockManager.LockMode.READ);
		boolean sessionIniter = initSession();
		ClassLoader curClassLoader =  null;
		try{
			curClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(
					this.getPublicationIdentifier());
			return this.blobManager.getXPathForAttachedBlob(blobId);
		} finally {
			if (sessionIniter) {
				clearSession();
			}
			resetClassLoader(curClassLoader);
			releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.BLOB_MANAGER, LockManager.LockMode.READ);
		}
	}

	/**
	 * Gives the base class the wrapped manager, from which initSession reads the user session and
	 * the publication identifier.
	 */
	@Override
	protected ConsultationManager getDecoratedManager() {
		return this.blobManager;
	}

	/**
	 * The identifier is read from the wrapped manager on each call, and both the lock request and
	 * the lock release call this again.
	 */
	@Override
	protected PublicationIdentifier getPublicationIdentifier() {
		return this.blobManager.getPublicationIdentifier();
	}
}
