/*
 * Wraps a MarkManagerImpl so that bookmark and annotation calls go through the consultation access
 * rules of the parent decorator. Each method requests a READ lock on one of two lock services.
 * Adding, removing and updating marks use MARK_MANAGER_ADD_REMOVE_UPDATE, while the reading calls
 * use MARK_MANAGER_GET_MARKS. Every method then starts a session, installs the publication's
 * data-settings class loader and delegates. A finally block clears the session it started,
 * restores the class loader and releases the same lock. All methods require the publication to be
 * open, except removeMarksBase, which passes no required state.
 */
package com.briviza.ics.basicservices.access.decorator.consultation;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkPath;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.MarkManager;
import com.briviza.ics.basicservices.manager.consultation.ConsultationManager;
import com.briviza.ics.basicservices.manager.consultation.MarkManagerImpl;
import com.briviza.ics.concurrent.LockManager;

import java.io.InputStream;
import java.util.List;

/**
 * Final, so no subclass can bypass the lock and session handling around each MarkManager method.
 */
public final class MarkAccessDecorator extends ConsultationAccessDecorator implements MarkManager {
	/**
	 * The wrapped manager receives each call and also supplies the publication identifier used to
	 * request and release locks.
	 */
	private final MarkManagerImpl markManager;

	/**
	 * The wrapped manager is stored as given. The parent constructor runs first, with no
	 * arguments.
	 */
	public MarkAccessDecorator(MarkManagerImpl markManager) {
		super();
		this.markManager = markManager;
	}

	/**
	 * Although it adds data, this call requests the ADD_REMOVE_UPDATE service in READ mode, the
	 * same mode used by the reading calls.
	 */
	@Override
	public MarkIdentifier addAnnotation(String contextNode, String markText, MarkAnchor markAnchor, String authorId, Restriction restriction, ConsultationContextIdentifier contextIdentifier,
			Link link) throws MarkException, PublicationException, SettingsException, ConcurrentAccessException, StorageException {

		// The request comes before the try block. If access is refused, the method throws before
		// any session, class loader or lock needs undoing.
		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		// True only when this call started the session, so the finally block clears only a session
		// it began.
		boolean shouldClearSession = initSession();
		// Held as null until the swap succeeds. If
		// setDataSettingsClassLoaderReturnBasicClassLoader throws, resetClassLoader receives null.
		ClassLoader basicClassLoader = null;

		try {

			// Remembers the current class loader and installs the one tied to this publication's
			// data settings for the duration of the delegate call.
			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			MarkIdentifier markIdentifier = this.markManager.addAnnotation(contextNode, markText, markAnchor, authorId, restriction, contextIdentifier, link);

			return markIdentifier;

		} finally {

			// Cleanup order is session, then class loader, then lock. The lock stays held until
			// the state changed in the try block has been restored.
			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			// Service and mode match the request above. Changing one without the other would leave
			// that lock held.
			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		}
	}

	/**
	 * Same sequence as addAnnotation, under the ADD_REMOVE_UPDATE service. The identifier returned
	 * is the one from the delegate.
	 */
	@Override
	public MarkIdentifier addBookmark(String contextNode, MarkAnchor markAnchor, String authorId, Restriction restriction, ConsultationContextIdentifier contextIdentifier, Link link)
			throws MarkException, PublicationException, SettingsException, ConcurrentAccessException, StorageException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			MarkIdentifier markIdentifier = this.markManager.addBookmark(contextNode, markAnchor, authorId, restriction, contextIdentifier, link);

			return markIdentifier;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		}
	}

	/**
	 * Filtering by restrictions, type, period and contexts is left to the wrapped manager. This
	 * layer only takes the GET_MARKS read lock around it.
	 */
	@Override
	public List<Mark> getAccessibleMarks(List<Restriction> restrictions, Mark.MarkType markType, Period period, List<ConsultationContextIdentifier> contextIdentifiers)
			throws PublicationException, SettingsException, ConcurrentAccessException, MarkException, StorageException {

		// Reading calls use the GET_MARKS service rather than ADD_REMOVE_UPDATE, so the two groups
		// of calls are locked under separate names.
		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			List<Mark> marks = this.markManager.getAccessibleMarks(restrictions, markType, period, contextIdentifiers);

			return marks;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		}
	}

	/**
	 * Delegates with the restrictions alone and returns the delegate's list unchanged.
	 */
	@Override
	public List<Mark> getAllAccessibleMarks(List<Restriction> restrictions) throws PublicationException, ConcurrentAccessException, SettingsException, StorageException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			List<Mark> marks = this.markManager.getAllAccessibleMarks(restrictions);

			return marks;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		}
	}

	/**
	 * Same GET_MARKS sequence. Any MarkException from the delegate propagates only after the
	 * cleanup has run.
	 */
	@Override
	public List<Mark> getAllCorruptedMarks(List<Restriction> restrictions) throws PublicationException, ConcurrentAccessException, SettingsException, StorageException, MarkException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			List<Mark> marks = this.markManager.getAllCorruptedMarks(restrictions);

			return marks;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		}
	}

	/**
	 * Returns the context identifiers that the wrapped manager reports for one mark identifier.
	 */
	@Override
	public List<ConsultationContextIdentifier> getConsultationContextIdentifiers(MarkIdentifier markIdentifier)
			throws MarkException, ConcurrentAccessException, PublicationException, IdentifierException, SettingsException, StorageException {
		// Same GET_MARKS read lock and open-state check as the other reading calls.
		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			List<ConsultationContextIdentifier> consultationContextIdentifiers = markManager.getConsultationContextIdentifiers(markIdentifier);

			return consultationContextIdentifiers;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		}
	}

	/**
	 * Restrictions are passed to the delegate together with the identifier. The mark is returned
	 * as the delegate produced it.
	 */
	@Override
	public Mark getMark(MarkIdentifier markIdentifier, List<Restriction> restrictions) throws IdentifierException, PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			Mark mark = this.markManager.getMark(markIdentifier, restrictions);

			return mark;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		}
	}

	/**
	 * Same GET_MARKS sequence around the delegate's path lookup.
	 */
	@Override
	public MarkPath getMarkPath(MarkIdentifier markIdentifier, List<Restriction> restrictions) throws MarkException, ConcurrentAccessException, PublicationException, IdentifierException, SettingsException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			MarkPath markPath = this.markManager.getMarkPath(markIdentifier, restrictions);

			return markPath;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		}
	}

	/**
	 * The result is a stream, and the finally block releases the session, class loader and lock as
	 * the method returns. The caller therefore reads the stream after all three have been
	 * released.
	 */
	@Override
	public InputStream getMarksFOContent(List<MarkIdentifier> markIdentifiers, List<Restriction> restrictions, UserEnvironment userEnvironment, ProcessActionListener processActionListener)
			throws IdentifierException, PublicationException, MarkException, ConcurrentAccessException, CanceledActionException, StorageException, SettingsException {

		// Read lock under GET_MARKS, with the publication required to be open.
		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			// The listener is passed through to the delegate. A CanceledActionException leaves
			// through the same finally block as a normal return.
			InputStream marksFOContentInputStream = this.markManager.getMarksFOContent(markIdentifiers, restrictions, userEnvironment, processActionListener);

			return marksFOContentInputStream;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);

		}
	}

	/**
	 * Removal runs under the ADD_REMOVE_UPDATE service and returns nothing.
	 */
	@Override
	public void removeMarks(List<MarkIdentifier> markIdentifiers, List<Restriction> restrictions) throws IdentifierException, PublicationException, MarkException, ConcurrentAccessException, SettingsException {

		// The request uses the same READ mode as every other call in this decorator.
		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			this.markManager.removeMarks(markIdentifiers, restrictions);

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		}
	}

	/**
	 * Still subject to the mustBeValid check, and still uses the ADD_REMOVE_UPDATE lock and the
	 * data-settings class loader.
	 */
	@Override
	public void removeMarksBase() throws PublicationException, MarkException, ConcurrentAccessException, SettingsException {

		// no publication state is required to remove the marks base
		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), null, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			this.markManager.removeMarksBase();

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		}
	}

	/**
	 * All the new values go to the delegate unchanged, under the ADD_REMOVE_UPDATE read lock.
	 */
	@Override
	public void updateMarkInformations(MarkIdentifier markIdentifier, String updateNode, List<Restriction> newRestrictions, String newComment, String newAuthorId, Restriction newRestriction, MarkAnchor newMarkAnchor, ConsultationContextIdentifier newConsultationContextIdentifier, String newURI)
			throws MarkException, PublicationException, IdentifierException, SettingsException, ConcurrentAccessException, StorageException {

		// Requires the publication to be open, unlike removeMarksBase.
		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			this.markManager.updateMarkInformations(markIdentifier, updateNode, newRestrictions, newComment, newAuthorId, newRestriction, newMarkAnchor, newConsultationContextIdentifier, newURI);

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE, LockManager.LockMode.READ);

		}
	}

	/**
	 * Read on each requestAccess and releaseAccess call, so both calls resolve to the wrapped
	 * manager's publication.
	 */
	@Override
	protected PublicationIdentifier getPublicationIdentifier() {

		return this.markManager.getPublicationIdentifier();

	}

	/**
	 * Exposes the wrapped manager to the parent decorator as its ConsultationManager.
	 */
	@Override
	protected ConsultationManager getDecoratedManager() {

		return this.markManager;

	}

}
