package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.Update;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.dbservices.DbUpdateHistoryServices;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.exception.ModificationException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.update.history.UpdateHistoryManager;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class is a specialized update task which holds an ordered list of modifications to be applied.
 */
public abstract class AbstractModificationListUpdateTask extends UpdateTask implements CopiedPublicationIdListener{
	
	/**
	 * Logger for this class
	 */
	protected static Logger logger = Logger.getLogger(AbstractModificationListUpdateTask.class);
	
	/**
	 * List of modifications to be applied
	 */
	protected List<Modification> modificationList;
	
	/**
	 * ProcessActionListener to be able to cancel update process.
	 */
	protected ProcessActionListener processActionListener;
	
	
	/**
	 * Identifier of the publication where the modification list is to be applied
	 */
	protected PublicationIdentifier publicationIdentifier;
	
	/**
	 * Listener to send events (of the type PublicationUpdateEvent) for this class
	 */
	protected PublicationUpdateListener updateListener;
	
	
	/**
	 * Identifier of the update being executed
	 */
	protected UpdateIdentifier updateId;
	
	/**
	 * Set of CopiedPublicationIdListener registered on this task.
	 */
	protected Set<CopiedPublicationIdListener> copiedPublicationIdListeners;


	/**
	 * User that has started the update request. It may be needed to update database infos after that the list of
	 * modification has been executed.
	 */
	protected String user;

	/**
	 * Execution date of the update, used together with the update id and the user to update its result in database.
	 */
	protected Date executionDate;


	/**
	 * Contructor for this task.
	 * @param modificationList list of modifications to be applied
	 * @param priority update task priority
	 * @param queue queue of task to process
	 * @param processActionListener ProcessActionListener to be able to cancel update process
	 * @param updateListener Listener to send events (of the type PublicationUpdateEvent) for this class 
	 * @param update the update bean
	 * @param user user that has started the update request
	 */
	public AbstractModificationListUpdateTask(List<Modification> modificationList,UpdateTask.PRIORITY priority,
			Queue<UpdateTask> queue,ProcessActionListener processActionListener,
			PublicationUpdateListener updateListener, PublicationUpdate update, String user) {
		super(priority, queue);
		this.modificationList=modificationList;
		this.processActionListener=processActionListener;
		// The publication, update id and execution date are read from the update bean once, here.
		// The later database and event calls use these copies.
		this.publicationIdentifier=update.getPublicationIdentifier();
		this.updateListener=updateListener;
		this.updateId=update.getUpdateIdentifier();
		this.executionDate=update.getUpdateExecutionDate();
		this.user=user;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.ics.update.CopiedPublicationIdListener#addListener(com.briviza.ics.update.CopiedPublicationIdListener)
	 */
	public void addListener(CopiedPublicationIdListener listener){
		// The set is created on first registration, so it stays null until a listener is added.
		// HashSet ignores a listener that is already registered.
		if(copiedPublicationIdListeners==null){
			copiedPublicationIdListeners=new HashSet<CopiedPublicationIdListener>();			
		}
		copiedPublicationIdListeners.add(listener);
	}
	

	/**
	 * Method to get best execution result for all modifications.
	 * @return the best execution result for all modifications
	 */
	public UpdateManager.UpdateResult getBestUpdateResult(){
		int modicationsWithErrorResult=0;
		for (Modification modification : modificationList) {
			// A missing result ends the scan at once with ERROR. Because WARNING also returns
			// early, a null result that comes after a WARNING is never seen.
			if(modification.getResult()==null){
				//If no result yet, return ERROR
				return UpdateManager.UpdateResult.ERROR;
			}
			switch (modification.getResult()) {
			case ERROR:
				modicationsWithErrorResult++;
				break;
			case WARNING:
				//A warning has been found so we cannot return a better result than WARNING
				return UpdateManager.UpdateResult.WARNING;
			default:
				break;
			}
		}
		// An empty list also ends here and yields ERROR, since 0 errors equals size 0. Mixed
		// results rank above ERROR: with 3 modifications, 2 ERROR and 1 SUCCESS give SUCCESS,
		// while 3 ERROR give ERROR.
		if(modicationsWithErrorResult==modificationList.size()){
			return UpdateManager.UpdateResult.ERROR;
		}
		return UpdateManager.UpdateResult.SUCCESS;
	}

	/**
	 * @return the best execution result for all modifications
	 */
	public UpdateManager.UpdateResult getModificationListResult() {
		// This delegates to getBestUpdateResult, so both methods always return the same value.
		return getBestUpdateResult();
	}
	
	/**
	 * @return the updateId
	 */
	public UpdateIdentifier getUpdateId() {
		return updateId;
	}

	
	/**
	 * Method to check if a publication is open. If not a PublicationException is thrown.
	 * @param pubImpl the publication to check
	 * @throws PublicationException thrown when the publication is not open
	 */
	protected void checkPublicationOpen(PublicationImpl pubImpl) throws PublicationException{
		if(!pubImpl.isOpen()){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_16, ICSMessageInfoRetriever.getInstance(), new Object[] {pubImpl.getIdentifier().getIdentifier()}));
			Message message=new Message(MessageFactory.getInstance().getErrorMessage(513, pubImpl.getIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(513));
			throw new PublicationException(PublicationException.Error.NOT_OPEN,message);
		}
	}
	
	
	/**
	 * Method to check if publication status is VALID or INVALID. If not a PublicationException is thrown.
	 * @param pubImpl the publication to check
	 * @throws PublicationException thrown when the publication is not in VALID or INVALID state
	 */
	protected void checkPublicationStatus(PublicationImpl pubImpl) throws PublicationException{
		// Only VALID and INVALID pass. A publication that processError has marked CORRUPTED is
		// therefore refused by tryLockPublication.
		if(!pubImpl.getStatus().equals(PublicationManager.PublicationStatus.VALID) && !pubImpl.getStatus().equals(PublicationManager.PublicationStatus.INVALID)){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_672, ICSMessageInfoRetriever.getInstance(), new Object[] {pubImpl.getStatus().toString(), pubImpl.getIdentifier().getIdentifier()}));
			Message message=new Message(MessageFactory.getInstance().getErrorMessage(514, pubImpl.getStatus().toString(), pubImpl.getIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(514));
			throw new PublicationException(PublicationException.Error.ERROR_STATUS,message);
		}
	}

	/**
	 * Method to get a publication implementation from the publication identifier
	 * @param publicationIdentifier the publication identifier
	 * @return the publication implementation
	 * @throws PublicationException
	 */
	protected PublicationImpl getPublication(PublicationIdentifier publicationIdentifier) throws PublicationException{
		return ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
	}

	/**
	 * Method to obtain next update status to be sent to external listeners.
	 * @return the next update status
	 */
	protected abstract PublicationUpdateListener.UpdateStatus getUpdateStatus();
	
	/**
	 * Method to lock the publication using a LockManager.
	 * @param lockManager the LockManager used to lock the publication 
	 * @throws ConcurrentAccessException
	 */
	protected abstract void lock(LockManager lockManager) throws ConcurrentAccessException;

	/**
	 * Method to process a Modification object. This method will use the hasModificationBeenExecuted static method to know if
	 * the modification given as parameter has already been executed before.
	 * @param aModification the modification to be processed
	 * @param pubId publication id where instruction will be applied
	 * @return true if the modification has already been executed, false otherwise
	 * @throws ModificationException
	 * @throws InterruptedUpdateException
	 */
	protected boolean processModification(Modification aModification, PublicationIdentifier pubId) throws ModificationException, InterruptedUpdateException {
		boolean wasAlreadyExecuted = false;
		try {
			// The check runs against the given pubId, so whether a modification counts as already
			// executed depends on the publication it is applied to.
			wasAlreadyExecuted = Modification.hasModificationBeenExecuted(pubId,aModification.getModificationInfo());
			if(!wasAlreadyExecuted){
				aModification.execute(pubId);
			}
			else{
				aModification.processAlreadyExecutedModification();
			}
		} catch (InstructionException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_673, ICSMessageInfoRetriever.getInstance(), new Object[] {aModification.getModificationDescription().getModificationIdentifier().getIdentifier()}));
			// An instruction error is recorded on the modification and swallowed, so the caller's
			// loop goes on with the next modification.
			aModification.setModificationResult(UpdateManager.ModificationResult.ERROR);
			// Only the last instruction failure is kept here, because each new one overwrites the
			// previous one. The method returns false so the caller persists the modification as
			// newly executed.
			embeddedException = e;
			return false;
		}
		
		return wasAlreadyExecuted;
	}
	

	
	/**
	 * Method processing the a list of modifications.
	 * @param pubId Publication identifier on which instruction is processed
	 * @throws StorageException
	 * @throws SettingsException
	 * @throws PublicationException
	 * @throws UpdateException
	 * @throws CanceledActionException if user has canceled the action
	 * @throws InterruptedUpdateException
	 */
	protected void processModificationList(PublicationIdentifier pubId) throws StorageException, PublicationException, SettingsException, UpdateException, CanceledActionException, InterruptedUpdateException {
		// The publication is resolved by identifier here. Lookup failures surface as
		// PublicationException before any event is sent.
		PublicationImpl pubImpl = getPublication(pubId);
		processModificationList(pubImpl);
	}

	/**
	 * Method processing the a list of modifications.
	 * @param pubImpl Publication on which instruction is processed
	 * @throws StorageException
	 * @throws SettingsException
	 * @throws PublicationException
	 * @throws UpdateException
	 * @throws CanceledActionException if user has canceled the action
	 * @throws InterruptedUpdateException
	 */
	protected void processModificationList(PublicationImpl pubImpl) throws StorageException, PublicationException, SettingsException, UpdateException, CanceledActionException, InterruptedUpdateException {
		// Both events, and FINISHED below, report the publicationIdentifier field, not the
		// identifier of pubImpl.
		updateListener.updateStatusChanged(updateId,getUpdateStatus(), PublicationListenerInterface.EventStatus.REQUEST_PENDING, publicationIdentifier);
		updateListener.updateStatusChanged(updateId,getUpdateStatus(), PublicationListenerInterface.EventStatus.IN_PROGRESS, publicationIdentifier);
		
		// The publication has to be writable before any modification runs. The finally block below
		// switches it back to read mode.
		UpdateUtils.reOpenPublication(pubImpl, UpdateUtils.RE_OPEN_MODE.FROM_READ_TO_WRITE_MODE);

		/*
		 * Instruction errors are recorded on the modification and processing goes on with the next one.
		 */
		boolean listProcessed = false;
		try{
			for (Modification modification : modificationList) {
				String modId=modification.getModificationDescription().getModificationIdentifier().getIdentifier();
				String publicationId=pubImpl.getIdentifier().getIdentifier();

				logger.info(new LogMessage(ICSLogEventConstants.LOG_669, ICSMessageInfoRetriever.getInstance(), new Object[] {modId,publicationId})); 
				
				boolean wasAlreadyExecuted = false;
				try {
					wasAlreadyExecuted = processModification(modification,pubImpl.getIdentifier());
					//Checking cancellation
					checkCancellation();
				} catch (ModificationException e) {
					// The modification error is rethrown as an UpdateException, which stops the
					// loop. The finally block below still persists the current modification.
					throw new UpdateException(e.getErrorCode(), e.getErrorMessage(),e);
				} finally {
					// This runs on success, on an instruction error, on a ModificationException
					// and on cancellation. If processModification throws, wasAlreadyExecuted is
					// still false, so the modification is persisted as newly executed.
					modification.persistModificationIntoDb(pubImpl.getIdentifier(), !wasAlreadyExecuted);
				}
				// A null result is logged as ERROR but is not stored on the modification.
				if(modification.getResult()==null){
					logger.info(new LogMessage(ICSLogEventConstants.LOG_670, ICSMessageInfoRetriever.getInstance(), new Object[] {modId,publicationId,UpdateManager.ModificationResult.ERROR.toString()}));
				}
				else{
					logger.info(new LogMessage(ICSLogEventConstants.LOG_670, ICSMessageInfoRetriever.getInstance(), new Object[] {modId,publicationId,modification.getResult().toString()}));
				}
			}
			listProcessed = true;
		}
		finally{
			// Flushing happens before the switch back to read mode, so the changes are committed
			// while the publication is still writable. If flush throws, the reopen and the
			// FINISHED event below still run, and an exception from the loop takes precedence.
			// FINISHED is sent even when the reopen fails.
			try{
				flush(pubImpl);
			} catch (StorageException e) {
				// The flush failure has already been logged by flush.
				if(listProcessed){
					throw e;
				}
			} finally {
				try{
					UpdateUtils.reOpenPublication(pubImpl, UpdateUtils.RE_OPEN_MODE.FROM_WRITE_TO_READ_MODE);
				} finally {
					updateListener.updateStatusChanged(updateId,getUpdateStatus(), PublicationListenerInterface.EventStatus.FINISHED, publicationIdentifier);
				}
			}
		}
	}

	
	/**
	 * Method to handle exceptions which prevent Modification objects from being executed
	 * @param e exception to process thrown previously when launching updates
	 * @throws UpdateException when a technical error occurs
	 */
	protected void processNoExecutedModification(ApiException e) throws UpdateException {
		// This requires a non-empty modificationList, because get(0) throws on an empty list.
		logger.error(new LogMessage(ICSLogEventConstants.LOG_248, ICSMessageInfoRetriever.getInstance(), new Object[] {String.valueOf(modificationList.get(0).getUniqueId())}));
		
		UpdateHistoryManager updateHistoryMgr = UpdateHistoryManager.getInstance();
		for (Modification modification : modificationList) {
			modification.setModificationException(new ModificationException(UpdateException.Error.UNEXPECTED_ERROR,e.getErrorMessage(),e));
			// Every modification receives the exception, but only those without a result are
			// marked ERROR and written to the update history. Modifications that already have a
			// result keep it.
			if(modification.getResult()==null){
				modification.setModificationResult(UpdateManager.ModificationResult.ERROR);
				modification.notExecuted(publicationIdentifier);
				updateHistoryMgr.addModification(modification.getModificationInfo(), modification.getUser(), publicationIdentifier);
			}
		}
	}

	/**
	 * Method tring to lock the publication.
	 * @param pubId publication to lock
	 * @throws PublicationException
	 * @throws ConcurrentAccessException
	 */
	protected void tryLockPublication(PublicationIdentifier pubId) throws PublicationException, ConcurrentAccessException{
		// The lock manager comes from the same PublicationImpl whose open state and status are
		// checked next.
		PublicationImpl pubImpl = getPublication(pubId);
		LockManager lockManager = pubImpl.getLockManager();
		// Both checks run before lock(), so a closed publication or one with a wrong status is
		// never locked.
		checkPublicationOpen(pubImpl);
		checkPublicationStatus(pubImpl);
		lock(lockManager);
	}

	/**
	 * Method to unlock the publication.
	 * @param pubId the identifier of the publication to unlock
	 * @throws ConcurrentAccessException
	 * @throws PublicationException
	 */
	protected void unlock(PublicationIdentifier pubId) throws ConcurrentAccessException, PublicationException {
		// The publication is looked up again by its identifier, so a PublicationException can be
		// thrown before any unlock is tried.
		unlock(getPublication(pubId));
	}

	/**
	 * Method to unlock the publication.
	 * @param pubImpl the publication to unlock
	 * @throws ConcurrentAccessException
	 */
	protected abstract void unlock(PublicationImpl pubImpl) throws ConcurrentAccessException;

	/**
	 * Updates update result with execution result of the task (if no modification has been updated into database in a more severe result)
	 */
	protected void updateUpdateResult() {
		DbUpdateHistoryServices dbUpdateServices = DbUpdateHistoryServices.getInstance();
		try {
			// Only the first matching update is considered. An empty list leaves the stored result
			// unchanged.
			List<Update> updateList = dbUpdateServices.getUpdateList(null, user, updateId);
			if(updateList.size()>0){
				Update update = updateList.get(0);
				UpdateManager.UpdateResult status = update.getUpdateStatus();
				UpdateManager.UpdateResult newUpdateResult = getBestUpdateResult();
				/*
				 * SUCCESS or UNKNOWN stored result => replaced by the execution result
				 * WARNING stored result => replaced only by an ERROR execution result
				 * Other stored results are kept
				 */
				switch (status) {
				case SUCCESS:
				case UNKNOWN:
					// A SUCCESS or UNKNOWN stored result is overwritten by the computed best
					// result, even if that result is worse.
					dbUpdateServices.updateUpdateResult(updateId,user,executionDate,newUpdateResult);
					break;
				case WARNING:
					// A stored WARNING is only downgraded, never upgraded to SUCCESS.
					if(newUpdateResult==UpdateManager.UpdateResult.ERROR){
						dbUpdateServices.updateUpdateResult(updateId,user,executionDate,newUpdateResult);						
					}
					break;
				default:
				}
			}
		} 
		catch (SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_683, ICSMessageInfoRetriever.getInstance(), new Object[] {updateId.getIdentifier()}),e);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_683, ICSMessageInfoRetriever.getInstance(), new Object[] {updateId.getIdentifier()}),e);
		}
	}
	
	/**
	 * Method that checks if a cancellation action is requested. Thros a CanceledActionException if it is the case
	 * @throws CanceledActionException if user has canceled the action
	 */
	private void checkCancellation() throws CanceledActionException{
		// Without a processActionListener the update can never be canceled.
		if(processActionListener!=null && processActionListener.isActionCancelRequested()){
			logger.info(new LogMessage(ICSLogEventConstants.LOG_671, ICSMessageInfoRetriever.getInstance(), null));
			// This message is fixed English text, not taken from MessageFactory like the other
			// error messages.
			Message message=new Message("User has canceled the update process.", "N/A");
			throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION,message);
		}
	}
	
	/**
	 * Method to flush data of the publication
	 * @param pubImpl publication implementation where data has to be flushed
	 * @throws PublicationException
	 * @throws SettingsException
	 * @throws StorageException
	 */
	private void flush(PublicationImpl pubImpl) throws PublicationException, SettingsException, StorageException{
		PublicationIdentifier pubId = pubImpl.getIdentifier();
		
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_674, ICSMessageInfoRetriever.getInstance(), new Object[] {pubId}));
		
		try {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_675, ICSMessageInfoRetriever.getInstance(), null));
			//PDOM repository commit
			pubImpl.getPdomRepository().commit();
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_676, ICSMessageInfoRetriever.getInstance(), null));
			
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_677, ICSMessageInfoRetriever.getInstance(), null));
			//Blob BTree Flush (Blob data persistence)
			BlobHandlerFactory.getInstance().getBlobHandler(pubId).flushBTrees();
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_678, ICSMessageInfoRetriever.getInstance(), null));

		} catch (BlobPersistenceException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_679, ICSMessageInfoRetriever.getInstance(), new Object[] {pubId.getIdentifier()}));
			// Either failure marks the publication CORRUPTED before the StorageException is
			// thrown.
			processError(pubId);
			throw new StorageException(StorageException.Error.STORAGE_ERROR, e.getErrorMessage(), e);
		} catch (PDOMException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_680, ICSMessageInfoRetriever.getInstance(), new Object[] {pubId.getIdentifier()}),e);
			processError(pubId);
			Message message=new Message(MessageFactory.getInstance().getErrorMessage(794, pubId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(794));
			throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
		}
		
		// This is reached only when both the commit and the BTree flush have succeeded.
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_681, ICSMessageInfoRetriever.getInstance(), null));
	}
	
	/**
	 * Marks the publication as corrupted after a failed flush.
	 * @param pubId the identifier of the publication
	 */
	private void processError(PublicationIdentifier pubId){
		AdministrationFactoryImpl factory = (AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().getAdministrationFactory(ICSSessionManager.getSession());
		PublicationManagerImpl pubMgr = factory.getPublicationManagerImpl();
		try {
			pubMgr.setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED, pubId);
		} catch (PublicationException e) {
			// A failure to set the CORRUPTED status is logged as a warning. The caller still
			// throws its StorageException.
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_682, ICSMessageInfoRetriever.getInstance(), new Object[] {pubId.getIdentifier()}), e);
		}
	}
	
}
