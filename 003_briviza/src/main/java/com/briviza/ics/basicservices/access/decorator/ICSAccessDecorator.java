package com.briviza.ics.basicservices.access.decorator;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl.State;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException.Error;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.PublicationStatus;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.concurrent.LockManager.ICSServices;
import com.briviza.ics.concurrent.LockManager.LockMode;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.EnumSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Superclass for all access decoration.
 */
public abstract class ICSAccessDecorator {
	
	private static Logger logger = Logger.getLogger(ICSAccessDecorator.class);
	
	protected ICSAccessDecorator() {
		super();
	}
	
	/**
	 * Checks whether the publication is being closed or not
	 * @param publicationId
	 * @throws PublicationException 
	 */
	protected void checkPublicationBeingClosed(final PublicationIdentifier publicationId) throws PublicationException {
		
		// The publication is looked up again on every check, so the result reflects its state at
		// call time rather than when the decorator was built.
		if (!ServiceFactoryImpl.getInstance().getPublication(publicationId).isBeingClosed()) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_18, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationId.getIdentifier()}));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(18,
					publicationId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(18));
			// A publication not in the closing phase is rejected with ERROR_STATUS, the same error
			// code the status check uses.
			throw new PublicationException(Error.ERROR_STATUS, message);
		}
	}
	
	/**
	 * Verifies whether the publication is closed or not.
	 * @param publicationId identifier of the publication to be verified.
	 * @throws PublicationException 
	 */
	protected void checkPublicationClosed(final PublicationIdentifier publicationId) throws PublicationException {
		
		if (!ServiceFactoryImpl.getInstance().getPublication(publicationId).isClosed()) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_17, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationId.getIdentifier()}));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(17,
					publicationId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(17));
			throw new PublicationException(Error.NOT_CLOSED, message);
		}
	}
	
	/**
	 * Verifies whether the publication is open or not.
	 * @param publicationId identifier of the publication to be verified.
	 * @throws PublicationException 
	 */
	protected void checkPublicationOpen(final PublicationIdentifier publicationId) throws PublicationException {
		
		if (!ServiceFactoryImpl.getInstance().getPublication(publicationId).isOpen()) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_16, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationId.getIdentifier()}));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(16,
					publicationId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(16));
			throw new PublicationException(Error.NOT_OPEN, message);
		}
	}
	
	/**
	 * Verifies if the given publication is open for modification
	 * @param publicationId identifier of the publication to be verified.
	 * @throws PublicationException 
	 */
	protected void checkPublicationRW(final PublicationIdentifier publicationId) throws PublicationException {
		
		// Any access other than READ_WRITE is rejected as READ_ONLY.
		if (!ServiceFactoryImpl.getInstance().getPublication(publicationId).getAccess().equals(PublicationManager.PublicationAccess.READ_WRITE)) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_15, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationId.getIdentifier()}));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(15,
					publicationId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(15));
			throw new PublicationException(Error.READ_ONLY, message);
		}
	}
	
	/**
	 * Verifies if the given publication is in the specified <code>mustBe</code> status.
	 * @param publicationId identifier of the publication for which we want to check the status.
	 * @param mustBe required status of the publication
	 * @throws PublicationException 
	 */
	protected void checkPublicationStatus(final PublicationIdentifier publicationId, final Set<PublicationStatus> mustBe) throws PublicationException {
		
		// An empty mustBe disables the status check entirely, and the publication is then not
		// looked up at all.
		if (!mustBe.isEmpty()) {
			final PublicationStatus status = ServiceFactoryImpl.getInstance().getPublication(publicationId).getStatus();
			if (!mustBe.contains(status)) {
				// Lists the allowed statuses for the solution text, comma-separated in the set's
				// iteration order; for an EnumSet of DEFINED and VALID this gives "DEFINED,
				// VALID".
				final StringBuilder requiredStatus = new StringBuilder();
				boolean first = true;
				for (PublicationStatus tempStatus : mustBe) {
					if (first) {
						requiredStatus.append(tempStatus);
						first = false;
					} else {
						requiredStatus.append(", " + tempStatus);
					}
				}
				// The log entry and the error message carry the actual status; only the solution
				// text carries the allowed ones.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_19, ICSMessageInfoRetriever.getInstance(),
						new Object[]{publicationId.getIdentifier(), status.toString()}));
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						628, publicationId.getIdentifier(), status.toString()),
						MessageFactory.getInstance().getErrorSolution(628,
								requiredStatus.toString()));
				throw new PublicationException(Error.ERROR_STATUS, message);
			}
		}
	}
	
	/**
	 * Clears the temporary session
	 */
	protected void clearSession() {
		ICSSessionManager.clearSession();
	}
	
	/**
	 * Retrieves the lock manager to handle acquisitions on the given publications
	 * @param publicationId identifier of the requested publication
	 * @return the lock manager handling the given publication
	 * @throws PublicationException 
	 */
	protected LockManager getLockManager(final PublicationIdentifier publicationId) throws PublicationException {
		// Locks are held per publication, through the lock manager that publication owns.
		return ServiceFactoryImpl.getInstance().getPublication(publicationId).getLockManager();
	}
	
	/**
	 * @return convenience method to generate a new set containing all publication status.
	 */
	protected Set<PublicationStatus> mustBeAnyStatus() {
		// Each of these helpers returns a new mutable EnumSet, so a caller may change the set
		// without affecting other calls.
		final Set<PublicationStatus> mustBe = EnumSet.noneOf(PublicationStatus.class);
		// All four statuses are listed explicitly, so the set is never empty and the status check
		// still runs and still looks up the publication.
		mustBe.add(PublicationStatus.CORRUPTED);
		mustBe.add(PublicationStatus.DEFINED);
		mustBe.add(PublicationStatus.INVALID);
		mustBe.add(PublicationStatus.VALID);
		return mustBe;
	}
	
	/**
	 * @return convenience method to generate a new set containing a single DEFINED status.
	 */
	protected Set<PublicationStatus> mustBeDefined() {
		final Set<PublicationStatus> mustBe = EnumSet.noneOf(PublicationStatus.class);
		mustBe.add(PublicationStatus.DEFINED);
		return mustBe;
	}
	
	/**
	 * @return convenience method to generate a new set containing a single INVALID status.
	 */
	protected Set<PublicationStatus> mustBeInvalid() {
		final Set<PublicationStatus> mustBe = EnumSet.noneOf(PublicationStatus.class);
		mustBe.add(PublicationStatus.INVALID);
		return mustBe;
	}
	
	/**
	 * @return convenience method to generate a new set containing a single VALID status.
	 */
	protected Set<PublicationStatus> mustBeValid() {
		final Set<PublicationStatus> mustBe = EnumSet.noneOf(PublicationStatus.class);
		mustBe.add(PublicationStatus.VALID);
		return mustBe;
	}
	
	/**
	 * @return convenience method to generate a new set containing a VALID, INVALID and DEFINED status.
	 */
	protected Set<PublicationStatus> notCorrupted() {
		final Set<PublicationStatus> mustBe = EnumSet.noneOf(PublicationStatus.class);
		mustBe.add(PublicationStatus.VALID);
		mustBe.add(PublicationStatus.INVALID);
		mustBe.add(PublicationStatus.DEFINED);
		return mustBe;
	}
	
	/**
	 * @return convenience method to generate a new set containing a VALID, INVALID and CORRUPTED status.
	 */
	protected Set<PublicationStatus> notDefined() {
		final Set<PublicationStatus> mustBe = EnumSet.noneOf(PublicationStatus.class);
		mustBe.add(PublicationStatus.VALID);
		mustBe.add(PublicationStatus.INVALID);
		mustBe.add(PublicationStatus.CORRUPTED);
		return mustBe;
	}
	
	/**
	 * Releases the locks acquired on the given publication by the given service
	 * @param publicationId identifier of the publication which locks to release.
	 * @param operation the service which locks to release.
	 * @throws ConcurrentAccessException 
	 * @throws PublicationException 
	 */
	protected void releaseAccess(final PublicationIdentifier publicationId, final ICSServices operation) throws ConcurrentAccessException,
			PublicationException {
		// Identifies the locks by operation only; the overload below also names the lock mode.
		getLockManager(publicationId).releaseAccess(operation);
	}
	
	/**
	 * Releases the locks acquired on the given publication by the given service with the given access.
	 * @param publicationId identifier of the publication which locks to release.
	 * @param operation the service which locks to release.
	 * @param mode the lock mode to release.
	 * @throws PublicationException 
	 */
	protected void releaseAccess(final PublicationIdentifier publicationId, final ICSServices operation,
			final LockMode mode) throws PublicationException {
		getLockManager(publicationId).releaseAccess(operation, mode);
	}
	
	/**
	 * Sets the given classloader in the current thread.
	 * @param publicationId identifier of the publication.
	 * @param classLoader the classloader to set.
	 * @throws PublicationException 
	 * @throws SettingsException 
	 * @return The current thread classloader for further reset.
	 */
	protected ClassLoader replaceClassLoader(final PublicationIdentifier publicationId, final ClassLoader classLoader) throws PublicationException, SettingsException {
		
		//Changes the classLoader
		final Thread initThread = Thread.currentThread();
		// The previous loader is returned so the caller can restore it with resetClassLoader,
		// typically in a finally block.
		final ClassLoader initClassLoader = initThread.getContextClassLoader();
		initThread.setContextClassLoader(classLoader);
		
		return initClassLoader;
	}
	
	/**
	 * Base implementation sequentially verifies publication is valid for the given service, publication and status
	 * @param publicationId identifier of the accessed publication
	 * @param mustBe list of publication status which are allowed to access.
	 * @param operation the operation to apply on the given publication.
	 * @param access the required access for the operation	<code>null</code> skips the state check.
	 * @throws ConcurrentAccessException 
	 * @throws PublicationException 
	 * @see #checkPublicationStatus(PublicationIdentifier, Set)
	 */
	protected void requestAccess(final PublicationIdentifier publicationId, final Set<PublicationStatus> mustBe,
			final State access, final ICSServices operation) throws PublicationException, ConcurrentAccessException {
		requestAccess(publicationId, mustBe, access, operation, null);
	}
	
	/**
	 * Base implementation sequentially verifies publication is valid for the given service, publication and status
	 * @param publicationId identifier of the accessed publication
	 * @param mustBe list of publication status which are allowed to access.
	 * @param operation the operation to apply on the given publication.
	 * @param access the required access for the operation	<code>null</code> skips the state check.
	 * @param mode the {@link LockMode LockMode} to be obtained.
	 * @throws ConcurrentAccessException 
	 * @throws PublicationException 
	 * @see #checkPublicationStatus(PublicationIdentifier, Set)
	 */
	protected void requestAccess(final PublicationIdentifier publicationId, final Set<PublicationStatus> mustBe,
			final State access, final ICSServices operation, final LockMode mode) throws PublicationException,
			ConcurrentAccessException {
		
		// The first round of checks runs before waiting for the lock, so a publication in the
		// wrong state fails without blocking.
		checkPublicationStatus(publicationId, mustBe);
		if (access != null) {
			switch (access) {
			case IS_OPEN:
				checkPublicationOpen(publicationId);
				break;
			case IS_CLOSED:
				checkPublicationClosed(publicationId);
				break;
			case IS_BEING_CLOSED:
				checkPublicationBeingClosed(publicationId);
				break;
			default:
				break;
			}
		}
		// A null mode coming from the four-argument overload is passed on to the lock manager
		// unchanged.
		getLockManager(publicationId).requestAccess(operation, mode);
		// The state can change between the first checks and the moment the lock is granted, so the
		// same checks are repeated while the lock is held.
		try {
			// Checks again once the lock is held
			checkPublicationStatus(publicationId, mustBe);
			if (access != null) {
				switch (access) {
				case IS_OPEN:
					checkPublicationOpen(publicationId);
					break;
				case IS_CLOSED:
					checkPublicationClosed(publicationId);
					break;
				case IS_BEING_CLOSED:
					checkPublicationBeingClosed(publicationId);
					break;
				default:
					break;
				}
			}
		} catch (PublicationException pe) {
			// On a failed recheck the lock is released here before rethrowing, so callers keep
			// requestAccess outside their try and release only after it has succeeded.
			releaseAccess(publicationId, operation, mode);
			throw pe;
		}
	}

	/**
	 * Restores the given classloader in the current thread
	 * @param classLoader the new classloader.
	 */
	protected void resetClassLoader(final ClassLoader classLoader) {
		
		if (classLoader != null) { //A null classloader leaves the current thread one in place.
			final Thread initThread = Thread.currentThread();
			initThread.setContextClassLoader(classLoader);
		}
	}
	
	/**
	 * Fetches the given publication Data Settings classloader and puts it as current thread classLoader.
	 * Existing classloader is returned. 
	 * 
	 * @param publicationId The identifier of the publication for which the data settings classloader must be fetched
	 * @return The current thread classloader for further reset.
	 * @throws PublicationException
	 * @throws SettingsException
	 * @see #replaceClassLoader(PublicationIdentifier, ClassLoader)
	 */
	protected ClassLoader setDataSettingsClassLoaderReturnBasicClassLoader(final PublicationIdentifier publicationId) throws PublicationException, SettingsException {
		
		// Settings are fetched before the thread is touched, so a failure here leaves the context
		// classloader unchanged.
		final DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationId);
		
		//Changes the classLoader
		final Thread initThread = Thread.currentThread();
		final ClassLoader initClassLoader = initThread.getContextClassLoader();
		initThread.setContextClassLoader(dataSettings.getClassloader());
		
		return initClassLoader;
	}
	
	/**
	 * Stores the given publication ID in the temporary session
	 * @param publicationId identifier of the current working publication
	 */
	protected void storePublicationIdInSession(final PublicationIdentifier publicationId) {
		ICSSessionManager.setPublicationIdentifier(publicationId);
	}
	
	/**
	 * Stores the given user session in the temporary session.
	 * 
	 * @param userSession temporary session used to log users activity.
	 * @return <code>true</code> if the given session was not already in the {@link ICSSessionManager}
	 */
	protected boolean storeUserSessionInSession(final Session userSession) {
		// The comparison is by identity: a different Session object, even an equal one, replaces
		// the stored one and is reported as new.
		boolean ret = false;
		
		final Session storedSession = ICSSessionManager.getSession();
		if (storedSession == null || storedSession != userSession) {
			ICSSessionManager.setSession(userSession);
			// A true result means this call stored the session, and only then should the caller
			// clear it afterwards.
			ret = true;
		}
		return ret;
	}
}
