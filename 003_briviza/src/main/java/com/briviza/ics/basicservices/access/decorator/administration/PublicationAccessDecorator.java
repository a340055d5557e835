/*
 * Wraps a PublicationManager so that most publication administration calls pass an access check
 * before reaching it. Most methods follow one order. First they call requestAccess with the
 * accepted statuses, the required open or closed state, an ICSServices constant and a READ or
 * WRITE mode. Next they store the user session and publication id and often swap in the
 * data-settings class loader. Then they delegate, and a finally undoes those steps and releases
 * the same service and mode. Opening and closing also check and change a lock held per server
 * identifier on READ_WRITE publications, and lock failures are logged and thrown as
 * PublicationLockException with a message and solution from MessageFactory.
 */
package com.briviza.ics.basicservices.access.decorator.administration;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.PrintBasketColumn;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.QueryResult;
import com.briviza.ics.basicservices.interfaces.data.administration.TargetInformation;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.data.consultation.ConsultationContext;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.OperationIncompleteException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationLockException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.exception.XPathException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.concurrent.LockManager.ICSServices;
import com.briviza.ics.concurrent.LockManager.LockMode;
import com.briviza.ics.update.utils.PublicationLockFilesUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.publicationlock.CorruptedLockException;
import com.briviza.ics.util.publicationlock.LockManager;
import com.briviza.ics.util.publicationlock.LockedPublicationException;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Inherits the guard helpers (requestAccess, releaseAccess, session storage, class-loader swap and
 * reset) from AdministrationAccessDecorator and implements PublicationManager by forwarding each
 * call to the wrapped manager once its guard is in place. Since the class is final, its protected
 * lock helpers are reachable only from this class and from classes in its own package.
 */
public final class PublicationAccessDecorator extends
	AdministrationAccessDecorator implements PublicationManager {

	/**
	 * Used only for lock-related failures: corrupted or held locks in opening, closing, unlocking
	 * and locker lookup.
	 */
	private static Logger logger = Logger
			.getLogger(PublicationAccessDecorator.class);

	/**
	 * The manager that does the real work; getSession casts it to PublicationManagerImpl, so any
	 * method that needs the session requires that implementation or a subclass.
	 */
	private final PublicationManager publicationManager;
	/**
	 * Server-level publication lock manager obtained once at construction; it is a different type
	 * from the per-publication com.briviza.ics.concurrent.LockManager that cleanPublication and
	 * unregisterPublication take from PublicationImpl.
	 */
	private final LockManager lockManager;

	/**
	 * Stores the delegate with no null check, so a null manager only fails when a method first
	 * uses it.
	 */
	public PublicationAccessDecorator(PublicationManager pPublicationManager) {
		this.publicationManager = pPublicationManager;
		this.lockManager = LockManager.getLockManager();
	}

	/**
	 * Listener registration takes no access, session or class loader and goes straight to the
	 * delegate.
	 */
	@Override
	public final void addPublicationListener(PublicationStatusListener listener) {
		this.publicationManager.addPublicationListener(listener);
	}

	/**
	 * Cleans a closed publication under a WRITE lock after checkPublicationRW. Both checks run
	 * before the try, so if either throws, the finally and its release never run for access that
	 * was not granted.
	 */
	public PublicationIdentifier cleanPublication(
			PublicationIdentifier pPublicationIdentifier)
			throws PublicationException, SystemException, DocumentException,
			SettingsException, BlobException, ConcurrentAccessException,
			MarkException, StorageException {

		checkPublicationRW(pPublicationIdentifier);

		// Looked up before access is requested because the finally needs this object twice: to
		// zero its fragmentation rates and to reach its own lock manager.
		PublicationImpl lPublication = ServiceFactoryImpl
				.getInstance().getPublication(pPublicationIdentifier);

		// Access is released through this per-publication lock manager directly, not through
		// super.releaseAccess; it must be given the same service and mode as requestAccess below.
		com.briviza.ics.concurrent.LockManager lPublicationLockManager = lPublication.getLockManager();

		// Only INVALID and CORRUPTED are passed as accepted statuses, together with the IS_CLOSED
		// state.
		Set<PublicationStatus> lAccepted = EnumSet
				.noneOf(PublicationStatus.class);

		lAccepted.add(PublicationStatus.INVALID);
		lAccepted.add(PublicationStatus.CORRUPTED);

		super.requestAccess(pPublicationIdentifier, lAccepted,
				PublicationImpl.State.IS_CLOSED,
				ICSServices.CLEAN_PUBLICATION, LockMode.WRITE);

		// The flag says whether this call created the session; the finally clears the session only
		// in that case, so a session that was already in place is not cleared.
		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			// Returns the loader that resetClassLoader restores later; if this call throws, the
			// variable stays null and resetClassLoader receives null.
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pPublicationIdentifier);

			return this.publicationManager
					.cleanPublication(pPublicationIdentifier);

		} finally {

			// Reset the fragmentation rates even if the cleaning failed
			lPublication.setBlobBaseFragmentationRate(0);
			lPublication.setStructuralBaseFragmentationRate(0);

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			// Uses CLEAN_PUBLICATION with WRITE to match the request above; it runs after the
			// session and class loader have been reset.
			lPublicationLockManager.releaseAccess(
					ICSServices.CLEAN_PUBLICATION, LockMode.WRITE);
		}
	}

	/**
	 * Closes an open publication under a WRITE lock, with an empty accepted-status set instead of
	 * mustBeValid(). For a READ_WRITE publication, pServerId must hold the server lock before the
	 * delegate closes it, and the lock is given back after a successful close. For any other
	 * access value both steps are skipped.
	 */
	@Override
	public void closePublication(PublicationIdentifier pIdentifier,
			ServerIdentifier pServerId) throws PublicationException,
			ConcurrentAccessException, SettingsException,
			PublicationLockException, StorageException {

		super.requestAccess(pIdentifier, Collections.<PublicationStatus> emptySet(),
				PublicationImpl.State.IS_OPEN,
				ICSServices.CLOSE_PUBLICATION,
				LockMode.WRITE);

		// Here the publication id is stored before the user session, the reverse of most other
		// methods.
		super.storePublicationIdInSession(pIdentifier);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pIdentifier);

			// Starts true so that a publication whose access is not READ_WRITE skips the ownership
			// check. Example: a READ_WRITE publication for which hasLockedPublication returns
			// false sets this to false, and ALREADY_LOCKED is thrown before the delegate is
			// called.
			boolean lLockedByMe = true;

			PublicationImpl lPublication = ServiceFactoryImpl
					.getInstance().getPublication(pIdentifier);

			if (PublicationAccess.READ_WRITE.equals(lPublication.getAccess())) {
				try {
					lLockedByMe = this.lockManager.hasLockedPublication(
							pIdentifier, pServerId);
				} catch (CorruptedLockException lExc) {
					// A corrupted lock stops the close; the CorruptedLockException is logged but
					// is not attached as the cause of the thrown PublicationLockException.
					logger.error(new LogMessage(ICSLogEventConstants.LOG_11,
							ICSMessageInfoRetriever.getInstance(), (Object[]) null), lExc);
					Message lMessage = new Message(MessageFactory.getInstance()
							.getErrorMessage(8),
							MessageFactory.getInstance().getErrorSolution(8));
					throw new PublicationLockException(
							PublicationLockException.Error.CORRUPTED_LOCK,
							lMessage);
				}
			}

			// Reached with false only for READ_WRITE publications whose lock is held by another
			// server identifier, per hasLockedPublication.
			if (!lLockedByMe) {
				logger
						.error(new LogMessage(ICSLogEventConstants.LOG_12,ICSMessageInfoRetriever.getInstance(), (Object[]) null));
				Message lMessage = new Message(MessageFactory.getInstance()
						.getErrorMessage(9),
						MessageFactory.getInstance().getErrorSolution(9));
				throw new PublicationLockException(
						PublicationLockException.Error.ALREADY_LOCKED, lMessage);
			}

			// The close runs before the unlock, so a failed close leaves the server lock in place.
			this.publicationManager.closePublication(pIdentifier, pServerId);

			if (PublicationAccess.READ_WRITE.equals(lPublication.getAccess())) {
				// unlockPublication can still throw PublicationLockException after the delegate
				// has already closed the publication.
				this.unlockPublication(pIdentifier, pServerId);
			}
		} catch (ConcurrentAccessException lCcaExc) {
			// A ConcurrentAccessException from any step in the try is rewrapped with the
			// PUBLICATION_CLOSURE error, keeping its message and the original as cause; other
			// exceptions pass through unchanged.
			throw new ConcurrentAccessException(
					ConcurrentAccessException.Error.PUBLICATION_CLOSURE, lCcaExc.getErrorMessage(), lCcaExc);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}
			super.resetClassLoader(lTmpPublicationClassLoader);
			// Released last, after session and class loader are restored, whether the close
			// succeeded or not.
			super.releaseAccess(pIdentifier, ICSServices.CLOSE_PUBLICATION, LockMode.WRITE);
		}
	}

	/**
	 * A read on an open publication with the statuses from mustBeValid(), under READ; no class
	 * loader is swapped, only the session and publication id are set.
	 */
	public Node convertNodeIdentifierToNode(
			PublicationIdentifier pPublicationIdentifier,
			NodeIdentifier pNodeIdentifier) throws PublicationException,
			StorageException, ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.CONVERT_NODE_ID_TO_NODE, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		try {
			return this.publicationManager.convertNodeIdentifierToNode(
					pPublicationIdentifier, pNodeIdentifier);
		} finally {
			if (lSessionCreated) {
				super.clearSession();
			}
			super.releaseAccess(
					pPublicationIdentifier,
					ICSServices.CONVERT_NODE_ID_TO_NODE,
					LockMode.READ);
		}
	}

	/**
	 * Same READ guard as other lookups, with the data-settings class loader in place for the whole
	 * delegate call, which receives the XQuery and listener unchanged.
	 */
	public NodeIdentifier convertPathToNodeIdentifier(
			PublicationIdentifier pPublicationIdentifier, XQuery pSearchString,
			ProcessActionListener pListener) throws XQueryException,
			PublicationException, CanceledActionException,
			ConcurrentAccessException, SettingsException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.CONVERT_PATH_TO_NODE_ID, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pPublicationIdentifier);

			return this.publicationManager.convertPathToNodeIdentifier(
					pPublicationIdentifier, pSearchString, pListener);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.CONVERT_PATH_TO_NODE_ID,
					LockMode.READ);
		}
	}

	/**
	 * Guarded as CREATE_APPLICABILITY_CONDITION in READ mode; the finally must release that same
	 * service and mode.
	 */
	public ApplicabilityCondition createApplicabilityConditionInstance(
			PublicationIdentifier pPublicationIdentifier)
			throws PublicationException, ApplicabilityException,
			ConcurrentAccessException, SettingsException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.CREATE_APPLICABILITY_CONDITION,
				LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pPublicationIdentifier);

			return this.publicationManager
					.createApplicabilityConditionInstance(pPublicationIdentifier);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super
					.releaseAccess(
							pPublicationIdentifier,
							ICSServices.CREATE_APPLICABILITY_CONDITION,
							LockMode.READ);
		}
	}

	/**
	 * Same shape as createApplicabilityConditionInstance but registered as
	 * CREATE_APPLICABILITY_ITEM.
	 */
	@Override
	public ApplicabilityItems createApplicabilityItemsInstance(
			PublicationIdentifier publicationIdentifier)
			throws ApplicabilityException, PublicationException,
			ConcurrentAccessException, SettingsException {
		super.requestAccess(publicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.CREATE_APPLICABILITY_ITEM, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(publicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

			return this.publicationManager
					.createApplicabilityItemsInstance(publicationIdentifier);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super
					.releaseAccess(
							publicationIdentifier,
							ICSServices.CREATE_APPLICABILITY_ITEM,
							LockMode.READ);
		}
	}

	/**
	 * Uses the caller's pClassLoader instead of the data-settings loader: replaceClassLoader
	 * installs it and returns the loader to restore. The delegate gets that same loader, this
	 * decorator's session and a null applicability condition.
	 */
	public QueryResult<? extends List<?>> executeQuery(Class<?> pResultClass,
			ClassLoader pClassLoader,
			PublicationIdentifier pPublicationIdentifier, XQuery pSearchString,
			boolean userSelectedApplicability,
			ProcessActionListener pListener) throws XQueryException,
			PublicationException, CanceledActionException,
			ConcurrentAccessException, SettingsException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.EXECUTE_QUERY, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {

			// Use the classloader given by the caller during the query
			lTmpPublicationClassLoader = super.replaceClassLoader(
					pPublicationIdentifier, pClassLoader);

			return this.publicationManager.executeQuery(pResultClass,
					pClassLoader, pPublicationIdentifier, pSearchString,
					userSelectedApplicability, pListener, this.getSession(),
					null);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.EXECUTE_QUERY, LockMode.READ);
		}
	}

	/**
	 * Forwards to the eight-argument overload with a null applicability condition; all guarding
	 * happens there, so this method requests no access itself.
	 */
	public QueryResult<? extends List<?>> executeQuery(Class<?> pResultClass,
			ClassLoader pClassLoader,
			PublicationIdentifier pPublicationIdentifier, XQuery pSearchString,
			boolean userSelectedApplicability, ProcessActionListener pListener,
			Session pSession) throws XQueryException, PublicationException,
			CanceledActionException, ConcurrentAccessException,
			SettingsException {
		return executeQuery(pResultClass, pClassLoader,
				pPublicationIdentifier, pSearchString,
				userSelectedApplicability, pListener, pSession, null);
	}

	/**
	 * Main query overload. When pSession is null, the decorator's own session is stored instead.
	 * The delegate receives ICSSessionManager.getSession(), read after that store, rather than
	 * pSession itself.
	 */
	public QueryResult<? extends List<?>> executeQuery(Class<?> pResultClass,
			ClassLoader pClassLoader,
			PublicationIdentifier pPublicationIdentifier, XQuery pSearchString,
			boolean userSelectedApplicability, ProcessActionListener pListener,
			Session pSession, ApplicabilityCondition parrApplicabilityCondition)
			throws XQueryException, PublicationException,
			CanceledActionException, ConcurrentAccessException,
			SettingsException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.EXECUTE_QUERY, LockMode.READ);

		boolean lSessionCreated = false;
		// Example: a caller that passes its own session has that session stored; passing null
		// gives the same result as the overload without a Session parameter.
		if (pSession != null) {
			lSessionCreated = super.storeUserSessionInSession(pSession);
		} else {
			lSessionCreated = super.storeUserSessionInSession(this
					.getSession());
		}

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {

			// Use the classloader given by the caller during the query
			lTmpPublicationClassLoader = super.replaceClassLoader(
					pPublicationIdentifier, pClassLoader);

			return this.publicationManager.executeQuery(pResultClass,
					pClassLoader, pPublicationIdentifier, pSearchString,
					userSelectedApplicability, pListener,
					ICSSessionManager.getSession(), parrApplicabilityCondition);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.EXECUTE_QUERY, LockMode.READ);
		}
	}

	/**
	 * Overload without a caller loader: it swaps in the data-settings loader but passes null as
	 * the class loader argument to the delegate, with this decorator's session and no
	 * applicability condition.
	 */
	public QueryResult<? extends List<?>> executeQuery(Class<?> pResultClass,
			PublicationIdentifier pPublicationIdentifier, XQuery pSearchString,
			boolean userSelectedApplicability, ProcessActionListener pListener)
			throws XQueryException, PublicationException,
			CanceledActionException, ConcurrentAccessException,
			SettingsException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.EXECUTE_QUERY, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pPublicationIdentifier);

			return this.publicationManager.executeQuery(pResultClass, null,
					pPublicationIdentifier, pSearchString,
					userSelectedApplicability, pListener, this.getSession(),
					null);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.EXECUTE_QUERY, LockMode.READ);
		}
	}

	/**
	 * Registered under EXECUTE_QUERY rather than a service of its own, like the other referential
	 * overload and getCompiledQuery, and guarded the same way as the XQuery overloads.
	 */
	public List<?> executeQueryFromReferential(
			PublicationIdentifier pPublicationIdentifier,
			String documentPathList, List<String> pOptionalNodeIdentifiers,
			ProcessActionListener pListener) throws PublicationException,
			SettingsException, CanceledActionException,
			ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.EXECUTE_QUERY, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pPublicationIdentifier);

			return this.publicationManager.executeQueryFromReferential(
					pPublicationIdentifier, documentPathList,
					pOptionalNodeIdentifiers, pListener);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.EXECUTE_QUERY, LockMode.READ);
		}

	}

	/**
	 * Key-map variant; same guard and class-loader swap as the path-list overload, differing only
	 * in the arguments forwarded.
	 */
	public List<?> executeQueryFromReferential(
			PublicationIdentifier pPublicationIdentifier,
			String pCompositeKeyNames, Map<String, String> pKeyValueMap,
			NodeIdentifier pOptionalNodeIdentifier,
			ProcessActionListener pListener) throws PublicationException,
			SettingsException, CanceledActionException,
			ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.EXECUTE_QUERY, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pPublicationIdentifier);

			return this.publicationManager.executeQueryFromReferential(
					pPublicationIdentifier, pCompositeKeyNames, pKeyValueMap,
					pOptionalNodeIdentifier, pListener);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.EXECUTE_QUERY, LockMode.READ);
		}
	}

	/**
	 * The returned stream outlives the guard: by the time the caller reads it, the finally has
	 * already reset the session and class loader and released the READ access.
	 */
	public InputStream extractRawData(
			PublicationIdentifier pPublicationIdentifier,
			String pDocumentName, XQuery pSearchString,
			ProcessActionListener pListener) throws PublicationException,
			DocumentException, XQueryException, CanceledActionException,
			ConcurrentAccessException, StorageException, SettingsException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.EXTRACT_RAW_DATA, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pPublicationIdentifier);

			return this.publicationManager.extractRawData(
					pPublicationIdentifier, pDocumentName, pSearchString,
					pListener);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.EXTRACT_RAW_DATA, LockMode.READ);
		}
	}

	/**
	 * Also guarded as EXECUTE_QUERY in READ mode, with the data-settings loader in place while the
	 * delegate compiles pSearchString.
	 */
	public String getCompiledQuery(
			PublicationIdentifier pPublicationIdentifier, XQuery pSearchString)
			throws XQueryException, PublicationException,
			ConcurrentAccessException, SettingsException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.EXECUTE_QUERY, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pPublicationIdentifier);

			return this.publicationManager.getCompiledQuery(
					pPublicationIdentifier, pSearchString);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.EXECUTE_QUERY, LockMode.READ);
		}

	}

	/**
	 * Only the READ access guard wraps this delegate call; no session, publication id or class
	 * loader is set.
	 */
	public List<ConsultationContextIdentifier> getConsultationContextIdentifiersReferencingDocument(
			PublicationIdentifier pPublicationIdentifier, String pDocumentName)
			throws PublicationException, SettingsException, StorageException,
			ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_CONSULTATION_CONTEXTS_FOR_DOCUMENT,
				LockMode.READ);

		try {
			return this.publicationManager
					.getConsultationContextIdentifiersReferencingDocument(
							pPublicationIdentifier, pDocumentName);
		} finally {

			super
					.releaseAccess(
							pPublicationIdentifier,
							ICSServices.GET_CONSULTATION_CONTEXTS_FOR_DOCUMENT,
							LockMode.READ);
		}

	}

	/**
	 * Like the document lookup above, only the READ guard under GET_CONSULTATION_CONTEXTS; no
	 * session or class loader.
	 */
	public List<ConsultationContext> getConsultationContexts(
			PublicationIdentifier pPublicationIdentifier)
			throws PublicationException, SettingsException,
			ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_CONSULTATION_CONTEXTS, LockMode.READ);

		try {
			return this.publicationManager
					.getConsultationContexts(pPublicationIdentifier);
		} finally {

			super
					.releaseAccess(
							pPublicationIdentifier,
							ICSServices.GET_CONSULTATION_CONTEXTS,
							LockMode.READ);
		}
	}

	/**
	 * Stores session and publication id but swaps no class loader.
	 */
	public List<String> getContainersName(
			PublicationIdentifier pPublicationIdentifier)
			throws PublicationException, SettingsException,
			ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_CONTAINERS_NAME, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		try {
			return this.publicationManager
					.getContainersName(pPublicationIdentifier);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.GET_CONTAINERS_NAME, LockMode.READ);
		}

	}

	/**
	 * Resolves the document holding pNode under GET_DOCUMENT_NAME in READ mode, with session set
	 * and no loader swap.
	 */
	public String getDocumentName(
			PublicationIdentifier pPublicationIdentifier, Node pNode)
			throws PublicationException, StorageException,
			ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_DOCUMENT_NAME, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		try {
			return this.publicationManager.getDocumentName(
					pPublicationIdentifier, pNode);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.GET_DOCUMENT_NAME, LockMode.READ);
		}

	}

	/**
	 * Lists documents in pContainerName under GET_DOCUMENTS_NAME in READ mode, with session set
	 * and no loader swap.
	 */
	public List<String> getDocumentsName(
			PublicationIdentifier pPublicationIdentifier, String pContainerName)
			throws PublicationException, StorageException,
			ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_DOCUMENTS_NAME, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		try {
			return this.publicationManager.getDocumentsName(
					pPublicationIdentifier, pContainerName);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.GET_DOCUMENTS_NAME, LockMode.READ);
		}

	}

	/**
	 * Unlike getDocumentName and getNodeIdentifierFromNode, which also take a Node, this method
	 * swaps in the data-settings loader around the delegate.
	 */
	public XPath getFullPath(PublicationIdentifier pPublicationIdentifier,
			Node pNode) throws PublicationException, SettingsException,
			XPathException, StorageException, ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_FULL_PATH, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pPublicationIdentifier);

			return this.publicationManager.getFullPath(
					pPublicationIdentifier, pNode);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.GET_FULL_PATH, LockMode.READ);
		}
	}

	/**
	 * Queries the server-level lock directly, with no access request, session or class loader. A
	 * corrupted lock is logged and reported as CORRUPTED_LOCK without the original exception as
	 * cause.
	 */
	public ServerIdentifier getLockerServerIdentifier(
			PublicationIdentifier pIdentifier, ServerIdentifier pServerId)
			throws PublicationException, PublicationLockException {

		try {
			return this.lockManager.getLockerServerIdentifier(pIdentifier,
					pServerId);
		} catch (CorruptedLockException lExc) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_11,
					ICSMessageInfoRetriever.getInstance(), (Object[]) null), lExc);
			Message lMessage = new Message(MessageFactory.getInstance()
					.getErrorMessage(10), MessageFactory.getInstance()
					.getErrorSolution(10));
			throw new PublicationLockException(
					PublicationLockException.Error.CORRUPTED_LOCK, lMessage);
		}
	}

	/**
	 * Guarded as GET_NODE_ID_FROM_NODE in READ mode, with session set and no loader swap.
	 */
	public NodeIdentifier getNodeIdentifierFromNode(
			PublicationIdentifier pPublicationIdentifier, Node pNode)
			throws PublicationException, ConcurrentAccessException {

		super.requestAccess(pPublicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_NODE_ID_FROM_NODE, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pPublicationIdentifier);

		try {
			return this.publicationManager.getNodeIdentifierFromNode(
					pPublicationIdentifier, pNode);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.releaseAccess(pPublicationIdentifier,
					ICSServices.GET_NODE_ID_FROM_NODE, LockMode.READ);
		}
	}

	/**
	 * The XQuery and both maps are passed to the delegate unchanged, under a READ guard with the
	 * session set and no loader swap.
	 */
	public List<PrintBasketColumn> getPrintBasketColumns(
			PublicationIdentifier pIdentifier, XQuery pSearchString,
			Map<String, String> pParams, Map<String, String> pCustoProperties)
			throws PublicationException, SettingsException,
			IdentifierException, ConcurrentAccessException, XQueryException {

		super.requestAccess(pIdentifier, super.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_PRINT_BASKET_COLUMNS, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this.getSession());

		super.storePublicationIdInSession(pIdentifier);

		try {
			return this.publicationManager.getPrintBasketColumns(pIdentifier,
					pSearchString, pParams, pCustoProperties);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.releaseAccess(pIdentifier, ICSServices.GET_PRINT_BASKET_COLUMNS,
					LockMode.READ);
		}
	}

	/**
	 * Uses checkPublicationOpen inside the try instead of requestAccess, so no service access is
	 * taken and nothing is released. The class loader is swapped before the try, and the finally
	 * restores it.
	 */
	public Set<String> getPublicationPropertyNames(
			PublicationIdentifier pIdentifier) throws PublicationException,
			ConcurrentAccessException, SettingsException {

		super.storePublicationIdInSession(pIdentifier);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		ClassLoader lTmpPublicationClassLoader = super
				.setDataSettingsClassLoaderReturnBasicClassLoader(pIdentifier);

		try {
			super.checkPublicationOpen(pIdentifier);

			return this.publicationManager.getPublicationPropertyNames(pIdentifier);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);
		}

	}

	/**
	 * Same shape as getPublicationPropertyNames: an open check under the swapped loader and no
	 * access request.
	 */
	public String getPublicationPropertyValue(PublicationIdentifier pIdentifier,
			String pPropName) throws PublicationException,
			ConcurrentAccessException, SettingsException {

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pIdentifier);

		ClassLoader lTmpPublicationClassLoader = super
				.setDataSettingsClassLoaderReturnBasicClassLoader(pIdentifier);

		try {
			super.checkPublicationOpen(pIdentifier);

			return this.publicationManager.getPublicationPropertyValue(pIdentifier,
					pPropName);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);
		}

	}

	/**
	 * Variant that addresses the report service by NodeIdentifier; it takes the same guard as the
	 * XQuery variant and swaps no class loader.
	 */
	public TargetInformation getTargetInformation(
			PublicationIdentifier publicationIdentifier,
			NodeIdentifier reportServicePath, ContextEnum context,
			String defaultLabel) throws PublicationException,
			SettingsException, XQueryException, ConcurrentAccessException,
			StorageException {

		super.requestAccess(publicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_TARGET_INFORMATION, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(publicationIdentifier);

		try {
			return this.publicationManager.getTargetInformation(
					publicationIdentifier, reportServicePath, context,
					defaultLabel);
		} finally {
			if (lSessionCreated) {
				super.clearSession();
			}

			super.releaseAccess(publicationIdentifier,
					ICSServices.GET_TARGET_INFORMATION, LockMode.READ);
		}
	}

	/**
	 * Forwards to the XQuery overload with a null context and a null default label; that overload
	 * takes the READ access.
	 */
	public TargetInformation getTargetInformation(
			PublicationIdentifier publicationIdentifier,
			XQuery reportServicePath) throws PublicationException,
			SettingsException, XQueryException, ConcurrentAccessException,
			StorageException {
		return this.getTargetInformation(publicationIdentifier,
				reportServicePath, null, null);
	}

	/**
	 * READ guard under GET_TARGET_INFORMATION with the session set; context and defaultLabel are
	 * forwarded as given, null included.
	 */
	public TargetInformation getTargetInformation(
			PublicationIdentifier publicationIdentifier,
			XQuery reportServicePath, ContextEnum context, String defaultLabel)
			throws PublicationException, SettingsException, XQueryException,
			ConcurrentAccessException, StorageException {

		super.requestAccess(publicationIdentifier, super
				.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_TARGET_INFORMATION, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(publicationIdentifier);

		try {
			return this.publicationManager.getTargetInformation(
					publicationIdentifier, reportServicePath, context,
					defaultLabel);
		} finally {
			if (lSessionCreated) {
				super.clearSession();
			}

			super.releaseAccess(publicationIdentifier,
					ICSServices.GET_TARGET_INFORMATION, LockMode.READ);
		}
	}

	/**
	 * Guarded as GET_TIMESTAMP in READ mode with the data-settings loader in place while the
	 * delegate reads pFileName's timestamp.
	 */
	public long getTimestamp(PublicationIdentifier pIdentifier,
			String pFileName) throws PublicationException,
			ConcurrentAccessException, SettingsException, StorageException {

		super.requestAccess(pIdentifier, super.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.GET_TIMESTAMP, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this.getSession());

		super.storePublicationIdInSession(pIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pIdentifier);

			return this.publicationManager.getTimestamp(pIdentifier, pFileName);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pIdentifier, ICSServices.GET_TIMESTAMP,
					LockMode.READ);
		}

	}

	/**
	 * A write operation on an open publication whose status is DEFINED or CORRUPTED, after
	 * checkPublicationRW; unlike cleanPublication, it releases through super.releaseAccess.
	 */
	public void initializePublication(PublicationIdentifier pIdentifier,
			ProcessActionListener pListener) throws PublicationException,
			SystemException, DocumentException, SettingsException,
			ApplicabilityException, CanceledActionException,
			ConcurrentAccessException, StylesheetException, StorageException {

		// Runs before any access is requested, so a failure here leaves nothing to release.
		checkPublicationRW(pIdentifier);

		Set<PublicationStatus> lAccepted = EnumSet
				.noneOf(PublicationStatus.class);
		lAccepted.add(PublicationStatus.DEFINED);
		lAccepted.add(PublicationStatus.CORRUPTED);

		super.requestAccess(pIdentifier, lAccepted,
				PublicationImpl.State.IS_OPEN,
				ICSServices.INITIALIZE_PUBLICATION, LockMode.WRITE);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pIdentifier);

			this.publicationManager.initializePublication(pIdentifier, pListener);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pIdentifier,
					ICSServices.INITIALIZE_PUBLICATION, LockMode.WRITE);

		}
	}

	/**
	 * Passes null for the required state where other methods pass IS_OPEN or IS_CLOSED, with
	 * statuses from mustBeValid() and a WRITE lock.
	 */
	public final void invalidatePublication(PublicationIdentifier pIdentifier)
			throws PublicationException, ConcurrentAccessException, SettingsException {

		super.requestAccess(pIdentifier, super.mustBeValid(), null,
				ICSServices.INVALIDATE, LockMode.WRITE);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pIdentifier);

			this.publicationManager.invalidatePublication(pIdentifier);

		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pIdentifier, ICSServices.INVALIDATE,
					LockMode.WRITE);
		}
	}

	/**
	 * Only the READ guard under IS_ID_ATTR_INDEXED; no session or class loader.
	 */
	public boolean isIDAttrIndexed(PublicationIdentifier pIdentifier)
			throws PublicationException, SettingsException,
			ConcurrentAccessException {

		super.requestAccess(pIdentifier, super.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.IS_ID_ATTR_INDEXED, LockMode.READ);

		try {
			return this.publicationManager.isIDAttrIndexed(pIdentifier);
		} finally {
			super.releaseAccess(pIdentifier, ICSServices.IS_ID_ATTR_INDEXED,
					LockMode.READ);
		}

	}

	/**
	 * Takes no service access at all; only the session and data-settings loader are set around the
	 * delegate.
	 */
	public boolean isInitializingPublication(PublicationIdentifier pIdentifier)
			throws PublicationException, SettingsException {

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pIdentifier);

			return this.publicationManager.isInitializingPublication(pIdentifier);

		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

		}
	}

	/**
	 * READ guard with the session set and no loader swap; the Boolean comes straight from the
	 * delegate.
	 */
	@Override
	public Boolean isPrintBasketSettingsAvailable(PublicationIdentifier pIdentifier)
			throws SettingsException, IdentifierException, PublicationException,
			ConcurrentAccessException {

		super.requestAccess(pIdentifier, super.mustBeValid(), PublicationImpl.State.IS_OPEN,
				ICSServices.IS_PRINT_BASKET_SETTINGS_AVAILABLE, LockMode.READ);

		boolean lSessionCreated = super.storeUserSessionInSession(this.getSession());

		super.storePublicationIdInSession(pIdentifier);

		try {
			return this.publicationManager.isPrintBasketSettingsAvailable(pIdentifier);
		} finally {
			if (lSessionCreated) {
				super.clearSession();
			}

			super.releaseAccess(pIdentifier,
					ICSServices.IS_PRINT_BASKET_SETTINGS_AVAILABLE, LockMode.READ);
		}
	}

	/**
	 * Opens a closed publication whose status is VALID, INVALID, DEFINED or CORRUPTED under a
	 * WRITE lock. For a READ_WRITE publication, the server lock is taken for pServerId before the
	 * delegate runs and given back if the delegate fails with one of its declared checked
	 * exceptions. lOpened records success, so the finally looks for the awaiting-switch file only
	 * after a successful open.
	 */
	public void openPublication(PublicationIdentifier pIdentifier,
			ServerIdentifier pServerId, boolean pForceOpen)
			throws PublicationException, SettingsException,
			ConcurrentAccessException, BlobException, SystemException,
			PublicationLockException, ApplicabilityException, StorageException,
			StylesheetException, BaseInconsistencyException {

		Set<PublicationStatus> lAccepted = EnumSet
				.noneOf(PublicationStatus.class);
		lAccepted.add(PublicationStatus.VALID);
		lAccepted.add(PublicationStatus.INVALID);
		lAccepted.add(PublicationStatus.DEFINED);
		lAccepted.add(PublicationStatus.CORRUPTED);

		// Captured on entry and passed to resetClassLoader in the outermost finally, so it is
		// reset even when requestAccess refuses.
		ClassLoader lOriginClassLoader = Thread.currentThread()
				.getContextClassLoader();

		try {

			// Inside the outer try but before the inner one: a refusal here skips the inner
			// finally, so no releaseAccess runs, while the class loader is still reset.
			super.requestAccess(pIdentifier, lAccepted,
					PublicationImpl.State.IS_CLOSED,
					ICSServices.OPEN_PUBLICATION, LockMode.WRITE);

			super.storePublicationIdInSession(pIdentifier);

			// Declared in the outer try, so only the finally around the lock-and-open block clears
			// it.
			boolean lSessionCreated = super.storeUserSessionInSession(this
					.getSession());

			PublicationImpl lPublication = ServiceFactoryImpl
					.getInstance().getPublication(pIdentifier);

			// Cleared when the opening failed
			boolean lOpened = true;
			try {

				// Publications whose access is not READ_WRITE skip all server-level locking and go
				// straight to the delegate.
				if (PublicationAccess.READ_WRITE.equals(lPublication
						.getAccess())) {

					boolean lAlreadyLocked;

					// Cases: with pForceOpen false and canLockPublication false, the publication
					// counts as already locked and lockPublication is not called. With pForceOpen
					// true, the check is skipped and lockPublication is called with force set. A
					// LockedPublicationException from lockPublication also counts as already
					// locked.
					if (!pForceOpen
							&& !this.lockManager.canLockPublication(
									pIdentifier, pServerId)) {
						lAlreadyLocked = true;
					} else {
						lAlreadyLocked = false;
						try {
							this.lockManager.lockPublication(pIdentifier,
									pServerId, pForceOpen);
						} catch (LockedPublicationException lLocExc) {
							lAlreadyLocked = true;
						} catch (CorruptedLockException lCorExc) {
							// A corrupted lock throws CORRUPTED_LOCK at once; lAlreadyLocked is
							// set, but the check below is never reached.
							lAlreadyLocked = true;
							lOpened = false;
							logger
									.error(new LogMessage(ICSLogEventConstants.LOG_11,
											ICSMessageInfoRetriever.getInstance(),
											(Object[]) null), lCorExc);
							Message lMessage = new Message(
									MessageFactory.getInstance()
											.getErrorMessage(11),
									MessageFactory.getInstance()
											.getErrorSolution(11));
							throw new PublicationLockException(
									PublicationLockException.Error.CORRUPTED_LOCK,
									lMessage);
						}
					}

					// Logged with the publication identifier and reported as ALREADY_LOCKED;
					// lOpened is cleared, so the finally skips the awaiting-switch check.
					if (lAlreadyLocked) {
						lOpened = false;
						logger
								.error(new LogMessage(ICSLogEventConstants.LOG_13,
										ICSMessageInfoRetriever.getInstance(),
										new Object[] {pIdentifier.getIdentifier()}));
						Message lMessage = new Message(MessageFactory.getInstance()
								.getErrorMessage(12, pIdentifier.getIdentifier()),
								MessageFactory.getInstance().getErrorSolution(12));
						throw new PublicationLockException(
								PublicationLockException.Error.ALREADY_LOCKED,
								lMessage);
					}
				}

				// Each declared checked failure of the delegate gives back the server lock through
				// safelyUnlockPublication, clears lOpened and rethrows the same exception. Because
				// safelyUnlockPublication logs lock errors instead of throwing them, the caller
				// sees the delegate's exception rather than an unlock failure.
				try {
					this.publicationManager.openPublication(pIdentifier,
							pServerId, pForceOpen);
				} catch (PublicationException lPubEx) {
					this.safelyUnlockPublication(lPublication, pServerId);
					lOpened = false;
					throw lPubEx;
				} catch (SettingsException lSetEx) {
					this.safelyUnlockPublication(lPublication, pServerId);
					lOpened = false;
					throw lSetEx;
				} catch (BlobException lBlEx) {
					this.safelyUnlockPublication(lPublication, pServerId);
					lOpened = false;
					throw lBlEx;
				} catch (SystemException lSysEx) {
					this.safelyUnlockPublication(lPublication, pServerId);
					lOpened = false;
					throw lSysEx;
				} catch (BaseInconsistencyException lBaseInconEx) {
					this.safelyUnlockPublication(lPublication, pServerId);
					lOpened = false;
					throw lBaseInconEx;
				} catch (ApplicabilityException lApplEx) {
					this.safelyUnlockPublication(lPublication, pServerId);
					lOpened = false;
					throw lApplEx;
				} catch (StorageException lStorEx) {
					this.safelyUnlockPublication(lPublication, pServerId);
					lOpened = false;
					throw lStorEx;
				} catch (StylesheetException lSheetEx) {
					this.safelyUnlockPublication(lPublication, pServerId);
					lOpened = false;
					throw lSheetEx;
				} finally {
					// Clears the session on each exit from the lock-and-open block, before the
					// outer catch and finally run.
					if (lSessionCreated) {
						super.clearSession();
					}
				}
			} catch (ConcurrentAccessException lCcaExc) {
				// A ConcurrentAccessException from the lock or open steps is rewrapped as
				// PUBLICATION_OPENING, keeping its message and cause, and marks the open as
				// failed.
				lOpened = false;
				throw new ConcurrentAccessException(
						ConcurrentAccessException.Error.PUBLICATION_OPENING, lCcaExc
								.getErrorMessage(), lCcaExc);
			} finally {

				// The OPEN_PUBLICATION write access is released before the awaiting-switch check,
				// which makes a separate access request.
				super.releaseAccess(pIdentifier, ICSServices.OPEN_PUBLICATION,
						LockMode.WRITE);

				// Example: a failed open leaves lOpened false, so the file system is never
				// checked; a successful open checks for the awaiting-switch file under the
				// publication's URI.
				boolean lAwaitingSwitchFileExists = lOpened;

				if (lAwaitingSwitchFileExists) {
					lAwaitingSwitchFileExists = PublicationLockFilesUtils.awaitingSwitchFileExists(new File(
							lPublication.getUri()));
				}

				// Flag the publication as awaiting a switch when the switch
				// file is present
				if (lAwaitingSwitchFileExists) {
					// Calls the requestAccess overload that takes no LockMode, with the open state
					// and the statuses from mustBeValid(), registering AWAITING_SWITCH for the
					// publication.
					super.requestAccess(pIdentifier, super
							.mustBeValid(), PublicationImpl.State.IS_OPEN,
							ICSServices.AWAITING_SWITCH);
				}
			}

		} finally {
			super.resetClassLoader(lOriginClassLoader);
		}
	}

	/**
	 * Accepts any status via mustBeAnyStatus() and passes null for the state, under READ; no
	 * session or class loader is set.
	 */
	public void refreshPublicationStatus(PublicationIdentifier pIdentifier)
			throws PublicationException, ConcurrentAccessException {

		super.requestAccess(pIdentifier, super.mustBeAnyStatus(), null,
				ICSServices.REFRESH_PUBLICATION_STATUS, LockMode.READ);

		try {

			this.publicationManager.refreshPublicationStatus(pIdentifier);

		} finally {

			super.releaseAccess(pIdentifier,
					ICSServices.REFRESH_PUBLICATION_STATUS,
					LockMode.READ);
		}

	}

	/**
	 * Takes a URI rather than an identifier, so there is no publication to request access on; only
	 * the user session is set around the delegate.
	 */
	public PublicationIdentifier registerPublication(URI pURI,
			boolean pRegisterAsWorkingCopy) throws PublicationException,
			SettingsException, OperationIncompleteException, SystemException {

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		try {
			return this.publicationManager.registerPublication(pURI,
					pRegisterAsWorkingCopy);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

		}

	}

	/**
	 * Listener removal, like registration, goes straight to the delegate with no guard.
	 */
	public final void removePublicationListener(
			PublicationStatusListener listener) {
		this.publicationManager.removePublicationListener(listener);
	}

	public final void revalidatePublication(PublicationIdentifier pIdentifier)
			throws PublicationException, SettingsException,
			ConcurrentAccessException {

		// Accepts only the statuses from mustBeInvalid(), with a null state and a WRITE lock.
		super.requestAccess(pIdentifier, super.mustBeInvalid(), null,
				ICSServices.REVALIDATE, LockMode.WRITE);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pIdentifier);

		ClassLoader lTmpPublicationClassLoader = null;

		try {
			lTmpPublicationClassLoader = super
					.setDataSettingsClassLoaderReturnBasicClassLoader(pIdentifier);

			this.publicationManager.revalidatePublication(pIdentifier);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			super.resetClassLoader(lTmpPublicationClassLoader);

			super.releaseAccess(pIdentifier, ICSServices.REVALIDATE,
					LockMode.WRITE);
		}

	}

	/**
	 * Requires a closed publication with an empty accepted-status set, under WRITE. Like
	 * cleanPublication, it releases through the publication's own lock manager, which is looked up
	 * before the delegate runs, so the finally does not look the publication up again after
	 * unregistering.
	 */
	public void unregisterPublication(PublicationIdentifier pIdentifier,
			UnregisterMode pUnregisterMode) throws PublicationException,
			ConcurrentAccessException, SystemException, SettingsException, StorageException {

		super.requestAccess(pIdentifier, Collections.<PublicationStatus> emptySet(),
				PublicationImpl.State.IS_CLOSED,
				ICSServices.UNREGISTER_PUBLICATION, LockMode.WRITE);

		boolean lSessionCreated = super.storeUserSessionInSession(this
				.getSession());

		super.storePublicationIdInSession(pIdentifier);
		
		PublicationImpl lPublication = ServiceFactoryImpl.getInstance()
				.getPublication(pIdentifier);

		com.briviza.ics.concurrent.LockManager lPublicationLockManager = lPublication.getLockManager();

		try {
			this.publicationManager.unregisterPublication(pIdentifier,
					pUnregisterMode);
		} finally {

			if (lSessionCreated) {
				super.clearSession();
			}

			lPublicationLockManager.releaseAccess(
					ICSServices.UNREGISTER_PUBLICATION,
					LockMode.WRITE);
		}
	}

	/**
	 * Gives back the server lock for READ_WRITE publications only, logging a
	 * PublicationLockException at debug level instead of throwing it; a PublicationException from
	 * unlockPublication still propagates.
	 */
	protected void safelyUnlockPublication(Publication pPublication,
			ServerIdentifier pServerId) throws PublicationException {

		if (PublicationAccess.READ_WRITE.equals(pPublication.getAccess())) {
			try {
				this.unlockPublication(pPublication.getIdentifier(), pServerId);
			} catch (PublicationLockException lPLockExc) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_14,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] {pPublication.getIdentifier().getIdentifier()}));
			}
		}
	}

	/**
	 * Maps the two lock-manager failures onto PublicationLockException: LockedPublicationException
	 * becomes ALREADY_LOCKED with the identifier in the message, and CorruptedLockException
	 * becomes CORRUPTED_LOCK. Both are logged with their exception, which is not attached as the
	 * cause.
	 */
	protected void unlockPublication(PublicationIdentifier pIdentifier,
			ServerIdentifier pServerId) throws PublicationException,
			PublicationLockException {
		try {
			this.lockManager.unlockPublication(pIdentifier, pServerId);
		} catch (LockedPublicationException lExc) {

			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_12,ICSMessageInfoRetriever.getInstance(), (Object[]) null), lExc);

			Message lMessage = new Message(MessageFactory.getInstance()
					.getErrorMessage(13, pIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(13));
			throw new PublicationLockException(
					PublicationLockException.Error.ALREADY_LOCKED, lMessage);

		} catch (CorruptedLockException lExc) {

			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_11,
							ICSMessageInfoRetriever.getInstance(), (Object[]) null), lExc);

			Message lMessage = new Message(MessageFactory.getInstance()
					.getErrorMessage(14), MessageFactory.getInstance()
					.getErrorSolution(14));
			throw new PublicationLockException(
					PublicationLockException.Error.CORRUPTED_LOCK, lMessage);
		}
	}
	
	/**
	 * Reads the session from the wrapped manager through a cast to PublicationManagerImpl; any
	 * other PublicationManager implementation raises ClassCastException on the first call that
	 * needs the session.
	 */
	private Session getSession() {
		return ((PublicationManagerImpl) this.publicationManager).getSession();
	}
}
