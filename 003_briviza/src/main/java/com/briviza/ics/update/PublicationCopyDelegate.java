package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationMetaInformation;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.PublicationsRepository;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationCopyListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.defragmentation.PublicationCopyUtils;
import com.briviza.ics.update.utils.PublicationLockFilesUtils;
import com.briviza.ics.update.utils.exceptions.PublicationCopyLockFileException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.NormalizePath;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * This class is a delegate in charge of copying one publication.
 */
public class PublicationCopyDelegate {

	/**
	 * Divisor that turns the source size in bytes into kilobytes, so it can be compared with the
	 * free space figure from FileSystemUtils.freeSpaceKb.
	 */
	private static final int ONE_THOUSAND = 1000;

	/**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger(PublicationCopyDelegate.class);

	/**
	 * Id of the publication to copy
	 */
	private final PublicationIdentifier originalPublicationIdentifier;

	/**
	 * Listener of the process
	 */
	private final ProcessActionListener processListener;

	/**
	 * Listener of the copy operation
	 */
	private final PublicationCopyListener copyListener;

	/**
	 * Progress listener for the copy publication
	 */
	private final PublicationCopyProgressListener copyProgressListener;

	/**
	 * Counter of copied files for the progress bar
	 */
	private float nbCopiedFiles;

	/**
	 * New publication revision date
	 */
	private final String newRevDate;

	/**
	 * Ctor
	 * 
	 * @param originalPublicationIdentifier
	 *            Id of the publication to copy
	 * @param copyListener
	 *            Listener of the copy operation
	 * @param processListener
	 *            Listener of the process
	 * @param copyProgressListener
	 *            Listener in charge of the display progress bar.
	 * @param newRevDate
	 *            publication revision date
	 */
	public PublicationCopyDelegate(final PublicationIdentifier originalPublicationIdentifier, final PublicationCopyListener copyListener,
			final ProcessActionListener processListener, final PublicationCopyProgressListener copyProgressListener, final String newRevDate) {

		// processListener and copyProgressListener may be null; both are checked before use. A
		// null copyListener makes every copy fail at the notification step.
		this.originalPublicationIdentifier = originalPublicationIdentifier;
		this.processListener = processListener;
		this.copyListener = copyListener;
		this.copyProgressListener = copyProgressListener;
		// The counter is shared by all recursive calls and is never reset. Progress stays within
		// 0..1 only for the first copy made by an instance.
		nbCopiedFiles = 0;
		// A null newRevDate means a plain copy. A non-null one marks the copy as a revision date
		// update in updateMetaInfo.
		this.newRevDate = newRevDate;
	}

	/**
	 * Copy the publication
	 * 
	 * @return The new publication id
	 * @throws PublicationCopyException
	 *             In case of problem while copying
	 * @throws CanceledActionException
	 *             If the process is cancelled
	 * @throws PublicationException
	 *             In case of publication error
	 * @throws BaseInconsistencyException
	 *             In case of data base inconsistency
	 */
	public PublicationIdentifier copyPublication() throws PublicationCopyException, CanceledActionException, PublicationException, BaseInconsistencyException {

		// Runs before any directory is created, so a lookup failure needs no cleanup.
		final PublicationImpl publication = getPublication(originalPublicationIdentifier);
		final URI uri = publication.getUri();
		final File originalPublicationDirectory = new File(uri);

		// Immediately generate the new publication id
		final PublicationIdentifier copiedPublicationIdentifier = PublicationCopyUtils.getCopiedPublicationIdentifier(originalPublicationIdentifier, newRevDate);

		// Created outside the try block, so every failure handler below has a directory to remove.
		// The copy is a sibling of the original directory.
		final File copiedPublicationDirectory = createNewPublicationDirectory(originalPublicationDirectory, copiedPublicationIdentifier);

		try {

			// Checked inside the try block, after the target directory exists, so a rejected
			// status still removes the empty directory through fail().
			checkPublicationStatus(publication);

			// Create the copy pending lock file
			createCopyPendingLockFile(copiedPublicationDirectory, copiedPublicationIdentifier);

			// Logged after the lock file exists, so the lock is in place before any content is
			// written.
			logger.info(new LogMessage(ICSLogEventConstants.LOG_819, ICSMessageInfoRetriever.getInstance(),
					new Object[]{originalPublicationDirectory.getAbsolutePath(), copiedPublicationDirectory.getAbsolutePath()}));

			// Recursively copy publication content
			final Collection<File> fileToBeCopied = FileUtils.listFiles(originalPublicationDirectory, null, true);
			// Counts regular files only, not directories. This matches copyDirectoryContent, which
			// advances progress once per copied file.
			final int nbFiles = fileToBeCopied.size();
			copyDirectoryContent(originalPublicationDirectory, copiedPublicationDirectory, nbFiles);

			logger.info(new LogMessage(ICSLogEventConstants.LOG_820, ICSMessageInfoRetriever.getInstance(),
					new Object[]{originalPublicationDirectory.getAbsolutePath(), copiedPublicationDirectory.getAbsolutePath()}));

			// Update copied publication meta information (copied id, timestamps...)
			final URI copiedPublicationUri = copiedPublicationDirectory.toURI();
			// The status is read from the publication loaded at the start, not reloaded after the
			// copy.
			updateMetaInfo(copiedPublicationUri, copiedPublicationIdentifier, publication.getStatus(), (newRevDate != null));

			// Delete the copy pending lock file inside the destination folder
			deleteCopiedPublicationLockFile(copiedPublicationDirectory);

			// Runs only after the lock file is deleted, so a copy is announced only once it is
			// complete and unlocked.
			firePublicationCopied(publication, copiedPublicationDirectory);

			logger.debug(new LogMessage(ICSLogEventConstants.LOG_821, ICSMessageInfoRetriever.getInstance(), new Object[]{originalPublicationIdentifier}));

		} catch (IOException exception) {
			// Checked failures all go through fail(), which keeps the copy if it is already
			// registered and wraps the cause in a PublicationCopyException.
			fail(exception, publication, originalPublicationDirectory, copiedPublicationDirectory);
		} catch (CanceledActionException exception) {
			// Cancellation removes the partial copy recursively and rethrows the same exception
			// unwrapped.
			if (copiedPublicationDirectory != null && copiedPublicationDirectory.exists()) {
				deleteCopiedPublicationDirectory(copiedPublicationDirectory);
			}
			throw exception;
		} catch (PublicationCopyLockFileException exception) {
			fail(exception, publication, originalPublicationDirectory, copiedPublicationDirectory);
		} catch (PublicationException exception) {
			fail(exception, publication, originalPublicationDirectory, copiedPublicationDirectory);
		} catch (PublicationCopyException exception) {
			// A PublicationCopyException from firePublicationCopied is wrapped again, so its cause
			// is itself a PublicationCopyException.
			fail(exception, publication, originalPublicationDirectory, copiedPublicationDirectory);
		} catch (RuntimeException exception) {
			// Unchecked exceptions and errors remove the copy without checking registration and
			// are rethrown as they are.
			fail(exception, copiedPublicationDirectory);
		} catch (Error exception) {
			fail(exception, copiedPublicationDirectory);
		}

		// Every fail() overload throws, so this line is reached only after a complete, successful
		// copy.
		return copiedPublicationIdentifier;
	}

	/**
	 * Check if the process has been cancelled
	 * 
	 * @param copiedPublicationDirectory
	 *            The copied publication directory
	 * @throws CanceledActionException
	 *             If the process is cancelled by the user
	 */
	private void checkCancellation(final File copiedPublicationDirectory) throws CanceledActionException {

		// With no process listener, a copy can never be cancelled.
		if (processListener != null && processListener.isActionCancelRequested()) {

			if (copiedPublicationDirectory.exists()) {
				copiedPublicationDirectory.delete();
			}

			logger.info(new LogMessage(ICSLogEventConstants.LOG_671, ICSMessageInfoRetriever.getInstance(), null));

			Message message = new Message("User has canceled the update process.", "N/A");
			throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
		}
	}

	/**
	 * Check the publication status
	 * 
	 * @param publication
	 *            The publication to check the status
	 * @throws PublicationException
	 *             If the publication status is neither valid nor invalid
	 */
	private void checkPublicationStatus(final Publication publication) throws PublicationException {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_831, ICSMessageInfoRetriever.getInstance(),
				new Object[]{publication.getIdentifier().getIdentifier()}));

		// Only VALID or INVALID publications can be copied. Any other status aborts the copy
		// before the lock file is created.
		if ((!publication.getStatus().equals(PublicationManager.PublicationStatus.VALID))
				&& (!publication.getStatus().equals(PublicationManager.PublicationStatus.INVALID))) {

			logger.error(new LogMessage(ICSLogEventConstants.LOG_832, ICSMessageInfoRetriever.getInstance(), new Object[]{publication.getStatus().toString(),
					publication.getIdentifier().getIdentifier()}));

			Message message = new Message(MessageFactory.getInstance().getErrorMessage(595, publication.getStatus().toString(),
					publication.getIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(595));
			throw new PublicationException(PublicationException.Error.ERROR_STATUS, message);
		}

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_833, ICSMessageInfoRetriever.getInstance(), null));
	}

	/**
	 * Recursively copy the source directory to the target directory.
	 * 
	 * @param source
	 *            The source directory
	 * @param target
	 *            The target directory
	 * @param totalFiles
	 *            The file number to copy into the source directory
	 * @throws IOException
	 *             In case of file access error
	 * @throws CanceledActionException
	 *             If the process is cancelled
	 */
	private void copyDirectoryContent(final File source, final File target, final float totalFiles) throws IOException, CanceledActionException {

		// Checked again at each recursion level, against that subdirectory's size only. For
		// example, a 5,000,000-byte source needs at least 5000 KB free.
		if (FileSystemUtils.freeSpaceKb(target.getAbsolutePath()) < (FileUtils.sizeOfDirectory(source) / ONE_THOUSAND)) {
			throw new IOException("There is not enough free space to copy the publication.");
		}

		for (final File entry : source.listFiles()) {

			// Checked before each entry, so at most one more file is copied after a cancel
			// request.
			checkCancellation(target);

			if (entry.isDirectory()) {
				final File dir = new File(target, entry.getName());
				dir.mkdir();
				copyDirectoryContent(entry, dir, totalFiles);
			} else {
				FileUtils.copyFile(entry, new File(target, entry.getName()));

				if (copyProgressListener != null) {
					// The ratio is copied files over total files across the whole tree. For
					// example, 3 of 12 files reports 0.25. totalFiles is at least 1 whenever this
					// runs, because a file has just been copied.
					nbCopiedFiles++;
					copyProgressListener.copyUpdateStatusChanged(nbCopiedFiles / totalFiles);
				}
			}
		}
	}

	/**
	 * Create the copy pending lock file
	 * 
	 * @param copiedPublicationDirectory
	 *            The directory destination of the copy
	 * @param copiedPublicationIdentifier
	 *            The new copied publication id
	 * @throws PublicationCopyLockFileException
	 *             If any problem occurs while creating the lock file
	 */
	private void createCopyPendingLockFile(final File copiedPublicationDirectory, final PublicationIdentifier copiedPublicationIdentifier)
			throws PublicationCopyLockFileException {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_826, ICSMessageInfoRetriever.getInstance(),
				new Object[]{copiedPublicationIdentifier.getIdentifier()}));

		generateCopiedPublicationLockFile(copiedPublicationDirectory);

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_827, ICSMessageInfoRetriever.getInstance(), null));
	}

	/**
	 * Get the directory destination of the copy.
	 * 
	 * @param originalPublicationDirectory
	 *            The original publication to copy
	 * @param copiedPublicationIdentifier
	 *            The new copied publication id
	 * @return The directory destination of the copy
	 */
	private File createNewPublicationDirectory(final File originalPublicationDirectory, final PublicationIdentifier copiedPublicationIdentifier) {

		File originalPubdirectoryParent = originalPublicationDirectory.getParentFile();
		// The directory name is the new identifier passed through NormalizePath, not the raw
		// identifier.
		String copiedPubDirectoryName = NormalizePath.convertToNormalizeChar(copiedPublicationIdentifier.getIdentifier());
		File copiedPubDirectory = new File(originalPubdirectoryParent, copiedPubDirectoryName);
		// create the directory
		copiedPubDirectory.mkdir();
		return copiedPubDirectory;
	}

	/**
	 * Delete the copied publication directory
	 * 
	 * @param directory
	 *            The directory to delete
	 */
	private void deleteCopiedPublicationDirectory(final File directory) {

		try {
			// Deletion errors are only logged, so cleanup never hides the exception that triggered
			// it.
			FileUtils.deleteDirectory(directory);
		} catch (IOException exception) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_830, ICSMessageInfoRetriever.getInstance(), new Object[]{directory.getAbsolutePath()}), exception);
		}
	}

	/**
	 * Delete the copied publication lock file
	 * 
	 * @param copiedPublicationDirectory
	 *            The copied publication directory
	 */
	private void deleteCopiedPublicationLockFile(final File copiedPublicationDirectory) {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_828, ICSMessageInfoRetriever.getInstance(), new Object[]{copiedPublicationDirectory.getAbsolutePath()}));

		PublicationLockFilesUtils.deleteCopyPendingFile(copiedPublicationDirectory);

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_829, ICSMessageInfoRetriever.getInstance(), null));
	}

	/**
	 * Fail the publication copy: delete the copied directory and rethrow the error.
	 * 
	 * @param exception
	 *            The exception
	 * @param copiedPublicationDirectory
	 *            The copied directory
	 */
	private void fail(final Error exception, final File copiedPublicationDirectory) {

		// The Error is rethrown unchanged after cleanup.
		deleteCopiedPublicationDirectory(copiedPublicationDirectory);

		throw exception;
	}

	/**
	 * Fail the publication copy: delete the copied directory if it is not registered and wrap the exception.
	 * 
	 * @param exception
	 *            The exception
	 * @param publication
	 *            The source publication
	 * @param originalPublicationDirectory
	 *            The original directory
	 * @param copiedPublicationDirectory
	 *            The copied directory
	 * @throws PublicationCopyException
	 *             Always, wrapping the given exception
	 */
	private void fail(final Exception exception, final Publication publication, final File originalPublicationDirectory, final File copiedPublicationDirectory)
			throws PublicationCopyException {

		// A copy that the listener has already registered is kept. Only unregistered copies are
		// deleted.
		if (!ServiceFactoryImpl.getInstance().isPublicationRegistered(copiedPublicationDirectory.toURI(), false)) {
			deleteCopiedPublicationDirectory(copiedPublicationDirectory);
		}

		logger.error(new LogMessage(ICSLogEventConstants.LOG_812, ICSMessageInfoRetriever.getInstance(), new Object[]{
				publication.getIdentifier().getIdentifier(), originalPublicationDirectory.getAbsolutePath(), copiedPublicationDirectory.getAbsolutePath()}));

		// The exception carries the original identifier and the copy path, even though the copy
		// may already have been deleted.
		throw new PublicationCopyException(originalPublicationIdentifier, copiedPublicationDirectory.getAbsolutePath(), exception);
	}

	/**
	 * Fail the publication copy: delete the copied directory and rethrow the exception.
	 * 
	 * @param exception
	 *            The exception
	 * @param copiedPublicationDirectory
	 *            The copied directory
	 */
	private void fail(final RuntimeException exception, final File copiedPublicationDirectory) {

		// The RuntimeException is rethrown unchanged after cleanup.
		deleteCopiedPublicationDirectory(copiedPublicationDirectory);

		throw exception;
	}

	/**
	 * Fire the copy publication event to the public API copy listener
	 * 
	 * @param publication
	 *            The source publication
	 * @param copiedPublicationDirectory
	 *            The directory destination of the copy
	 * @throws BaseInconsistencyException
	 *             In case of data base inconsistency
	 * @throws PublicationCopyException
	 *             In case of publication copy problem
	 */
	private void firePublicationCopied(final Publication publication, final File copiedPublicationDirectory) throws BaseInconsistencyException,
			PublicationCopyException {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_822, ICSMessageInfoRetriever.getInstance(), null));

		try {
			PublicationsRepository pubRep = publication.getPublicationsRepository();
			// The last argument is true when the source publication belongs to a repository.
			copyListener.publicationCopied(originalPublicationIdentifier, copiedPublicationDirectory.toURI(), pubRep != null);
		} catch (BaseInconsistencyException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new PublicationCopyException(originalPublicationIdentifier, copiedPublicationDirectory.getAbsolutePath(), exception);
		}

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_823, ICSMessageInfoRetriever.getInstance(), null));
	}

	/**
	 * Create the copied publication lock file
	 * 
	 * @param copiedPublicationDirectory
	 *            The copied publication directory
	 * @throws PublicationCopyLockFileException
	 *             If any problem occurs while creating the lock file
	 */
	private void generateCopiedPublicationLockFile(final File copiedPublicationDirectory) throws PublicationCopyLockFileException {

		PublicationLockFilesUtils.createCopyPendingFile(originalPublicationIdentifier, copiedPublicationDirectory);
	}

	/**
	 * Get a publication from its id
	 * 
	 * @param publicationIdentifier
	 *            The publication id.
	 * @return The publication
	 * @throws PublicationException
	 *             In case of error while retrieving the publication
	 */
	private PublicationImpl getPublication(final PublicationIdentifier publicationIdentifier) throws PublicationException {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_468, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationIdentifier.getIdentifier()}));

		return ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
	}

	/**
	 * Update publication meta-information
	 * 
	 * @param copiedPublicationUri
	 *            The uri of the directory destination of the copy
	 * @param copiedPublicationIdentifier
	 *            The new copied publication id
	 * @param publicationStatus
	 *            the status of the publication
	 * @param revDateUpdate
	 *            true if a revDate has been set
	 * @throws PublicationException
	 *             In case of error while updating the publication meta-information
	 */
	private void updateMetaInfo(final URI copiedPublicationUri, final PublicationIdentifier copiedPublicationIdentifier,
			PublicationManager.PublicationStatus publicationStatus, boolean revDateUpdate) throws PublicationException {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_824, ICSMessageInfoRetriever.getInstance(),
				new Object[]{copiedPublicationIdentifier.getIdentifier()}));

		// get original publication
		final PublicationImpl original = getPublication(originalPublicationIdentifier);

		// Unmarshall meta-info to update the publication id
		final PublicationMetaInformation publicationMetaInformation = new PublicationMetaInformation(copiedPublicationUri);
		// The meta information is read from the copy's URI, so the persist calls below change the
		// copy and never the original.
		publicationMetaInformation.unmarshal();
		publicationMetaInformation.persistPublicationIdentifier(copiedPublicationIdentifier);
		publicationMetaInformation.persistTimestamps(null);
		// Without a revision date, the copy inherits the original's original-publication id. With
		// one, that link is cleared.
		if (!revDateUpdate) {
			publicationMetaInformation.persistOriginalPublicationIdentifier(original.getOriginalPublicationIdentifier());
			publicationMetaInformation.setPublicationStatus(original.getStatus());
		} else {
			publicationMetaInformation.persistOriginalPublicationIdentifier(null);
		}
		// Set last, so this status is the one kept in both branches.
		publicationMetaInformation.setPublicationStatus(publicationStatus);

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_825, ICSMessageInfoRetriever.getInstance(), null));
	}
}
