/*
 * Wraps an UpdateManager so each update operation runs with the given Session stored in the
 * session store, cleared afterwards only if this call stored it. Operations that touch a
 * publication also request access around the delegate call: READ for history removal, READ on the
 * source and WRITE on the destination for switch and cancel, and a check-only request before an
 * update. An OFFLINE update that succeeds leaves AWAITING_SWITCH access on both the original and
 * the copied publication. switchPublications and cancelSwitch drop those markers first and request
 * them again if the operation does not complete.
 */
package com.briviza.ics.basicservices.access.decorator.administration;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.Update;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateModification;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdatedPublication;
import com.briviza.ics.basicservices.interfaces.data.basic.FullTextPattern;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AttachedDocumentException;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.InvalidZipFileException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationS1000DADConversionException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.SwitchException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.ConvertedZipFileListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationOpenCloseListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;
import com.briviza.ics.basicservices.interfaces.listener.UpdateInterruptionListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.CheckstyleBypassLinkedHashMap;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationUpdateReport;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateQualifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateReport;
import com.briviza.ics.basicservices.manager.administration.UpdateManagerImpl;
import com.briviza.ics.concurrent.LockManager;

import java.io.File;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * UpdateAccess implementation.
 * 
 */
public final class UpdateAccessDecorator extends AdministrationAccessDecorator implements UpdateManager {

	/**
	 * Delegate for every operation; only the createUpdateReports overload that takes a publication
	 * list and no zip listener needs it to be an UpdateManagerImpl.
	 */
	private final UpdateManager updateManager;
	/**
	 * Stored into the session store at the start of each call except closeQualifier, which passes
	 * straight through.
	 */
	private final Session session;

	/**
	 * Constructor.
	 */
	public UpdateAccessDecorator(UpdateManager updateManager, Session session) {
		this.updateManager = updateManager;
		this.session = session;
	}

	// Access implementation
	/** {@inheritDoc} */
	@Override
	public void cancelSwitch(PublicationIdentifier sourcePublicationId, PublicationIdentifier destinationPublicationId)
			throws SwitchException, PublicationException, ConcurrentAccessException, SettingsException {
		// Stored before any access change, so the outer finally clears it whatever the lock steps
		// below do.
		boolean storedSession = storeUserSessionInSession(session);
		try {
			// Transform AWAITING_SWITCH locks to CANCEL_SWITCH locks
			boolean sourceReadLock = false;
			// These flags record which CANCEL_SWITCH accesses were granted, so the finally
			// releases only those; cancelCompleted decides whether the AWAITING_SWITCH markers are
			// restored.
			boolean gotDestinationWriteLock = false;
			boolean cancelCompleted = false;
			// AWAITING_SWITCH markers are dropped before the CANCEL_SWITCH locks are taken, and
			// these calls pass no lock mode. As in switchPublications, a failed cancel requests
			// the markers again.
			releaseAccess(sourcePublicationId, LockManager.ICSServices.AWAITING_SWITCH);
			releaseAccess(destinationPublicationId, LockManager.ICSServices.AWAITING_SWITCH);
			try {
				// Source is taken in READ mode and destination in WRITE mode, the same pairing as
				// switchPublications; both must be valid and in IS_OPEN state.
				requestAccess(sourcePublicationId, mustBeValid(), PublicationImpl.State.IS_OPEN,
						LockManager.ICSServices.CANCEL_SWITCH, LockManager.LockMode.READ);
				sourceReadLock = true;
				// If this request fails, only the source READ is released below: sourceReadLock is
				// true, gotDestinationWriteLock is false, cancelCompleted is false, so both
				// markers are requested again.
				requestAccess(destinationPublicationId, mustBeValid(), PublicationImpl.State.IS_OPEN,
						LockManager.ICSServices.CANCEL_SWITCH, LockManager.LockMode.WRITE);
				gotDestinationWriteLock = true;
				updateManager.cancelSwitch(sourcePublicationId, destinationPublicationId);
				// Set only after the delegate returns normally; any exception before this point
				// leaves it false.
				cancelCompleted = true;
			} finally {
				if (sourceReadLock) {
					releaseAccess(sourcePublicationId, LockManager.ICSServices.CANCEL_SWITCH, LockManager.LockMode.READ);
				}
				if (gotDestinationWriteLock) {
					releaseAccess(destinationPublicationId, LockManager.ICSServices.CANCEL_SWITCH,
							LockManager.LockMode.WRITE);
				}
				// Any failure from the first CANCEL_SWITCH request through the delegate gives both
				// publications their AWAITING_SWITCH markers back, after the CANCEL_SWITCH
				// accesses are released.
				if (!cancelCompleted) {
					requestAccess(sourcePublicationId, mustBeValid(), PublicationImpl.State.IS_OPEN,
							LockManager.ICSServices.AWAITING_SWITCH);
					requestAccess(destinationPublicationId, mustBeValid(), PublicationImpl.State.IS_OPEN,
							LockManager.ICSServices.AWAITING_SWITCH);
				}
			}
		} finally {
			// Cleared only when this call stored the session, and only after all lock work above
			// is done.
			if (storedSession) {
				clearSession();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void closeQualifier(UpdateQualifier update) {
		// Passes straight through with no session storage and no access request.
		updateManager.closeQualifier(update);
	}

	/** {@inheritDoc} */
	@Override
	public Set<UpdateReport> createUpdateReports(CheckstyleBypassLinkedHashMap updateList,
			List<PublicationIdentifier> publicationList, PublicationOpenCloseListener publicationListener,
			File inputZipFile, ConvertedZipFileListener convertedZipFileListener)
			throws UpdateException, ConcurrentAccessException, InvalidZipFileException,
			AttachedDocumentException, PublicationS1000DADConversionException {
		// Only the session is stored; report creation requests no publication access in any of the
		// three overloads.
		boolean storedSession = storeUserSessionInSession(session);
		try {
			return updateManager.createUpdateReports(updateList, publicationList, publicationListener,
					inputZipFile, convertedZipFileListener);
		} finally {
			if (storedSession) {
				clearSession();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public Set<UpdateReport> createUpdateReports(CheckstyleBypassLinkedHashMap updateList,
			PublicationOpenCloseListener publicationListener, File inputZipFile,
			ConvertedZipFileListener convertedZipFileListener)
			throws UpdateException, ConcurrentAccessException, InvalidZipFileException,
			AttachedDocumentException, PublicationS1000DADConversionException {
		boolean storedSession = storeUserSessionInSession(session);
		try {
			return updateManager.createUpdateReports(updateList, publicationListener, inputZipFile,
					convertedZipFileListener);
		} finally {
			if (storedSession) {
				clearSession();
			}
		}
	}

	/**
	 * Creates update reports for the given publications, delegating directly to the
	 * {@link UpdateManagerImpl} implementation.
	 */
	public Set<UpdateReport> createUpdateReports(CheckstyleBypassLinkedHashMap updateList,
			PublicationOpenCloseListener publicationListener, List<PublicationIdentifier> publicationList,
			File inputZipFile) throws UpdateException, ConcurrentAccessException, InvalidZipFileException,
			AttachedDocumentException, PublicationS1000DADConversionException {
		boolean storedSession = storeUserSessionInSession(session);
		try {
			// The cast makes this overload work only when the wrapped manager is an
			// UpdateManagerImpl; any other UpdateManager gives a ClassCastException. The three
			// null arguments fill slots this overload does not expose.
			return ((UpdateManagerImpl) updateManager).createUpdateReports(updateList, null, null,
					publicationListener, publicationList, inputZipFile, null);
		} finally {
			if (storedSession) {
				clearSession();
			}
		}
	}

	@Override
	public List<UpdateInstruction> getInstructionList(UpdateIdentifier identifier,
			ModificationIdentifier modificationIdentifier, ProcessActionListener listener)
			throws UpdateException {
		boolean storedSession = storeUserSessionInSession(session);
		try {
			// Read-only queries on updates store only the session and request no publication
			// access.
			return updateManager.getInstructionList(identifier, modificationIdentifier, listener);
		} finally {
			if (storedSession) {
				clearSession();
			}
		}
	}

	@Override
	public List<UpdateModification> getModificationList(UpdateIdentifier identifier,
			FullTextPattern modificationIdentifierPattern, PublicationIdentifier publicationIdentifier,
			Period period, ModificationResult[] result, ModificationCriticity[] criticity,
			FullTextPattern userIdentifierPattern, FullTextPattern contextPattern,
			ProcessActionListener listener) throws UpdateException {
		boolean sessionStored = storeUserSessionInSession(session);
		// Stored before the try and not removed by a separate call here; only clearSession runs in
		// finally, and only when this call stored the session.
		storePublicationIdInSession(publicationIdentifier);
		try {
			return updateManager.getModificationList(identifier, modificationIdentifierPattern, publicationIdentifier,
					period, result, criticity, userIdentifierPattern, contextPattern, listener);
		} finally {
			if (sessionStored) {
				clearSession();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public List<UpdatedPublication> getUpdatedPublicationList(UpdateIdentifier identifier, Date minDate,
			ProcessActionListener listener) throws UpdateException {
		boolean storedSession = storeUserSessionInSession(session);
		try {
			return updateManager.getUpdatedPublicationList(identifier, minDate, listener);
		} finally {
			if (storedSession) {
				clearSession();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public List<Update> getUpdateList(Period period, String comparisonModificationIdentifierPattern,
			UpdateIdentifier updateIdentifier, ProcessActionListener listener) throws UpdateException {
		boolean storedSession = storeUserSessionInSession(session);
		try {
			return updateManager.getUpdateList(period, comparisonModificationIdentifierPattern,
					updateIdentifier, listener);
		} finally {
			if (storedSession) {
				clearSession();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void removeUpdateHistory(PublicationIdentifier publicationIdentifier)
			throws UpdateException, PublicationException, ConcurrentAccessException {
		// History may be removed for publications in DEFINED, INVALID or VALID state
		Set<PublicationManager.PublicationStatus> statuses = EnumSet.noneOf(PublicationManager.PublicationStatus.class);
		// Unlike the other operations, which pass mustBeValid(), this one accepts any of three
		// statuses and passes no state requirement.
		statuses.add(PublicationManager.PublicationStatus.DEFINED);
		statuses.add(PublicationManager.PublicationStatus.INVALID);
		statuses.add(PublicationManager.PublicationStatus.VALID);
		// Requested before the session is stored, so a refused access throws before anything needs
		// clearing; once granted, the finally releases it with the same service and mode.
		requestAccess(publicationIdentifier, statuses, null, LockManager.ICSServices.DELETE_UPDATE_HISTORY,
				LockManager.LockMode.READ);
		boolean sessionStored = storeUserSessionInSession(session);
		storePublicationIdInSession(publicationIdentifier);
		try {
			updateManager.removeUpdateHistory(publicationIdentifier);
		} finally {
			if (sessionStored) {
				clearSession();
			}
			releaseAccess(publicationIdentifier, LockManager.ICSServices.DELETE_UPDATE_HISTORY,
					LockManager.LockMode.READ);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void switchPublications(PublicationIdentifier sourcePublicationId,
			PublicationIdentifier destinationPublicationId, ProcessActionListener listener)
			throws SwitchException, PublicationException, CanceledActionException, SettingsException,
			ConcurrentAccessException, StorageException {
		// Stored before the AWAITING_SWITCH markers are dropped, so the outer finally clears it on
		// every path.
		boolean storedSession = storeUserSessionInSession(session);
		// Declared outside the inner try but read only in the inner finally, where it decides
		// whether the markers are requested again.
		boolean switchCompleted = false;
		try {
			boolean sourceReadLock = false;
			boolean destinationWriteLock = false;
			// Both markers are dropped first; the SWITCH accesses below are taken afterwards,
			// source in READ and destination in WRITE.
			releaseAccess(sourcePublicationId, LockManager.ICSServices.AWAITING_SWITCH);
			releaseAccess(destinationPublicationId, LockManager.ICSServices.AWAITING_SWITCH);
			try {
				requestAccess(sourcePublicationId, mustBeValid(), PublicationImpl.State.IS_OPEN,
						LockManager.ICSServices.SWITCH, LockManager.LockMode.READ);
				sourceReadLock = true;
				requestAccess(destinationPublicationId, mustBeValid(), PublicationImpl.State.IS_OPEN,
						LockManager.ICSServices.SWITCH, LockManager.LockMode.WRITE);
				destinationWriteLock = true;
				// If the delegate throws, including CanceledActionException, switchCompleted stays
				// false and the finally restores both markers after releasing the SWITCH accesses.
				updateManager.switchPublications(sourcePublicationId, destinationPublicationId, listener);
				switchCompleted = true;
			} finally {
				if (sourceReadLock) {
					releaseAccess(sourcePublicationId, LockManager.ICSServices.SWITCH, LockManager.LockMode.READ);
				}
				if (destinationWriteLock) {
					releaseAccess(destinationPublicationId, LockManager.ICSServices.SWITCH,
							LockManager.LockMode.WRITE);
				}
				if (!switchCompleted) {
					// if successful switch, don't set again as AwaitingSwitch
					requestAccess(sourcePublicationId, mustBeValid(), PublicationImpl.State.IS_OPEN,
							LockManager.ICSServices.AWAITING_SWITCH);
					requestAccess(destinationPublicationId, mustBeValid(), PublicationImpl.State.IS_OPEN,
							LockManager.ICSServices.AWAITING_SWITCH);
				}
			}
		} finally {
			if (storedSession) {
				clearSession();
			}
		}
	}

	@Override
	public PublicationUpdateReport update(UpdateQualifier qualifier, UpdateMode updateMode,
			ProcessActionListener listener, String localBaseUrl, PublicationUpdateListener updateListener,
			UpdateInterruptionListener updateInterruptionListener) throws UpdateException,
			CanceledActionException, PublicationException, BaseInconsistencyException, SettingsException,
			ConcurrentAccessException, InterruptedUpdateException {
		PublicationIdentifier publicationIdentifier = qualifier.getPublicationIdentifier();
		// Runs before any access request or session storage, so a failure here leaves no state to
		// undo.
		checkPublicationRW(publicationIdentifier);

		// Check that the publication can be updated in the requested mode
		if (updateMode == UpdateMode.OFFLINE) {
			// Requested and released at once: the request only checks that the publication is
			// valid and open and that the mode's service can be granted. No access is held while
			// the update runs.
			requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN,
					LockManager.ICSServices.UPDATE_OFFLINE);
			releaseAccess(publicationIdentifier, LockManager.ICSServices.UPDATE_OFFLINE);
		} else {
			requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN,
					LockManager.ICSServices.UPDATE_ONLINE);
			releaseAccess(publicationIdentifier, LockManager.ICSServices.UPDATE_ONLINE);
		}

		// Session storage starts only after the check, so the finally below covers storage and the
		// class loader but not the check's access.
		boolean sessionStored = storeUserSessionInSession(session);
		storePublicationIdInSession(publicationIdentifier);
		// Kept null until set so the finally can pass it to resetClassLoader even if
		// setDataSettingsClassLoaderReturnBasicClassLoader throws.
		ClassLoader classLoader = null;
		try {
			classLoader = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);
			PublicationUpdateReport publicationUpdateReport = updateManager.update(qualifier, updateMode,
					listener, localBaseUrl, updateListener, updateInterruptionListener);
			// Read from every report but used only in the offline success branch.
			PublicationIdentifier copiedPublicationIdentifier = publicationUpdateReport
					.getCopiedPublicationId();
			// A successful offline update leaves both publications awaiting a switch
			if ((updateMode == UpdateMode.OFFLINE) && publicationUpdateReport.isUpdateSuccessful()) {
				// These AWAITING_SWITCH requests have no matching release in this method; they
				// remain until switchPublications or cancelSwitch drops them. Online updates and
				// failed offline updates request none.
				requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN,
						LockManager.ICSServices.AWAITING_SWITCH);
				requestAccess(copiedPublicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN,
						LockManager.ICSServices.AWAITING_SWITCH);
			}
			return publicationUpdateReport;
		} finally {
			if (sessionStored) {
				clearSession();
			}
			// Runs after clearSession and receives null when the class loader switch itself threw.
			resetClassLoader(classLoader);
		}
	}
}
