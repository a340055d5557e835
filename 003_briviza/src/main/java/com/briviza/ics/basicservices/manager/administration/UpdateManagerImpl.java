/*
 * Turns update archives into per-publication update plans, then runs those plans on worker
 * threads, one thread per publication. createUpdateReports unzips each input, decrypting it when
 * flagged, and converts attached-document and S1000D AD archives into update data. It reads each
 * result and registers the publication updates under UpdateQualifier keys in qualifiedUpdates,
 * returning one report per qualifier. update looks up a qualifier's updates, posts one task per
 * update to the queue of the original publication, waits on a private completion queue, and stops
 * the queue's consumer thread when it ran the last task. closeQualifier must follow: it drops the
 * qualifier and deletes unzipped resources and input files once no open qualifier refers to them.
 */
package com.briviza.ics.basicservices.manager.administration;

import static com.briviza.ics.utils.logs.ICSLogEventConstants.*;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationUtils;
import com.briviza.ics.basicservices.interfaces.data.administration.ADImportReport;
import com.briviza.ics.basicservices.interfaces.data.administration.ADImportReport.Failure;
import com.briviza.ics.basicservices.interfaces.data.administration.ADImportReport.Warning;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.Update;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateModification;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateStatus;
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
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationS1000DADConversionException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.SwitchException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.ConvertedZipFileListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface.EventStatus;
import com.briviza.ics.basicservices.interfaces.listener.PublicationOpenCloseListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;
import com.briviza.ics.basicservices.interfaces.listener.UpdateInterruptionListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.CheckstyleBypassLinkedHashMap;
import com.briviza.ics.basicservices.interfaces.manager.administration.PrivateADManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationUpdateReport;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateQualifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateReport;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.s1000dad.S1000DUpdateManagerDelegate;
import com.briviza.ics.dbservices.DbUpdateHistoryServices;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.publicationSwitch.AbstractSwitchableManager;
import com.briviza.ics.shared.crypto.file.FileDecrypter;
import com.briviza.ics.shared.crypto.publication.exception.UnavailableProviderException;
import com.briviza.ics.update.AbstractModificationListUpdateTask;
import com.briviza.ics.update.ErrorModification;
import com.briviza.ics.update.InstructionsProgressListener;
import com.briviza.ics.update.Modification;
import com.briviza.ics.update.OfflineInstructionProgressListener;
import com.briviza.ics.update.OfflineUpdateTask;
import com.briviza.ics.update.OnlineUpdateTask;
import com.briviza.ics.update.PublicationUpdate;
import com.briviza.ics.update.PublicationUpdateList;
import com.briviza.ics.update.StopTask;
import com.briviza.ics.update.UpdateFileReader;
import com.briviza.ics.update.UpdateTask;
import com.briviza.ics.update.UpdateTask.END_STATUS;
import com.briviza.ics.update.UpdateTaskBlockingQueue;
import com.briviza.ics.update.UpdateTaskExecutorThread;
import com.briviza.ics.update.UpdateUtils;
import com.briviza.ics.update.WarningModification;
import com.briviza.ics.update.history.UpdateHistoryManager;
import com.briviza.ics.util.duration.Duration;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.FileResource;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.zip.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.zip.ZipInputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.comparator.PathFileComparator;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.log4j.Logger;

/**
 * This class is intended to manage the updates of one or more publications.
 */
public final class UpdateManagerImpl extends AbstractSwitchableManager implements UpdateManager {
	/**
	 * Prefix of every temporary unzip directory; unzipUpdateFile appends a random UUID to it, so
	 * concurrent unzips get distinct directories under the configured temporary directory.
	 */
	private static final String UPDATE_ZIP_FILE_NAME = "update"; //$NON-NLS-1$

	/**
	 * Name of the AD target mapping file searched for anywhere inside an unzipped native AD
	 * archive; processADZip matches it ignoring case, so AD-Target-Mapping.XML is picked up as
	 * well.
	 */
	private static final String AD_TARGET_MAPPING_FILENAME = "ad-target-mapping.xml"; //$NON-NLS-1$

	private static Logger logger = Logger.getLogger(UpdateManagerImpl.class);

	// Update tasks executed by one thread, by publication identifier.
	private final Map<PublicationIdentifier, UpdateTaskBlockingQueue> modificationQueues = new HashMap<>();

	/**
	 * This map is used to store the correspondence between a qualifier id and all the publication updates (one per
	 * instruction file)
	 */
	private final Map<UpdateQualifier, PublicationUpdateList> qualifiedUpdates = new HashMap<>();

	/**
	 * This map is used to store resources to remove: the pair resource/qualifier is removed from the map when
	 * closeQualifier() is called for the qualifier. When there is no qualifier for this resource anymore, the
	 * resource is deleted
	 */
	private final Map<Resource, Set<UpdateQualifier>> openedResources = new HashMap<>();

	/**
	 * This map is used to store files to remove: the pair file/qualifier is removed from the map when
	 * closeQualifier() is called for the qualifier. When there is no qualifier for this file anymore, the file is
	 * deleted
	 */
	private final Map<File, Set<UpdateQualifier>> filesToDelete = new HashMap<>();

	/**
	 * S1000D AD delegate
	 */
	private final S1000DUpdateManagerDelegate s1000dUpdateManagerDelegate = new S1000DUpdateManagerDelegate();

	/**
	 * Locks are nested in the order qualifiedUpdates, then openedResources, then filesToDelete;
	 * the other methods take only one of these locks at a time, so they cannot hold them in the
	 * reverse order against this method.
	 */
	@Override
	public void closeQualifier(UpdateQualifier qualifier) {
		String originalPubId = qualifier.getPublicationIdentifier().getIdentifier();
		logger.debug(new LogMessage(LOG_221, ICSMessageInfoRetriever.getInstance(), originalPubId));
		synchronized (qualifiedUpdates) {
			qualifiedUpdates.remove(qualifier);
			logger.debug(new LogMessage(LOG_222, ICSMessageInfoRetriever.getInstance(), originalPubId));
			synchronized (openedResources) {
				// The entries are copied into a list before looping because matching entries are
				// removed from openedResources inside the loop; removing while iterating the live
				// entry set would raise ConcurrentModificationException.
				List<Entry<Resource, Set<UpdateQualifier>>> resources = new ArrayList<>(openedResources.entrySet());

				for (int i = 0; i < resources.size(); i++) {
					Entry<Resource, Set<UpdateQualifier>> resource = resources.get(i);
					Set<UpdateQualifier> qualifiers = resource.getValue();
					logger.debug(new LogMessage(LOG_223, ICSMessageInfoRetriever.getInstance(), originalPubId));

					// Each resource maps to the qualifiers whose updates were read from it, so a
					// resource shared by two qualifiers survives the first close and is deleted on
					// the second. A resource registered with an empty set, which happens when
					// every publication in it was filtered out, is deleted on the next close of
					// any qualifier.
					qualifiers.remove(qualifier);

					if (qualifiers.isEmpty()) {
						Resource resourceValue = resource.getKey();
						openedResources.remove(resourceValue);
						// Close stream to the resource, and delete it
						try {
							if (resourceValue != null) {
								logger.debug(new LogMessage(LOG_224, ICSMessageInfoRetriever.getInstance(), originalPubId, resourceValue.getRootPath()));
								resourceValue.delete();
							}
						} catch (IOException e) {
							// The entry is already gone from the map, so a resource whose deletion
							// fails is only logged and no later close tries it again.
							logger.error(new LogMessage(LOG_82, ICSMessageInfoRetriever.getInstance(), resourceValue.getRootPath()), e);
						}
					}
				}
			}
			synchronized (filesToDelete) {
				List<Entry<File, Set<UpdateQualifier>>> files = new ArrayList<>(filesToDelete.entrySet());

				for (int i = 0; i < files.size(); i++) {
					Entry<File, Set<UpdateQualifier>> file = files.get(i);
					Set<UpdateQualifier> qualifiers = file.getValue();
					logger.debug(new LogMessage(LOG_225, ICSMessageInfoRetriever.getInstance(), originalPubId));

					// createReportsAndDeleteFile maps every input file to the same Set instance,
					// so this one removal shrinks the set for all of those files, and once it is
					// empty each of them is deleted in this same pass. Example: files f1 and f2
					// sharing {Q1, Q2}: closing Q1 leaves {Q2}; closing Q2 deletes both f1 and f2.
					qualifiers.remove(qualifier);

					if (qualifiers.isEmpty()) {
						filesToDelete.remove(file.getKey());
						file.getKey().delete();
					}
				}
			}
		}
		logger.info(new LogMessage(LOG_226, ICSMessageInfoRetriever.getInstance(), qualifier.getPublicationIdentifier().getIdentifier()));
	}

	/**
	 * Create the Update reports and delete the file given as a parameter
	 */
	public Set<UpdateReport> createReportsAndDeleteFile(final CheckstyleBypassLinkedHashMap filesWithEncrypt, final File attachedDocs)
			throws UpdateException, ConcurrentAccessException, InvalidZipFileException, AttachedDocumentException,
			PublicationS1000DADConversionException {
		// Uses the overload with no publication filter, open/close listener or converted-zip
		// listener, so every publication in the files gets a report. If it throws, no file is
		// registered below and closeQualifier will not delete the inputs.
		final Set<UpdateReport> updateReports = createUpdateReports(filesWithEncrypt, null, attachedDocs, null);
		// The qualifiers of all reports go into one set that every input file shares below, so the
		// inputs are deleted only after each of these qualifiers has been closed. With no reports
		// the set is empty, and the next closeQualifier call for any qualifier deletes the files.
		final Set<UpdateQualifier> qualifiers = new HashSet<>(filesWithEncrypt.size());

		for (final Iterator<UpdateReport> itRep = updateReports.iterator(); itRep.hasNext();) {
			qualifiers.add(itRep.next().getUpdateQualifier());
		}

		// Note these files will be deleted by closeQualifier()
		synchronized (filesToDelete) {
			for (final Iterator<File> itFilesWithEncrypt = filesWithEncrypt.keySet().iterator(); itFilesWithEncrypt.hasNext();) {
				filesToDelete.put(itFilesWithEncrypt.next(), qualifiers);
			}
		}
		return updateReports;
	}

	@Override
	public Set<UpdateReport> createUpdateReports(final CheckstyleBypassLinkedHashMap filesWithEncrypt,
			final List<PublicationIdentifier> publicationFilterOriginal, final PublicationOpenCloseListener listener,
			final File attachedDocuments, final ConvertedZipFileListener convertedZipFileListener)
					throws UpdateException, ConcurrentAccessException, InvalidZipFileException, AttachedDocumentException,
						PublicationS1000DADConversionException {

		// Forwards with null failure and warning maps; the full overload replaces them with maps
		// local to the call, so this caller gets no failures or warnings back.
		return createUpdateReports(filesWithEncrypt, null, null, listener, publicationFilterOriginal, attachedDocuments, convertedZipFileListener);
	}

	// failuresByModification and warningsByModification contain the errors and warnings of the modifications, by modification identifier.
	public Set<UpdateReport> createUpdateReports(final CheckstyleBypassLinkedHashMap filesWithEncrypt,
			final Map<String, List<Failure>> optFailuresByModification, final Map<String, List<ADImportReport.Warning>> optWarningsByModification,
			final PublicationOpenCloseListener listener, final List<PublicationIdentifier> publicationFilterOriginal, final File attachedDocuments,
			final ConvertedZipFileListener convertedZipFileListener) throws UpdateException, ConcurrentAccessException, InvalidZipFileException,
					AttachedDocumentException, PublicationS1000DADConversionException {

		// Reports from all files are merged into this set by qualifier, so a qualifier joined by
		// several files yields one report carrying every update identifier.
		final Set<UpdateReport> reports = new HashSet<>();

		final Set<File> zips;
		@SuppressWarnings("hiding")
		Map<String, List<Failure>> failuresByModification = optFailuresByModification;
		// Null maps are replaced by fresh empty ones, so prepareZips and fillQualifiersMap always
		// receive a map. A caller that passes its own maps sees whatever entries the preparation
		// puts into them.
		if (optFailuresByModification == null) {
			failuresByModification = new HashMap<>();
		}
		@SuppressWarnings("hiding")
		Map<String, List<Warning>> warningsByModification = optWarningsByModification;
		if (optWarningsByModification == null) {
			warningsByModification = new HashMap<>();
		}

		// Prepare zips to read list of modifications.
		zips = prepareZips(filesWithEncrypt, listener, publicationFilterOriginal, failuresByModification, warningsByModification, attachedDocuments,
				convertedZipFileListener);
		// Only resources created inside the try are tracked; the zips are prepared before it, so a
		// failure in prepareZips has registered nothing and needs no rollback.
		final Set<Resource> resources = new HashSet<>(zips.size());

		// To keep track of all opened resources and created qualifiers, in order to close them
		// if an exception is thrown.
		final Set<UpdateQualifier> createdUpdateQualifiers = new HashSet<>();
		// One timestamp shared by every reader, so updates read from different files in one call
		// carry the same creation date.
		final Date reportCreationDate = new Date();

		try {
			for (final File zip : zips) {
				final FileResource resource = new FileResource(zip);
				resources.add(resource);
				final UpdateFileReader reader = new UpdateFileReader(resource, reportCreationDate);
				// The configuration file is read before the reader is passed to fillQualifiersMap,
				// which only queries the reader for its id, counts, date, update identifier and
				// modification map.
				reader.readUpdateConfigurationFile();

				logger.info(new LogMessage(LOG_227, ICSMessageInfoRetriever.getInstance(), zip.getAbsolutePath()));

				// filesWithEncrypt.size() > 1 tells fillQualifiersMap that several files are read
				// together: revDate updates are then refused, and updates for the same publication
				// pair join one qualifier. Example: two zips both updating publication P give one
				// qualifier holding two publication updates.
				mergeUpdateReports(reports, fillQualifiersMap(reader, resource, failuresByModification, warningsByModification, publicationFilterOriginal,
						filesWithEncrypt.size() > 1, createdUpdateQualifiers));
			}
		} catch (final UpdateException e) {
			// Forget the resources opened and the qualifiers created by this call
			for (final Resource resource : resources) {
				// Only an UpdateException triggers this rollback. The resources of this call are
				// dropped from openedResources and its new qualifiers lose their registration;
				// nothing is deleted on disk here.
				synchronized (openedResources) {
					if (openedResources.containsKey(resource)) {
						openedResources.remove(resource);
					}
				}
				// Only the qualifiers created by this call are removed, not those another call
				// registered meanwhile. Removal is repeated for each resource, but is idempotent.
				synchronized (qualifiedUpdates) {
					for (final UpdateQualifier upQualifier : createdUpdateQualifiers) {
						qualifiedUpdates.remove(upQualifier);
					}
				}
			}
			// Rethrown after the rollback, so the caller receives the reader's or
			// fillQualifiersMap's exception unchanged.
			throw e;
		}

		return reports;
	}

	@Override
	public Set<UpdateReport> createUpdateReports(final CheckstyleBypassLinkedHashMap filesWithEncrypt, final PublicationOpenCloseListener listener,
			final File attachedDocuments, final ConvertedZipFileListener convertedZipFileListener)
					throws UpdateException, ConcurrentAccessException, InvalidZipFileException, AttachedDocumentException,
						PublicationS1000DADConversionException {

		// Forwards with no failure or warning maps and no publication filter, so every publication
		// found in the files is kept.
		return createUpdateReports(filesWithEncrypt, null, null, listener, null, attachedDocuments, convertedZipFileListener);
	}

	@Override
	public List<UpdateInstruction> getInstructionList(final UpdateIdentifier updateId, final ModificationIdentifier modificationId, final ProcessActionListener listener)
			throws UpdateException {

		// Reads the stored instructions of one modification of one update from the update history
		// singleton.
		final List<UpdateInstruction> instructions = UpdateHistoryManager.getInstance().getInstructions(updateId, modificationId);
		logger.debug(new LogMessage(LOG_228, ICSMessageInfoRetriever.getInstance(), modificationId));
		return instructions;
	}

	@Override
	public List<UpdateModification> getModificationList(final UpdateIdentifier updateId, final FullTextPattern updateReference,
			final PublicationIdentifier publicationId, final Period period, final ModificationResult[] verificationResult,
			final ModificationCriticity[] repairCriticity, final FullTextPattern chapterNumber, final FullTextPattern ataNumber,
			final ProcessActionListener listener) throws UpdateException {

		// Forwards the search criteria to the history manager in its own parameter order:
		// publication and period first, and the update reference after the chapter number.
		// publicationId is dereferenced for the log line, so it must be non-null.
		final List<UpdateModification> modificationList = UpdateHistoryManager.getInstance().getModificationList(publicationId, period,
				verificationResult, repairCriticity, chapterNumber, updateReference, updateId, ataNumber);
		logger.debug(new LogMessage(LOG_229, ICSMessageInfoRetriever.getInstance(), publicationId.getIdentifier()));
		return modificationList;
	}

	@Override
	public List<UpdatedPublication> getUpdatedPublicationList(final UpdateIdentifier updateId, final Date date, final ProcessActionListener listener)
			throws UpdateException {

		// Delegates to the update history, passing the update identifier and date through as
		// given.
		return UpdateHistoryManager.getInstance().getUpdatedPublicationList(updateId, date);
	}

	@Override
	public List<Update> getUpdateList(final Period period, final String label, final UpdateIdentifier updateId, final ProcessActionListener listener)
			throws UpdateException {

		// Delegates to the update history, passing period, label and update identifier through as
		// given.
		return UpdateHistoryManager.getInstance().getUpdateList(period, label, updateId);
	}

	/**
	 * Remove a checked publication update history. If the publication has a mark timestamp, its update history
	 * timestamp is persisted, otherwise the update history manager resets its timestamp
	 *
	 * @see UpdateManager#removeUpdateHistory(com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier)
	 */
	@Override
	public void removeUpdateHistory(final PublicationIdentifier publicationIdentifier) throws UpdateException, PublicationException {
		// The steps run in order: the history is removed, then the timestamp is restored or reset,
		// and the database consistency update on the publication runs after both.
		final UpdateHistoryManager uhm = UpdateHistoryManager.getInstance();

		uhm.removeUpdateHistory(publicationIdentifier);

		// A PublicationException from this lookup propagates after the history has already been
		// removed.
		final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);

		if (publication.getPublicationMetaInformation().getMarkTimestamp() != null) {
			final Date updateHistoryTimestamp = publication.getPublicationMetaInformation().getUpdateHistoryTimestamp();
			uhm.persistTimestamp(publicationIdentifier, updateHistoryTimestamp);
		} else {
			// Reset the date
			uhm.resetTimestamp(publicationIdentifier);
		}

		PublicationUtils.updateDatabaseConsistency(publication);

		logger.debug(new LogMessage(LOG_230, ICSMessageInfoRetriever.getInstance(), publicationIdentifier.getIdentifier()));
	}

	@Override
	public PublicationUpdateReport update(final UpdateQualifier qualifier, final UpdateMode mode, final ProcessActionListener listener,
			final String userId, final PublicationUpdateListener updateListener, final UpdateInterruptionListener updateInterruptionListener)
					throws UpdateException, CanceledActionException, PublicationException, BaseInconsistencyException, SettingsException,
						InterruptedUpdateException {

		// The qualifier must have been registered by createUpdateReports and not closed yet. The
		// map is read under its lock, and the list is used afterwards without the lock.
		PublicationUpdateList updateList = null;

		synchronized (qualifiedUpdates) {
			updateList = qualifiedUpdates.get(qualifier);
		}
		// Validation runs before any event is fired or task posted. checkRevDate runs first, so an
		// ONLINE request with two updates, one of them a revDate update, fails with
		// REVDATE_UPDATE_NOT_POSSIBLE rather than MULTIPLE_UPDATES_ONLINE_IMPOSSIBLE.
		checkRevDate(updateList.getPublicationUpdates(), mode);
		checkMultipleUpdateOnline(updateList.getPublicationUpdates(), mode);

		final Set<UpdateIdentifier> updateSet = getUpdateIds(updateList.getPublicationUpdates());
		// Private to this call: every task created below is given this queue, so this call waits
		// only for its own tasks even when the consumer thread also serves other updates of the
		// same publication.
		final BlockingQueue<UpdateTask> completionQueue = new PriorityBlockingQueue<>();
		// Tasks are queued under the original publication identifier, while events and the report
		// use publicationIdentifier, the publication actually updated.
		final PublicationIdentifier publicationIdentifier = updateList.getPublicationId();
		final PublicationIdentifier originalPublicationIdentifier = updateList.getOriginalPublicationId();

		final PublicationUpdateReportImpl reportImpl = new PublicationUpdateReportImpl(publicationIdentifier);
		PublicationUpdateListener finalUpdateListener = updateListener;
		// The listener is wrapped whenever one is given, and always in OFFLINE mode even when it
		// is null; in ONLINE mode with no listener it stays null, and fireUpdateEvent then only
		// sets the publication status.
		if (updateListener != null || mode == UpdateMode.OFFLINE) {
			finalUpdateListener = new UpdateOfflineListenerProxy(updateListener, publicationIdentifier, mode);
		}

		logger.info(new LogMessage(LOG_231, ICSMessageInfoRetriever.getInstance(),
				publicationIdentifier.getIdentifier(), mode.toString()));
		// REQUEST_PENDING and then IN_PROGRESS are fired back to back before any task is posted;
		// FINISHED comes from the finally block.
		fireUpdateEvent(updateSet, publicationIdentifier, mode, EventStatus.REQUEST_PENDING, finalUpdateListener, publicationIdentifier);
		fireUpdateEvent(updateSet, publicationIdentifier, mode, EventStatus.IN_PROGRESS, finalUpdateListener, publicationIdentifier);

		try {
			// nbExpectedTasks counts the posted tasks and is also the index of the task being
			// created, which sets the first and last flags: with three updates task 0 is first and
			// task 2 (nbTasks - 1) is last, and a single update is both.
			int nbExpectedTasks = 0;
			// Keep this, so as to stop the consumer thread;
			long lastSequenceNumber = -1;
			CanceledActionException canceledActionException = null;
			InterruptedUpdateException interruptedUpdateException = null;
			Error updateError = null;
			AbstractModificationListUpdateTask masterTask = null;

			// The synchronization is mandatory to prevent two threads to get the same queue.
			// It locks the modificationQueues so the thread which wants to know if the queue is empty
			// cannot get it here.
			synchronized (modificationQueues) {
				int nbTasks = updateList.getPublicationUpdates().size();
				for (final PublicationUpdate currentPublicationUpdate : updateList.getPublicationUpdates()) {
					// The first pass may create the queue, and createUpdateQueue stores it in the
					// map, so later passes find it. Because this runs under the modificationQueues
					// lock, two concurrent updates of one publication share one queue and one
					// consumer thread.
					UpdateTaskBlockingQueue blockingQueue = modificationQueues.get(originalPublicationIdentifier);
					if (blockingQueue == null) {
						// Inheritance is switched on only while createUpdateQueue creates and
						// starts the consumer thread, and is switched off in finally even if
						// creation fails.
						ICSSessionManager.setInheritable(true);
						try {
							blockingQueue = createUpdateQueue(originalPublicationIdentifier);
						} finally {
							ICSSessionManager.setInheritable(false);
						}
					}
					final AbstractModificationListUpdateTask updateTask = createUpdateTask(currentPublicationUpdate, mode, listener,
							finalUpdateListener, userId, completionQueue, nbExpectedTasks == 0, nbExpectedTasks == nbTasks - 1,
							updateInterruptionListener);
					// The first task is the master and feeds the report. In OFFLINE mode every
					// later task is registered as a listener of the master; in ONLINE mode
					// checkMultipleUpdateOnline has already limited the list to one task.
					if (nbExpectedTasks == 0) {
						masterTask = updateTask;
						masterTask.addListener(reportImpl);
					} else if (nbExpectedTasks > 0 && mode == UpdateMode.OFFLINE) {

						// In offline mode, the following tasks listen to the master task.
						masterTask.addListener(updateTask);
					}
					logger.debug(new LogMessage(LOG_232, ICSMessageInfoRetriever.getInstance(), updateTask.toString(), blockingQueue));
					// Posting only enqueues the task for the consumer thread; the wait loop below
					// takes one entry from completionQueue per posted task.
					blockingQueue.postUpdateTask(updateTask);
					nbExpectedTasks++;
				}
			}

			// Wait completed tasks.
			while (nbExpectedTasks-- > 0) {
				final UpdateTask taskDone = completionQueue.take();
				// After the loop this holds the sequence number of the last task taken, which
				// stopConsumerThread compares with the last task the executor ran.
				lastSequenceNumber = taskDone.getSeqNum();

				if (END_STATUS.CANCELLED.equals(taskDone.getEndStatus())) {
					canceledActionException = cancelUpdate();
				}
				if (END_STATUS.INTERRUPTED.equals(taskDone.getEndStatus())) {
					interruptedUpdateException = interruptUpdate();
				}
				if (taskDone.getEndStatus().equals(END_STATUS.ERROR)) {
					logger.debug(new LogMessage(LOG_233, ICSMessageInfoRetriever.getInstance(), Thread.currentThread().getId(), taskDone.toString()));

					// Save first error that happened.
					if (updateError == null) {
						updateError = taskDone.getEmbeddedError();
					}
				}

				PublicationIdentifier pubIdToStore = publicationIdentifier;
				if (mode == UpdateMode.OFFLINE) {
					// In OFFLINE mode results are stored under the copied publication. The proxy
					// is always built in OFFLINE mode, so this cast holds.
					pubIdToStore = ((UpdateOfflineListenerProxy) finalUpdateListener).getCopiedPublicationId();
				}
				// Tasks of other kinds produce no result entry. A task whose modification list
				// ended in ERROR marks the whole report unsuccessful, and the results of the other
				// tasks are still recorded.
				if (taskDone instanceof AbstractModificationListUpdateTask) {
					final AbstractModificationListUpdateTask update = (AbstractModificationListUpdateTask) taskDone;
					final UpdateResult currResult = update.getModificationListResult();
					final PublicationUpdateResultImpl updateResult = new PublicationUpdateResultImpl(taskDone.getEmbeddedException(), pubIdToStore,
							update.getUpdateId(), currResult);
					reportImpl.addUpdateResult(update.getUpdateId(), updateResult);
					if (currResult == UpdateResult.ERROR) {
						reportImpl.setSuccessful(false);
					}
				}

			}

			// Since the last task has been completed, we can now ask
			// the consumer thread to stop
			stopConsumerThread(originalPublicationIdentifier, lastSequenceNumber);

			// Rethrow the first error raised by a task.
			if (updateError != null) {
				// Outcomes take precedence in this order: a task Error beats cancellation, and
				// cancellation beats interruption. Only the first Error taken from the completion
				// queue is rethrown.
				throw updateError;
			}

			// Throw canceledActionException if update is canceled
			if (canceledActionException != null) {
				throw canceledActionException;
			}

			// Throw interruptedUpdateException if update is interrupted
			if (interruptedUpdateException != null) {
				throw interruptedUpdateException;
			}

			if (listener != null) {
				// 100 percent is reported only when no task raised an Error or was cancelled or
				// interrupted.
				listener.progressStatusChanged(100);
			}

			logger.info(new LogMessage(LOG_234, ICSMessageInfoRetriever.getInstance(), publicationIdentifier.getIdentifier()));

			return reportImpl;
		} catch (final InterruptedException e) {
			// unexpectedError always throws, so an interruption while waiting surfaces as an
			// UpdateException with UNEXPECTED_ERROR.
			unexpectedError(publicationIdentifier, e);
			return null;
		} finally {
			// Runs on normal return and on thrown Errors or exceptions alike, so listeners and the
			// publication status receive FINISHED after IN_PROGRESS.
			fireUpdateEvent(updateSet, publicationIdentifier, mode, EventStatus.FINISHED, finalUpdateListener, publicationIdentifier);
		}
	}

	@Override
	protected void clearUpdateHistory(final PublicationIdentifier publicationId) throws SwitchException {
		// Each of the three failures of the history deletion becomes a SwitchException of the same
		// kind. The first two build a fresh message, and the query-not-found case reuses the
		// message the exception carries.
		try {
			DbUpdateHistoryServices.getInstance().deletePreviousHistory(publicationId);
		} catch (final DBOperationFailedException e) {
			logger.error(new LogMessage(LOG_235, ICSMessageInfoRetriever.getInstance(), publicationId.getIdentifier()), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(672, publicationId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(672));
			throw new SwitchException(SwitchException.Error.SWITCH_DELETE_UPDATE_HISTORY_ERROR, message, e);
		} catch (final SQLException e) {
			logger.error(new LogMessage(LOG_235, ICSMessageInfoRetriever.getInstance(), publicationId.getIdentifier()), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(673, publicationId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(673));
			throw new SwitchException(SwitchException.Error.SWITCH_DELETE_UPDATE_HISTORY_ERROR, message, e);
		} catch (final QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1386, ICSMessageInfoRetriever.getInstance(),
					publicationId.getIdentifier()), e);
			throw new SwitchException(SwitchException.Error.SWITCH_DELETE_UPDATE_HISTORY_ERROR, e.getErrorMessage(), e);
		}
	}

	@Override
	protected void fireSwitchEvent(final PublicationIdentifier publicationIdentifier, final EventStatus status)
			throws SwitchException, PublicationException {

		// Records the switch status as the publication's offline replace status; no update
		// listener is notified.
		final PublicationImpl publication = getPublication(publicationIdentifier);
		publication.getUpdateStatus().setOfflineUpdateStatusReplace(status);
	}

	/**
	 * Log the cancellation and return the exception to throw.
	 *
	 * @return the CanceledActionException to throw.
	 */
	private CanceledActionException cancelUpdate() {
		// Returned rather than thrown so that update can finish draining its completion queue and
		// stop the consumer thread before raising it. Shares its log entry with interruptUpdate.
		logger.error(new LogMessage(LOG_236, ICSMessageInfoRetriever.getInstance(), null));
		final Message message = new Message("User has canceled the update process.", "N/A"); //$NON-NLS-1$ //$NON-NLS-2$
		return new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
	}

	/**
	 * Throw an exception if several updates are requested in ONLINE mode.
	 *
	 * @throws UpdateException
	 */
	private void checkMultipleUpdateOnline(final Set<PublicationUpdate> list, final UpdateMode mode) throws UpdateException {
		// ONLINE mode accepts exactly one publication update per qualifier, while OFFLINE accepts
		// any number. Example: two updates in ONLINE mode raise
		// MULTIPLE_UPDATES_ONLINE_IMPOSSIBLE.
		if ((mode == UpdateMode.ONLINE) && (list.size() > 1)) {
			logger.error(new LogMessage(LOG_237, ICSMessageInfoRetriever.getInstance(), null));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(148), MessageFactory.getInstance().getErrorSolution(148));
			throw new UpdateException(UpdateException.Error.MULTIPLE_UPDATES_ONLINE_IMPOSSIBLE, message);
		}
	}

	/**
	 * Throw an exception if a revDate update is requested in ONLINE mode or together with other updates.
	 *
	 * @throws UpdateException
	 */
	private void checkRevDate(final Set<PublicationUpdate> list, final UpdateMode mode) throws UpdateException {
		// A revDate update is accepted only in OFFLINE mode and only as the single update of the
		// list, and the first offending update ends the check. fillQualifiersMap already applies
		// the list rule when several files are read in one call.
		for (final PublicationUpdate currentUpdate : list) {
			if (currentUpdate.isRevDateUpdate() && mode.equals(UpdateMode.ONLINE)) {
				logger.error(new LogMessage(LOG_238, ICSMessageInfoRetriever.getInstance(), currentUpdate.getUpdateIdentifier().getIdentifier()));
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(146, currentUpdate.getUpdateIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(146));
				throw new UpdateException(UpdateException.Error.REVDATE_UPDATE_NOT_POSSIBLE, message);
			}
			if (currentUpdate.isRevDateUpdate() && (list.size() > 1)) {
				logger.error(new LogMessage(LOG_239, ICSMessageInfoRetriever.getInstance(), currentUpdate.getUpdateIdentifier().getIdentifier(),
						currentUpdate.getPublicationIdentifier().getIdentifier()));
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(147, currentUpdate.getUpdateIdentifier().getIdentifier(),
						currentUpdate.getPublicationIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(147));
				throw new UpdateException(UpdateException.Error.REVDATE_UPDATE_NOT_POSSIBLE, message);
			}
		}
	}

	/**
	 * Create a update task queue for a given publication Id in the modification queue map kept by the update manager.
	 * This map has ONE queue per publication, created and removed as update begins and ends for that publications.
	 */
	private UpdateTaskBlockingQueue createUpdateQueue(final PublicationIdentifier originalPublicationIdentifier) {
		// Called with the modificationQueues lock held, as update does, so the check for an
		// existing queue and the put here cannot interleave with another thread. The consumer
		// thread is started before the queue records it, and tasks are posted only after this
		// method returns.
		final UpdateTaskBlockingQueue blockingQueue = new UpdateTaskBlockingQueue();
		final UpdateTaskExecutorThread updateTaskExecutor = new UpdateTaskExecutorThread(blockingQueue);
		final Thread consumerThread = new Thread(updateTaskExecutor);
		consumerThread.start();
		blockingQueue.setConsumerThread(consumerThread);
		blockingQueue.setExecutorThread(updateTaskExecutor);
		modificationQueues.put(originalPublicationIdentifier, blockingQueue);

		return blockingQueue;
	}

	/**
	 * Create an update task only, do not launch it yet.
	 *
	 * @param isFirst
	 *            : first update of the offline modification list
	 * @param isLast
	 *            : last update of the offline modification list
	 * @throws UpdateException
	 */
	private AbstractModificationListUpdateTask createUpdateTask(final PublicationUpdate updateToProcess, final UpdateMode updateMode,
			ProcessActionListener listener, final PublicationUpdateListener updateListener, final String blocId, final Queue<UpdateTask> completionQueue,
			final boolean isFirst, final boolean isLast, final UpdateInterruptionListener updateInterruptionListener) throws UpdateException {

		// Progress is tracked only when a ProcessActionListener is given; otherwise every
		// modification receives a null progress listener.
		final PublicationIdentifier publicationIdentifier = updateToProcess.getPublicationIdentifier();
		InstructionsProgressListener instructionsProgress = null;
		if (listener != null) {
			// Handle instruction progress if one is defined
			final double stepValue = (100.0 / updateToProcess.getNbInstructions());
			if (updateMode == UpdateMode.ONLINE) {
				instructionsProgress = new InstructionsProgressListener(stepValue, listener);
			} else {

				// Offline mode also has a progress step per file of the publication
				final double stepOfflineValue = (50.0 / getNbFiles(publicationIdentifier));
				instructionsProgress = new OfflineInstructionProgressListener(stepValue, listener, stepOfflineValue);
			}
		}
		// Built once per task around the listener update passed in, which in OFFLINE mode is
		// already a proxy itself.
		final UpdateOfflineListenerProxy updateOfflineProxyListener = new UpdateOfflineListenerProxy(updateListener, publicationIdentifier, updateMode);

		// All modifications concerning the same publication have the same
		// ProcessActionListener
		final List<Modification> modificationsToProcess = updateToProcess.getModificationsList();

		// Every modification of this update gets the same progress listener, proxy and user; the
		// user is the userId that update passes in as blocId.
		for (final Iterator<Modification> itModification = modificationsToProcess.iterator(); itModification.hasNext();) {
			final Modification modification = itModification.next();
			modification.setInstructionsProgressListener(instructionsProgress);
			modification.setUpdateListener(updateOfflineProxyListener);
			modification.setUser(blocId);
			// The interruption listener is attached only when the configuration exists, resumable
			// updates are enabled and the mode is OFFLINE; otherwise modifications get none.
			if ((ServiceFactoryImpl.getInstance().getConfiguration() != null) && ServiceFactoryImpl.getInstance().getConfiguration().isUpdateResumable()
					&& UpdateMode.OFFLINE.equals(updateMode)) {
				modification.setUpdateInterruptionListener(updateInterruptionListener);
			}
		}

		// Only OFFLINE tasks receive the first and last flags. In OFFLINE mode
		// instructionsProgress is either an OfflineInstructionProgressListener or null, so the
		// cast cannot fail.
		if (updateMode == UpdateMode.ONLINE) {
			return new OnlineUpdateTask(modificationsToProcess, completionQueue, listener, updateOfflineProxyListener, updateToProcess, blocId);
		} else {
			return new OfflineUpdateTask(modificationsToProcess, completionQueue, listener, updateOfflineProxyListener,
					(OfflineInstructionProgressListener) instructionsProgress, isFirst, isLast, updateToProcess, blocId);
		}
	}

	/**
	 * Create an UpdateReport for each publication of the update file which is not filtered out, and register its
	 * qualifier.
	 *
	 * @return the set of update reports.
	 * @throws UpdateException
	 *             the update exception if no publication correspond to given keys.
	 */
	private Set<UpdateReport> fillQualifiersMap(final UpdateFileReader fileReader, final Resource resource,
			final Map<String, List<Failure>> optFailuresByModification, final Map<String, List<Warning>> optWarningsByModification,
			final List<PublicationIdentifier> publicationFilterOriginal, final boolean nbFilesMessage,
			final Set<UpdateQualifier> createdUpdateQualifiers) throws UpdateException {

		// createdUpdateReports holds this file's reports, and resourceUpdateQualifiers holds every
		// qualifier this resource contributed to, new or joined. The caller's
		// createdUpdateQualifiers receives only new ones, so a rollback never removes qualifiers
		// registered earlier.
		final Set<UpdateReport> createdUpdateReports = new HashSet<>();
		final Set<UpdateQualifier> resourceUpdateQualifiers = new HashSet<>();

		// Get the unique ID
		final long uniqueId = fileReader.getUniqueId();

		// Get the number of instructions per publication
		final Map<PublicationIdentifier, Integer> nbInstructionsPerPublication = fileReader.getNumberOfInstructionsPerPublication();

		// Get the date used during the reading
		final Date date = fileReader.getUpdateDate();

		// Extract the update identifier
		final UpdateIdentifier updateId = fileReader.getUpdateIdentifier();

		// Keys are the original publication identifiers found in the file; each is mapped below to
		// the publication actually updated.
		final Set<Entry<PublicationIdentifier, List<Modification>>> updateMap = fileReader.getModificationMap().entrySet();

		// Create an UpdateReport for each cross checked publications
		UpdateReportImpl updateReport = null;

		for (final Iterator<Entry<PublicationIdentifier, List<Modification>>> itEntry = updateMap.iterator(); itEntry.hasNext();) {
			final Entry<PublicationIdentifier, List<Modification>> entry = itEntry.next();
			final PublicationIdentifier originalPublicationIdentifier = entry.getKey();

			// filterPublication returns true for a publication to skip; a skipped publication gets
			// no report and no qualifier.
			if (!filterPublication(publicationFilterOriginal, originalPublicationIdentifier)) {
				final List<Modification> modificationList = entry.getValue();

				// The failure and warning substitutions run before the PublicationUpdate is built,
				// so the update holds the wrapped modifications.
				if (null != optFailuresByModification) {
					switchModificationsForErrors(modificationList, optFailuresByModification);
				}
				if (null != optWarningsByModification) {
					switchModificationsForWarnings(modificationList, optWarningsByModification);
				}

				// Create UpdateReport
				final PublicationImpl publicationToUpdate = UpdateUtils.getPublicationToUpdate(originalPublicationIdentifier);
				final PublicationIdentifier publicationIdentifier = publicationToUpdate.getIdentifier();

				final PublicationUpdate publicationUpdate = new PublicationUpdate(publicationIdentifier, originalPublicationIdentifier, modificationList,
						updateId, nbInstructionsPerPublication.get(originalPublicationIdentifier), date, uniqueId);
				// With several files in one call a revDate update is refused here, before any
				// qualifier is registered for it; qualifiers this call created earlier are removed
				// by the caller's rollback.
				if (publicationUpdate.isRevDateUpdate() && nbFilesMessage) {
					logger.error(new LogMessage(LOG_239, ICSMessageInfoRetriever.getInstance(), publicationUpdate.getUpdateIdentifier().getIdentifier(),
							publicationUpdate.getPublicationIdentifier().getIdentifier()));
					final Message message = new Message(MessageFactory.getInstance().getErrorMessage(144,
							publicationUpdate.getUpdateIdentifier().getIdentifier(), publicationUpdate.getPublicationIdentifier().getIdentifier()),
							MessageFactory.getInstance().getErrorSolution(144));
					throw new UpdateException(UpdateException.Error.REVDATE_UPDATE_NOT_POSSIBLE, message);
				}
				UpdateQualifier qualifier = null; // Initialization needed
				logger.info(new LogMessage(LOG_240, ICSMessageInfoRetriever.getInstance(), publicationIdentifier.getIdentifier()));
				// Fill the qualifier map
				synchronized (qualifiedUpdates) {
					boolean queueFound = false;
					// When several files are processed, the updates of the same publication share a single qualifier
					if (nbFilesMessage) {
						// Scans every registered qualifier, including open ones from earlier
						// calls, joins the first one with the same original and target
						// identifiers, and appends the new publication update to its list.
						for (final Iterator<UpdateQualifier> itUpK = qualifiedUpdates.keySet().iterator(); itUpK.hasNext();) {
							final UpdateQualifier upQualifier = itUpK.next();
							if (upQualifier.getOriginalPublicationIdentifier().equals(originalPublicationIdentifier)
									&& upQualifier.getPublicationIdentifier().equals(publicationIdentifier)) {
								queueFound = true;
								qualifier = upQualifier;
								qualifiedUpdates.get(qualifier).addPublicationUpdate(publicationUpdate);
								resourceUpdateQualifiers.add(qualifier);

								break;
							}
						}
					}
					// Every qualifier used here, created or joined, is recorded for the resource.
					if (!queueFound) {
						// A fresh qualifier is created when no matching one was joined, and always
						// when a single file is read; put replaces any registered entry equal to
						// it under UpdateQualifier's equality.
						qualifier = new UpdateQualifier(publicationIdentifier, originalPublicationIdentifier);
						final PublicationUpdateList publicationUpdateList = new PublicationUpdateList(originalPublicationIdentifier, publicationIdentifier,
								date, publicationUpdate);
						qualifiedUpdates.put(qualifier, publicationUpdateList);
						resourceUpdateQualifiers.add(qualifier);
						createdUpdateQualifiers.add(qualifier);
					}
				}

				// The report names the qualifier rather than the modification list; the caller
				// merges reports that share a qualifier.
				updateReport = new UpdateReportImpl(qualifier, updateId, publicationToUpdate, publicationUpdate.isRevDateUpdate());

				logger.debug(new LogMessage(LOG_241, ICSMessageInfoRetriever.getInstance(), updateReport.toString()));
				createdUpdateReports.add(updateReport);
			}
		}

		// Fill the resources used to whether allow or not the deletion the
		// associated resource (file or directory).
		synchronized (openedResources) {
			// Registered after the loop, so the resource is tracked only if every publication in
			// it was processed without an exception.
			openedResources.put(resource, resourceUpdateQualifiers);
		}

		return createdUpdateReports;

	}

	private boolean filterPublication(final List<PublicationIdentifier> publicationFilterOriginal, final PublicationIdentifier originalPublicationIdentifier) {
		// A null or empty filter keeps everything. Otherwise a publication is kept when its
		// original identifier is in the filter, or when a publication having that original
		// identifier is. Example: original P1 where a publication with original P1 has identifier
		// P2: filter [P2] keeps it, filter [P3] skips it.
		boolean filterPublication = false;
		if (!CollectionUtils.isEmpty(publicationFilterOriginal)) {
			final boolean idMatchPublication = publicationFilterOriginal.contains(originalPublicationIdentifier);
			final boolean intIdFromOriginalExternalId = isOriginalPubIdAndIsInFilter(publicationFilterOriginal, originalPublicationIdentifier);

			if (!idMatchPublication && !intIdFromOriginalExternalId) {
				filterPublication = true;
			}
		}
		return filterPublication;
	}

	/**
	 * Fire update, publication status on listeners:
	 * <ul>
	 * <li>updateListener</li>
	 * <li>publication status</li>
	 * </ul>
	 *
	 * @param updateSet
	 *            the set of updates id.
	 * @param publicationIdentifier
	 *            the identifier of the publication linked to this update.
	 * @param updateMode
	 *            the update mode.
	 * @param eventStatus
	 *            the current status to fire.
	 * @param updateListener
	 *            the updateListener (can be null).
	 * @param publicationIdentifierToStore
	 *            the identifier of the publication whose update status is set.
	 * @throws UpdateException
	 *             the update exception.
	 */
	private void fireUpdateEvent(final Set<UpdateIdentifier> updateSet, final PublicationIdentifier publicationIdentifier, final UpdateMode updateMode,
			final EventStatus eventStatus, final PublicationUpdateListener updateListener, final PublicationIdentifier publicationIdentifierToStore)
					throws UpdateException {

		// The session is saved before the listener call and restored in finally, so a session the
		// listener leaves behind does not leak into the calling thread.
		if (updateListener != null) {
			final Session session = ICSSessionManager.getSession();
			try {
				final PublicationUpdateListener.UpdateStatus updateStatusUI;
				if (updateMode.equals(UpdateMode.OFFLINE)) {
					updateStatusUI = PublicationUpdateListener.UpdateStatus.OFFLINE_COPY_AND_UPDATE;
				} else {
					updateStatusUI = PublicationUpdateListener.UpdateStatus.ONLINE;
				}
				updateListener.updateStatusChanged(updateSet, updateStatusUI, eventStatus, publicationIdentifier);
			} finally {
				ICSSessionManager.setSession(session);
			}
		}
		// The status is set on the publication even without a listener; an unknown publication
		// raises UpdateException with UNKNOWN_PUBLICATION.
		final PublicationImpl publication = getPublicationUpdateException(publicationIdentifierToStore);
		final UpdateStatus updateStatus = publication.getUpdateStatus();
		if (updateMode == UpdateMode.OFFLINE) {
			updateStatus.setOfflineUpdateStatusCopyAndUpdate(eventStatus);
		} else {
			updateStatus.setOnlineUpdateStatus(eventStatus);
		}

	}

	/**
	 * Counts every file under the publication URI recursively, with no name filter; directories
	 * themselves are not counted. The count sets the offline progress step.
	 */
	private int getNbFiles(final PublicationIdentifier publicationIdentifier) throws UpdateException {

		// Get the publication
		final PublicationImpl publication = getPublicationUpdateException(publicationIdentifier);

		// List the files
		return FileUtils.listFiles(new File(publication.getUri()), null, true).size();
	}

	/**
	 * Converts a PublicationException into an UpdateException with UNKNOWN_PUBLICATION, so the
	 * update flow handles a single exception type.
	 */
	private PublicationImpl getPublicationUpdateException(final PublicationIdentifier publicationIdentifier) throws UpdateException {
		try {
			return ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
		} catch (final PublicationException e) {
			logger.error(new LogMessage(LOG_244, ICSMessageInfoRetriever.getInstance(), publicationIdentifier.getIdentifier()), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(145, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(145));
			throw new UpdateException(UpdateException.Error.UNKNOWN_PUBLICATION, message, e);
		}
	}

	/**
	 * Several publication updates can carry the same update identifier, and the set keeps each one
	 * once: updates with ids U1, U1 and U2 give {U1, U2}.
	 */
	private Set<UpdateIdentifier> getUpdateIds(final Set<PublicationUpdate> modLists) {
		final Set<UpdateIdentifier> updateIds = new HashSet<>(modLists.size());

		for (final PublicationUpdate upPub : modLists) {
			final UpdateIdentifier currentId = upPub.getUpdateIdentifier();
			if (!updateIds.contains(currentId)) {
				updateIds.add(currentId);
			}
		}
		return updateIds;
	}

	/**
	 * Log the interruption and return the exception to throw.
	 *
	 * @return the InterruptedUpdateException to throw.
	 */
	private InterruptedUpdateException interruptUpdate() {
		// Same log entry as cancelUpdate. update throws it only after draining the completion
		// queue, and only when no task Error or cancellation came first.
		logger.error(new LogMessage(LOG_236, ICSMessageInfoRetriever.getInstance(), null));
		final Message message = new Message("Update process has been interrupted by user.", "N/A"); //$NON-NLS-1$ //$NON-NLS-2$
		return new InterruptedUpdateException(InterruptedUpdateException.Error.INTERRUPTED_UPDATE, message);
	}

	/**
	 * Check whether one of the publications having the given original publication identifier is in the filter.
	 *
	 * @param publicationFilterOriginal
	 *            the original publication filter.
	 * @param originalPublicationIdentifier
	 *            the publication id.
	 * @return true if one original publication identifier can be mapped to the filter.
	 */
	private boolean isOriginalPubIdAndIsInFilter(final List<PublicationIdentifier> publicationFilterOriginal,
			final PublicationIdentifier originalPublicationIdentifier) {
		// Stops at the first publication found in the filter; an unknown original identifier,
		// reported as PublicationException, counts as no match.
		boolean intIdFromOriginal = false;
		try {
			final List<PublicationImpl> originalPub = ServiceFactoryImpl.getInstance().getPublicationByOriginalIdentifier(originalPublicationIdentifier);
			for (int i = 0; (!intIdFromOriginal) && (i < originalPub.size()); i++) {
				if (publicationFilterOriginal.contains(originalPub.get(i).getIdentifier())) {
					intIdFromOriginal = true;
				}
			}
		} catch (final PublicationException e) {
			intIdFromOriginal = false;
		}
		return intIdFromOriginal;
	}

	/**
	 * A report whose qualifier is already in the main set is merged into that report: its update
	 * identifiers are added and the revDate flags are ORed. Any other report is added as it is.
	 * The cast holds because the main set is filled only from fillQualifiersMap, which builds
	 * UpdateReportImpl. Example: two files joining qualifier Q give one report for Q with both
	 * update ids.
	 */
	private void mergeUpdateReports(final Set<UpdateReport> mainReportList, final Set<UpdateReport> mergedReportList) {

		for (final Iterator<UpdateReport> itMergedRep = mergedReportList.iterator(); itMergedRep.hasNext();) {
			final UpdateReport currentReport = itMergedRep.next();
			final UpdateQualifier currentQualifier = currentReport.getUpdateQualifier();
			boolean contained = false;
			for (final Iterator<UpdateReport> itMainRep = mainReportList.iterator(); itMainRep.hasNext();) {
				final UpdateReport mainReport = itMainRep.next();
				if (currentQualifier.equals(mainReport.getUpdateQualifier())) {
					contained = true;
					final UpdateReportImpl updateReport = ((UpdateReportImpl) mainReport);
					updateReport.getUpdateIdentifiers().addAll(currentReport.getUpdateIdentifiers());
					updateReport.setModifiesRevDate(mainReport.modifiesRevDate() || currentReport.modifiesRevDate());
				}
			}
			if (!contained) {
				mainReportList.add(currentReport);
			}
		}
	}

	/**
	 * Does nothing without a listener. Otherwise it hands the listener the original input file and
	 * a stream on the converted zip, so it must run before processADZip deletes that zip. Read
	 * failures become CONVERTED_AD_ZIP_READ_ERROR, and the stream is closed in every case.
	 */
	private void notifyADZipFileConversion(final ConvertedZipFileListener convertedZipFileListener, final File localFile, final File resultFile)
			throws UpdateException {

		if (convertedZipFileListener != null) {
			FileInputStream newZipIn = null;
			try {
				newZipIn = new FileInputStream(resultFile);
				convertedZipFileListener.saveUpdateFile(localFile, newZipIn);
			} catch (final IOException e) {
				logger.error(new LogMessage(LOG_245, ICSMessageInfoRetriever.getInstance(), resultFile), e);
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(836, resultFile.getAbsolutePath()),
						MessageFactory.getInstance().getErrorSolution(836));
				throw new UpdateException(UpdateException.Error.CONVERTED_AD_ZIP_READ_ERROR, message);
			} finally {
				IOUtils.closeQuietly(newZipIn);
			}
		}
	}

	/**
	 * Prepare all zips: unzip all files and convert attached document and S1000D AD zips into update data.
	 *
	 * @param files
	 *            List of zip files to prepare.
	 */
	private Set<File> prepareZips(final Map<File, Boolean> files, final PublicationOpenCloseListener listener, final List<PublicationIdentifier> publicationIds,
			final Map<String, List<Failure>> failures, final Map<String, List<Warning>> warnings, final File userTargets,
			final ConvertedZipFileListener convertedZipFileListener) throws UpdateException, ConcurrentAccessException, InvalidZipFileException,
					AttachedDocumentException, PublicationS1000DADConversionException {

		// The AD manager comes from the administration factory of the current session; the casts
		// assume this package's factory and manager implementations.
		final Session currentSession = ICSSessionManager.getSession();
		final PrivateADManager adManager = (PrivateADManager) ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance()
				.getAdministrationFactory(currentSession)).getAttachedDocumentManagerImpl();
		final Set<File> rinditFiles = new HashSet<>(files.size());

		// Verify and change type for each file.
		for (final Entry<File, Boolean> currentEntry : files.entrySet()) {
			// The checks below run in order and the first match wins: update data is used as
			// unzipped, an S1000D AD archive is converted by the delegate, and a native AD archive
			// is converted by processADZip.
			File currentFile = currentEntry.getKey();
			final boolean encryptFile = currentEntry.getValue();

			// Every input, whatever its kind, is first unzipped into its own temporary directory,
			// and decrypted when the map value is true.
			final File tempDir = unzipUpdateFile(currentFile, encryptFile);

			// change type if this is attached document zip.
			if (UpdateFileReader.isUpdateData(tempDir)) {
				// Already a Rindit update ZIP
				rinditFiles.add(tempDir);
			} else if (S1000DUpdateManagerDelegate.isS1000DADUpdate(tempDir)) {

				final File rinditADUpdate = s1000dUpdateManagerDelegate.processS1000DADZip(tempDir, listener, publicationIds);
				rinditFiles.add(rinditADUpdate);

			} else if (adManager.isADUpdate(tempDir)) {

				// Convert AD native update.
				final File rinditADUpdate = processADZip(currentFile, tempDir, listener, publicationIds, failures, warnings, userTargets,
						convertedZipFileListener);
				rinditFiles.add(rinditADUpdate);

			} else {
				logger.error(new LogMessage(LOG_1113, ICSMessageInfoRetriever.getInstance(), currentFile.getName()));
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(864, currentFile.getAbsolutePath()),
						MessageFactory.getInstance().getErrorSolution(864));
				// Reached when the directory is neither update data nor an S1000D or native AD
				// archive; this stops the preparation of all remaining inputs.
				throw new UpdateException(UpdateException.Error.UNKNOWN_UPDATE_ZIP, message);
			}
		}
		// The set holds unzipped directories ready for UpdateFileReader, not the original
		// archives.
		return rinditFiles;
	}

	private File processADZip(final File localFile, final File tempDir, final PublicationOpenCloseListener listener,
			final List<PublicationIdentifier> publicationIds, final Map<String, List<Failure>> optFailures, final Map<String, List<Warning>> optWarnings,
			final File userTargets, final ConvertedZipFileListener convertedZipFileListener)
					throws ConcurrentAccessException, UpdateException, InvalidZipFileException, AttachedDocumentException {
		final Session currentSession = ICSSessionManager.getSession();
		final PrivateADManager adManager = (PrivateADManager) ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance()
				.getAdministrationFactory(currentSession)).getAttachedDocumentManagerImpl();

		File adTargetMappingTmp = null;

		// Let's get a ad-target-mapping.xml.
		@SuppressWarnings("unchecked")
		final Collection<File> files = FileUtils.listFiles(tempDir, new NameFileFilter(AD_TARGET_MAPPING_FILENAME, IOCase.INSENSITIVE),
				TrueFileFilter.INSTANCE);
		// Several mapping files are allowed: they are sorted by full path ignoring case, the first
		// is used, and each of the others only produces a warning. Example: with
		// .../a/AD-TARGET-MAPPING.XML and .../B/ad-target-mapping.xml, the file under a wins.
		if ((files != null) && !files.isEmpty()) {
			final List<File> fileList = new ArrayList<>(files);
			Collections.sort(fileList, PathFileComparator.PATH_INSENSITIVE_COMPARATOR);
			files.clear();

			// get the first one and remove it from the list.
			adTargetMappingTmp = fileList.iterator().next();
			fileList.remove(adTargetMappingTmp);

			// Log a warning for each other ad-target-mapping.xml found.
			for (final File f : fileList) {
				logger.warn(new LogMessage(LOG_976, ICSMessageInfoRetriever.getInstance(), f.getAbsolutePath()));
			}
		}

		// A mapping file inside the archive takes precedence over userTargets; with neither,
		// buildUpdateContent receives null.
		if (adTargetMappingTmp != null) {
			logger.info(new LogMessage(LOG_977, ICSMessageInfoRetriever.getInstance(), adTargetMappingTmp.getAbsolutePath()));

		} else if (userTargets != null) {
			// Assigning user provided AD mapping
			adTargetMappingTmp = userTargets;
			logger.info(new LogMessage(LOG_978, ICSMessageInfoRetriever.getInstance(), adTargetMappingTmp.getAbsolutePath()));
		}

		File resultFile = null;
		try {
			// Conversion writes a new update zip. The caller is notified with it, and it is then
			// unzipped without decryption into a fresh temporary directory, which is what this
			// method returns.
			resultFile = adManager.buildUpdateContent(tempDir, optFailures, optWarnings, listener, publicationIds, adTargetMappingTmp);

			notifyADZipFileConversion(convertedZipFileListener, localFile, resultFile);

			return unzipUpdateFile(resultFile, false);
		} finally {
			// Runs on success and on failure: the native AD directory and the converted zip are
			// removed, so only the unzipped converted content remains. A failed directory deletion
			// is logged at debug level and does not replace an exception already in flight.
			try {
				FileUtils.deleteDirectory(tempDir);
				if (resultFile != null) {
					resultFile.delete();
				}
			} catch (final IOException e) {
				logger.debug(new LogMessage(LOG_246, ICSMessageInfoRetriever.getInstance(), tempDir.getAbsolutePath()));
			}
		}
	}

	/**
	 * Posts a StopTask at HIGH priority with its own completion queue, and blocks until the
	 * consumer thread has completed it.
	 */
	private void sendStopTask(final UpdateTaskBlockingQueue blockingQueue) throws InterruptedException {
		final PriorityBlockingQueue<UpdateTask> completionQueue = new PriorityBlockingQueue<>();
		final StopTask stopTask = new StopTask(UpdateTask.PRIORITY.HIGH, completionQueue);
		blockingQueue.postUpdateTask(stopTask);
		completionQueue.take();
	}

	/**
	 * Stop the Update Task queue associated with the given publication ID, but only if the tasks waits in the queue
	 * processing are complete and if the last processed update was ours.
	 *
	 * @throws InterruptedException
	 */
	private void stopConsumerThread(final PublicationIdentifier originalPublicationID, final long lastSequenceNumber) throws InterruptedException {

		// The thread is stopped only when no task waits in the queue and the executor's last task
		// carries lastSequenceNumber; otherwise another update is still using the queue, and its
		// own call here stops it later. The lock stays held through the join, so no update can
		// post into a queue being shut down.
		synchronized (modificationQueues) {
			final UpdateTaskBlockingQueue blockingQueue = modificationQueues.get(originalPublicationID);
			if (blockingQueue != null) {
				final UpdateTaskExecutorThread updateTaskExecutor = blockingQueue.getExecutorThread();
				if (blockingQueue.isEmpty()) {
					if (updateTaskExecutor.isLastExecutedTaskOurs(lastSequenceNumber)) {
						sendStopTask(blockingQueue);
						// Wait Queue Consumer thread terminate (wait for last task to finish it's work)
						blockingQueue.getConsumerThread().join();

						// Removed only after the consumer thread has ended, so the next update of
						// this publication creates a new queue and thread.
						modificationQueues.remove(originalPublicationID);
					}
				}
			}
		}
	}

	/**
	 * Works on the reader's list in place. Modifications whose identifier has a failure list are
	 * replaced by ErrorModification wrappers appended at the end, and the others keep their
	 * positions: [A, B, C] with failures for B becomes [A, C, B'].
	 */
	private void switchModificationsForErrors(final List<Modification> modificationsList, final Map<String, List<Failure>> failuresByModification) {

		List<Modification> modificationWithoutErrorComment = new ArrayList<>();
		List<ErrorModification> modificationsWithError = new ArrayList<>();
		for (Modification modification : modificationsList) {
			List<Failure> failures = failuresByModification
					.get(modification.getModificationDescription().getModificationIdentifier().getIdentifier());
			if (null != failures) {
				modificationWithoutErrorComment.add(modification);
				modificationsWithError.add(new ErrorModification(modification, failures));
			}
		}
		modificationsList.removeAll(modificationWithoutErrorComment);
		modificationsList.addAll(modificationsWithError);
	}

	/**
	 * Same replacement for warnings. It runs after the error pass on the already modified list, so
	 * modifications wrapped here also move to the end.
	 */
	private void switchModificationsForWarnings(final List<Modification> modificationsList, final Map<String, List<Warning>> warningsByModification) {

		List<Modification> modificationWithoutWarningComment = new ArrayList<>();
		List<WarningModification> modificationsWithWarning = new ArrayList<>();
		for (Modification modification : modificationsList) {
			List<Warning> warnings = warningsByModification
					.get(modification.getModificationDescription().getModificationIdentifier().getIdentifier());
			if (null != warnings) {
				modificationWithoutWarningComment.add(modification);
				modificationsWithWarning.add(new WarningModification(modification, warnings));
			}
		}
		modificationsList.removeAll(modificationWithoutWarningComment);
		modificationsList.addAll(modificationsWithWarning);
	}

	/**
	 * Always throws UNEXPECTED_ERROR: a non-null cause is logged and chained, while a null one
	 * gets a different log entry and message.
	 */
	private void unexpectedError(final PublicationIdentifier pubId, final Exception e) throws UpdateException {
		if (e != null) {
			logger.error(new LogMessage(LOG_247, ICSMessageInfoRetriever.getInstance(), pubId.getIdentifier()), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(151, pubId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(151));
			throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, message, e);
		} else {
			logger.error(new LogMessage(LOG_248, ICSMessageInfoRetriever.getInstance(), pubId.getIdentifier()));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(152, pubId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(152));
			throw new UpdateException(UpdateException.Error.UNEXPECTED_ERROR, message);
		}
	}

	/**
	 * Unzip the update file in a temporary directory (with a random name).
	 *
	 * @throws UpdateException
	 * @throws InvalidZipFileException
	 */
	private File unzipUpdateFile(final File updateFile, final boolean encrypted) throws UpdateException, InvalidZipFileException {
		// Create the temporary directory with a random name
		final String folderName = UUID.randomUUID().toString();
		// mkdirs returns false when the directory cannot be created and also when it already
		// exists; both cases are reported as ZIP_STREAM_ERROR.
		final File tmpDirectory = new File(ServiceFactoryImpl.getInstance().getConfiguration().getDefaultTemporaryDir(), UPDATE_ZIP_FILE_NAME + folderName);

		if (!tmpDirectory.mkdirs()) {
			logger.error(new LogMessage(LOG_249, ICSMessageInfoRetriever.getInstance(), tmpDirectory.getAbsolutePath()));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(140, tmpDirectory.getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(140));
			throw new UpdateException(UpdateException.Error.ZIP_STREAM_ERROR, message);
		}
		logger.info(new LogMessage(LOG_250, ICSMessageInfoRetriever.getInstance(), tmpDirectory.getAbsolutePath()));

		FileInputStream fis = null;
		ZipInputStream zis = null;
		try {
			fis = new FileInputStream(updateFile);
			final Duration duration = new Duration();
			duration.start();
			// Encrypted archives are deciphered as they are read, and the zip stream reads the
			// deciphered bytes.
			if (encrypted) {
				zis = new ZipInputStream(FileDecrypter.getDecipheredStream(fis));
			} else {
				zis = new ZipInputStream(fis);
			}

			final int numberOfUnzippedFile = ZipUtils.unzip(zis, tmpDirectory);
			// An archive from which no file is extracted is rejected as an invalid zip for this
			// input file.
			if (numberOfUnzippedFile == 0) {
				logger.error(new LogMessage(LOG_251, ICSMessageInfoRetriever.getInstance(), updateFile.getAbsolutePath()));
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(718, updateFile.getAbsolutePath()),
						MessageFactory.getInstance().getErrorSolution(718));
				throw new InvalidZipFileException(message, updateFile);
			}
			duration.end();
			logger.info(new LogMessage(LOG_252, ICSMessageInfoRetriever.getInstance(), tmpDirectory.getAbsolutePath(), duration.toString()));
			return tmpDirectory;
		} catch (final IOException e) {
			// Read, decryption and provider failures each become an InvalidZipFileException for
			// the input file, each with its own message.
			logger.error(new LogMessage(LOG_251, ICSMessageInfoRetriever.getInstance(), updateFile.getAbsolutePath()), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(141, updateFile.getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(141));
			throw new InvalidZipFileException(message, updateFile, e);
		} catch (final GeneralSecurityException e) {
			logger.error(new LogMessage(LOG_251, ICSMessageInfoRetriever.getInstance(), updateFile.getAbsolutePath()), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(142, updateFile.getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(142));
			throw new InvalidZipFileException(message, updateFile, e);
		} catch (final UnavailableProviderException e) {
			logger.error(new LogMessage(LOG_251, ICSMessageInfoRetriever.getInstance(), updateFile.getAbsolutePath()), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(143, updateFile.getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(143));
			throw new InvalidZipFileException(message, updateFile, e);
		} finally {
			// Both streams are closed quietly; fis is closed as well because zis may never have
			// been created, for example when deciphering fails.
			IOUtils.closeQuietly(fis);
			IOUtils.closeQuietly(zis);
		}

	}

}
