package com.briviza.ics.concurrent;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/**
 * This class manages the locks on a publication.
 * 
 * 
 */
public class LockManager {
	
	/**
	 * This enumeration defines the different services that could be used in consultation or edition mode.
	 * 
	 * 
	 */
	public static enum ICSServices {
		/**
		 * Identifier of the blob manager service.
		 */
		BLOB_MANAGER, 
		/**
		 * Identifier of the doc view manager service.
		 */
		DOCUMENT_VIEW_MANAGER, 
		/**
		 * Identifier of the content manager service.
		 */
		CONTENT_MANAGER, 
		/**
		 * Identifier of the form manager service.
		 */
		FORM_MANAGER, 
		/**
		 * Identifier of the retrieve manager service.
		 */
		RETRIVE_MANAGER, 
		/**
		 * Identifier of the toc manager service.
		 */
		TOC_MANAGER, 
		/**
		 * Identifier of the private cleanPublication method.
		 */
		CLEAN_PUBLICATION, 
		/**
		 * Identifier of the private initialize method.
		 */
		INITIALIZE_PUBLICATION, 
		/**
		 * Identifier of the private unregister method.
		 */
		UNREGISTER_PUBLICATION, 
		/**
		 * Identifier of the internal invalidate method.
		 */
		INVALIDATE, 
		/**
		 * Revalidate internal service
		 */
		REVALIDATE, 
		/** 
		 * Closes the Publication. 
		 */
		CLOSE_PUBLICATION, 
		/**
		 * Open the publication. 
		 */
		OPEN_PUBLICATION, 
		/**
		 * Refresh the publication status. It fetch the status in the database.
		 *  
		 */
		REFRESH_PUBLICATION_STATUS, 
		/** 
		 * extract raw data in memory from a datasource. 
		 */
		EXTRACT_RAW_DATA,
		/**
		 * Execute a query and retrieves an array of strings
		 */
		EXECUTE_QUERY, 
		/**
		 * Converts a nodeId to a Node object.
		 */
		CONVERT_NODE_ID_TO_NODE, 
		/**
		 * Returns node id (with no extra xml identifiers for doc or package).
		 */
		CONVERT_PATH_TO_NODE_ID,
		/**
		 * Create an applicability condition.
		 */
		CREATE_APPLICABILITY_CONDITION, 
		/**
		 * Creates applicability item to be used in filtering functions.
		 */
		CREATE_APPLICABILITY_ITEM, 
		/**
		 * Gets all containers inside INSTALL_PATH_CONTAINERS database.
		 */
		GET_CONTAINERS_NAME, 
		/**
		 * Gets all publications inside a container.
		 */
		GET_DOCUMENTS_NAME, 
		/**
		 * Gets the publication name within the #PublicationIdentifier.
		 */
		GET_DOCUMENT_NAME, 
		/**
		 * Returns the full path for the specific nodeId.
		 */
		GET_FULL_PATH, 
		/**
		 * Gets the nodeId from a node.
		 */
		GET_NODE_ID_FROM_NODE, 
		/**
		 * Returns the columns for print basket.
		 */
		GET_PRINT_BASKET_COLUMNS, 
		/**
		 * Returns the row's datas of the content to be printed.
		 */
		GET_PRINT_BASKET_ROW, 
		/**
		 * Returns the target information for the specific mime type.
		 */
		GET_TARGET_INFORMATION, 
		/**
		 * Returns the timestamp for the publication.
		 */
		GET_TIMESTAMP, 
		/**
		 * Returns all consultation contexts for all publications.
		 */
		GET_CONSULTATION_CONTEXTS, 
		/**
		 * Returns all consultation contexts for the specific publication.
		 */
		GET_CONSULTATION_CONTEXTS_FOR_DOCUMENT, 
		/**
		 * Check if specific attribute is indexed in database as id.
		 */
		IS_ID_ATTR_INDEXED, 
		/**
		 * Check if specific print settings are available (basket, columns, etc.)
		 */
		IS_PRINT_BASKET_SETTINGS_AVAILABLE, 
		/**
		 * Import marks.
		 */
		IMPORT_MARKS, 
		/**
		 * Export marks.
		 */
		EXPORT_MARKS, 
		/**
		 * Use LockManager to purify marks to prevent deleted nodeids to be included
		 */
		MARK_MANAGER_GET_MARKS, 
		/**
		 * Tell that a service called marks addition or removal or update (to block defragmentation and deletion of
		 * history elements while updating).
		 */
		MARK_MANAGER_ADD_REMOVE_UPDATE, 
		/**
		 * Update online service
		 */
		UPDATE_ONLINE, 
		/**
		 * Update offline service
		 */
		UPDATE_OFFLINE, 
		/**
		 * Delete update history service
		 */
		DELETE_UPDATE_HISTORY, 
		/**
		 * The defragmentation service is running.
		 */
		DEFRAG, 
		/**
		 * The retrieve fragmentation rate service is running.
		 */
		RETRIEVE_FRAGMENTATION_RATE, 
		/**
		 * The system waits for the end of an other service on the same repository. In this state, No one else can
		 * acquire the lock.
		 */
		AWAITING_SWITCH, 
		/**
		 * Switch the publications between 2 repositories
		 */
		SWITCH, 
		/**
		 * Cancel a pending switch
		 */
		CANCEL_SWITCH, 
		/**
		 * Scan repositories content service
		 */
		SCAN_REPOSITORIES, 
		/**
		 * AD / zip creation service
		 */
		AD_ZIP_CREATION, 
		/**
		 * Export ADs service
		 */
		EXPORT_ADS, 
		/**
		 * Return LockManager to get an AD
		 */
		GET_AD, 
		/**
		 * Remove ADs service
		 */
		REMOVE_ADS, 
		/**
		 * Get Attachable Type node
		 */
		GET_ATTACHABLE_NODE, 
		/**
		 * Add Airline Attachments service
		 */
		ADD_AIRLINE_ATTACHMENTS, 
		/**
		 * List airline attachments inside the publication
		 */
		LIST_AIRLINE_ATTACHMENTS, 
		/**
		 * Update airline attachments service
		 */
		UPDATE_AIRLINE_ATTACHMENTS, 
		/**
		 * AD conversion vertical action is running
		 */
		S1000D_AD_CONVERSION
	}
	
	/**
	 * This enumeration defines the different levels of lock that could be acquired for a publication.
	 * 
	 * 
	 */
	public static enum LockMode {
		/**
		 * READ define a level of lock that prevent write in a publication.
		 */
		READ, 
		/**
		 * WRITE define a level of lock that prevent read in a publication.
		 */
		WRITE
	}

	/**
	 * ReentrantReadWriteLock holds are per thread. A service must release its lock on the thread
	 * that acquired it. A write lock cannot be gained by a thread that already holds the read
	 * lock.
	 */
	private final ReentrantReadWriteLock lock;

	private final PublicationIdentifier publicationId;

	/*
	 * the service that currently holds the write access to the publication (can be the AWAITING_SWITCH service)
	 */
	private ICSServices currentWriter = null;

	/**
	 * collections of services that currently run on this publication. Accesses are synchronized on the collection itself.
	 */
	private final Collection<ICSServices> currentRunningServices;

	private static Logger logger = Logger.getLogger(LockManager.class);

	/**
	 * constructor The enclosed readWriteLock is reentrant.
	 * 
	 * @param publicationId
	 *            : the id of the publication to associate to the Lock Manager.
	 */
	public LockManager(final PublicationIdentifier publicationId) {
		this.lock = new ReentrantReadWriteLock();

		// A list, not a set: the same service may be registered several times. Each requestAccess
		// adds one entry and each release removes one occurrence. AWAITING_SWITCH is the exception
		// and is kept only once.
		currentRunningServices = new ArrayList<ICSServices>();

		this.publicationId = publicationId;
	}

	/**
	 * refresh safely the status of a publication. A status refresh can have side effect for ongoing service.
	 * Therefore, this method forces the status refresh only if none of the services that a refresh could disturb
	 * currently runs on the publication.
	 */
	public void forcePublicationStatusRefreshSafe() {
		// The check and the refresh both run under the monitor. A listed service cannot register
		// until the refresh ends, because requestAccess synchronizes on the same collection. Other
		// requests and releases on this publication also wait for it.
		synchronized (currentRunningServices) {

			/*
			 * only refreshes the status if none of the services below runs on the publication
			 */
			if (!currentRunningServices.contains(LockManager.ICSServices.CLEAN_PUBLICATION)
					&& !currentRunningServices.contains(LockManager.ICSServices.INITIALIZE_PUBLICATION)
					&& !currentRunningServices.contains(LockManager.ICSServices.UNREGISTER_PUBLICATION)
					&& !currentRunningServices.contains(LockManager.ICSServices.INVALIDATE)
					&& !currentRunningServices.contains(LockManager.ICSServices.SWITCH)
					&& !currentRunningServices.contains(LockManager.ICSServices.AWAITING_SWITCH)
					&& !currentRunningServices.contains(LockManager.ICSServices.DEFRAG)
					&& !currentRunningServices.contains(LockManager.ICSServices.DELETE_UPDATE_HISTORY)
					&& !currentRunningServices.contains(LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE)
					&& !currentRunningServices.contains(LockManager.ICSServices.UPDATE_OFFLINE)
					&& !currentRunningServices.contains(LockManager.ICSServices.UPDATE_ONLINE)) {

				// A failed refresh is only traced, and only when trace is enabled. The caller is
				// never told the status was not refreshed.
				try {
					final PublicationImpl publication = ServiceFactoryImpl.getInstance()
							.getPublication(publicationId);
					// No publication for this id means there is nothing to refresh.
					if (null != publication) {
						publication.forceStatusRefresh();
					}
				} catch (final PublicationException e) {
					if (logger.isTraceEnabled()) {
						logger.trace(new LogMessage(ICSLogEventConstants.LOG_1116, ICSMessageInfoRetriever
								.getInstance(), new Object[] { publicationId }), e);
					}
				}
			}
		}
	}

	/**
	 * gets the services that currently run on the publication.
	 * 
	 * @return Returns the collection of services that are currently using the publication.
	 */
	public Collection<ICSServices> getCurrentRunningServices() {
		// This returns the live list, not a copy. Callers must synchronize on it while reading, as
		// the methods of this class do.
		return currentRunningServices;
	}

	/**
	 * Getter callable safely (will avoid deadlocks).
	 * 
	 * @return gives the identifier of the publication that corresponds to this LockManager
	 */
	public PublicationIdentifier getPublicationIdentifier() {
		return publicationId;
	}

	/**
	 * Tells if the publication is accessed in write mode (the writer can be the AWAITING_SWITCH service)
	 * 
	 * @return true if anyone uses the lock in write mode
	 */
	public boolean isPublicationLocked() {
		// This is true from the moment requestAccess records the writer, which happens before the
		// write lock is obtained. It is therefore already true while that service still waits for
		// readers to leave.
		return currentWriter != null;
	}

	/**
	 * checks if the current write mode is held by the current thread.
	 * 
	 * @return: <code>true</code> if the current thread holds the write lock.
	 */
	public boolean isWriteLockHeld() {
		// Only the acquiring thread sees true. Use isPublicationLocked to know whether any thread
		// writes.
		return lock.writeLock().isHeldByCurrentThread();
	}

	/**
	 * release the access for a given service. This will only unref the service from the currentRunningService but not
	 * actually use the read or write lock.
	 * 
	 * @param service
	 *            : the name of the service to unref.
	 * @throws ConcurrentAccessException
	 *             : thrown when the service is not currently running.
	 */
	public void releaseAccess(final ICSServices service) throws ConcurrentAccessException {
		synchronized (currentRunningServices) {
			// Check and removal happen under one monitor, so two concurrent releases cannot both
			// succeed for a single registration.
			if (!currentRunningServices.contains(service)) {
				// the service asked is not currently in the list of running
				// services.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_412, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationId.getIdentifier(), service.toString() }));

				final Message error = new Message(MessageFactory.getInstance().getErrorMessage(292,
						publicationId.getIdentifier(), service.toString()), MessageFactory.getInstance()
						.getErrorSolution(292));

				throw new ConcurrentAccessException(ConcurrentAccessException.Error.SERVICE_NOT_RUNNING, error);
			}
			// This removes one occurrence only; other registrations of the same service stay.
			currentRunningServices.remove(service);
		}
	}

	/**
	 * Releases a previously acquired lock (in READ or WRITE mode) and removes the service from the running
	 * service list.
	 * 
	 * @param service
	 *            : the name of the service to which we want to release the lock.
	 * @param accessMode
	 *            : the lock that was previously acquired for the service.
	 */
	public void releaseAccess(final ICSServices service, final LockMode accessMode) {
		releaseAccess(service, accessMode, true);
	}

	/**
	 * Releases a previously acquired lock (in READ or WRITE mode). A WRITE lock is only released if it is held by the
	 * current thread.
	 * 
	 * @param service
	 *            : the name of the service to which we want to release the lock.
	 * @param accessMode
	 *            : the lock that was previously acquired for the service.
	 * @param removeServiceFromList
	 *            : if set to true, then the service will also be removed from the list of currently running services.
	 *            <code>true</code> by default.
	 */
	public void releaseAccess(final ICSServices service, final LockMode accessMode, final boolean removeServiceFromList) {
		logger
				.debug(new LogMessage(ICSLogEventConstants.LOG_413, ICSMessageInfoRetriever.getInstance(), new Object[] {
						service.toString(), accessMode.toString(), publicationId.getIdentifier() }));

		if (accessMode == LockMode.WRITE) {
			// When the current thread does not hold the write lock, nothing is unlocked and the
			// recorded writer stays. The service is still removed from the list if asked.
			if (lock.writeLock().isHeldByCurrentThread()) {
				lock.writeLock().unlock();
				currentWriter = null;
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_414, ICSMessageInfoRetriever.getInstance(),
						new Object[] { service.toString(), accessMode.toString(), publicationId.getIdentifier() }));
			}
		} else {
			// There is no holder check for READ. Unlocking a read lock the thread does not hold
			// makes ReentrantReadWriteLock throw IllegalMonitorStateException. The service then
			// stays registered, because removal comes after.
			lock.readLock().unlock();
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_414, ICSMessageInfoRetriever.getInstance(),
					new Object[] { service.toString(), accessMode.toString(), publicationId.getIdentifier() }));
		}

		// Passing false drops the lock but keeps the registration. The service must later be
		// removed through releaseAccess(service).
		if (removeServiceFromList) {
			synchronized (currentRunningServices) {
				currentRunningServices.remove(service);
			}
		}

		synchronized (currentRunningServices) {
			// trace the currently running service
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_415, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationId.getIdentifier(), currentRunningServices.toString() }));
		}
	}

	/**
	 * Called before the action mapped to the service runs on this publication. This function will :
	 * <ul>
	 * <li>Throw a concurrent access exception if the service scheduled is forbidden. See
	 * {@link ConcurrentAccessesMatrix}</li>
	 * <li>Add the service to the currentRunningServices list</li>
	 * <li>Traces the current running services</li>
	 * <li>Lock the access for the service with the LockMode specified (READ or WRITE), if any</li>
	 * <li>Check that the service doesn't generate a lock inconsistency</li>
	 * </ul>
	 * 
	 * @param serviceName
	 *            : the name of the service that will start to run on this publication.
	 * @param accessMode
	 *            : the type of lock to take on this publication. (Can be null)
	 * @throws ConcurrentAccessException
	 *             : thrown when the access to the publication is forbidden for the given service.
	 */
	public void requestAccess(final ICSServices serviceName, final LockMode accessMode) throws ConcurrentAccessException {
		// The access check and the registration are one atomic step against other requests on this
		// publication. The lock itself is taken after leaving the monitor. A thread blocked on
		// lock() must not hold the monitor, or the releases that would free the lock could never
		// enter it.
		synchronized (currentRunningServices) {
			// checks if the service can run.
			ConcurrentAccessesMatrix.checkAccess(currentRunningServices, serviceName, publicationId);
			// add the service to the list unless it is AWAITING_SWITCH
			// and AWAITING_SWITCH is already in the list.
			if (!(currentRunningServices.contains(ICSServices.AWAITING_SWITCH) && (serviceName == ICSServices.AWAITING_SWITCH))) {
				// A second AWAITING_SWITCH request adds no entry, so a single release clears it.
				currentRunningServices.add(serviceName);
			}
			// trace the currently running service
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_416, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationId.getIdentifier(), currentRunningServices.toString() }));
		}

		// A null mode only registers the service and takes no lock. RepositoryLockManager relies
		// on this.
		if (accessMode != null) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_417, ICSMessageInfoRetriever.getInstance(),
					new Object[] { serviceName.toString(), accessMode.toString(), publicationId.getIdentifier() }));
			if (accessMode == LockMode.READ) {
				lock.readLock().lock();
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_418, ICSMessageInfoRetriever.getInstance(),
						new Object[] { serviceName.toString(), accessMode.toString(), publicationId.getIdentifier() }));
			} else {
				// A second WRITE request fails at once instead of waiting. This also applies to
				// the same thread asking again, even though the lock is reentrant. The service is
				// unregistered first, so the failed request leaves no trace in the list.
				final ICSServices writer;
				synchronized (currentRunningServices) {
					writer = currentWriter;
					if (writer == null) {
						// Recorded before lock() so that a concurrent WRITE request is rejected while this
						// one waits.
						currentWriter = serviceName;
					}
				}
				if (writer != null) {
					/*
					 * it implies an inconsistency in the use of lockers. No
					 * service will be able to work with this publication until
					 * the problem will be resolved or the database deleted.
					 */
					synchronized (currentRunningServices) {
						currentRunningServices.remove(serviceName);
					}
					logger.error(new LogMessage(ICSLogEventConstants.LOG_419, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationId.getIdentifier(), writer.toString() }));
					final Message error = new Message(MessageFactory.getInstance().getErrorMessage(633,
							publicationId.getIdentifier(), writer.toString()), MessageFactory.getInstance()
							.getErrorSolution(633, writer.toString()));
					throw new ConcurrentAccessException(ConcurrentAccessException.Error.LOCK_UNAVAILABLE, error);
				}
				// Readers do not set currentWriter, so this call blocks until all read
				// locks are released.
				lock.writeLock().lock();
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_418, ICSMessageInfoRetriever.getInstance(),
						new Object[] { serviceName.toString(), accessMode.toString(), publicationId.getIdentifier() }));
			}
		}
	}
}
