package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.publication.DocumentaryBaseRules;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationMetaInformation;
import com.briviza.ics.basicservices.interfaces.data.administration.DefragmentationStatus;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DefragmentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.SwitchException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationDefragmentationListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.DefragmentationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.blobs.settings.AttachedBlobSetting;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.defragmentation.DefragUtils;
import com.briviza.ics.defragmentation.PublicationCopyUtils;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.publicationSwitch.AbstractSwitchableManager;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.update.PublicationCopyException;
import com.briviza.ics.update.utils.PublicationLockFilesUtils;
import com.briviza.ics.update.utils.exceptions.PublicationCopyLockFileException;
import com.briviza.ics.util.duration.Duration;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.progress.CommonProgressActionListener;
import com.briviza.ics.util.progress.ICSProcessActionListenerProxyManager;
import com.briviza.ics.util.progress.ICSProcessActionSubListener;
import com.briviza.ics.util.progress.ICSProgressActionListener;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.PDOMRepositoryManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * 
 * Default implementation of DefragmentationManager which provides defragmentation handling functionalities.
 * 
 *
 */
public class DefragmentationManagerImpl extends AbstractSwitchableManager implements DefragmentationManager
{
	/**
	 * Progress value that marks the PDOM sub-process as complete.
	 */
	private static final int ONE_HUNDRED = 100;
	/**
	 * Divisor that turns the directory size in bytes into kilobytes for the free-space check.
	 */
	private static final int ONE_THOUSAND = 1000;
	private static Logger logger = Logger.getLogger(DefragmentationManagerImpl.class);

	/**
	 * Checks if the defragmentation should be stopped.
	 * 
	 * @param subListener Typically the listener directly attached to the defragmentation by the user, encapsulated or not.
	 * @throws CanceledActionException Exception throws when the listener has cancel in place a defragmentation operation.
	 */
	private static void checkCancellation(ProcessActionListener subListener) throws CanceledActionException
	{
		// A null listener means the operation cannot be cancelled through this check.
		if (subListener != null)
		{
			if (subListener.isActionCancelRequested())
			{
				// Logs the cancellation, then throws. defragment's handler releases the original's
				// lock and deletes the copy.
				logger.info(new LogMessage(ICSLogEventConstants.LOG_139, ICSMessageInfoRetriever.getInstance(), null));
				Message msg = new Message("The defragmentation of the publication was cancelled.", "N/A");
				throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, msg);
			}
		}
	}

	/**
	 * @param toDefragmentPublicationIdentifier
	 * @param defragmentPDOM true if the PDOM is to be defragmented, false otherwise.
	 * @return A set of file not to be copied according to the defragmentation parameter set by the user.
	 * @throws PublicationException
	 */
	private static Set<File> getIgnoreFiles(PublicationIdentifier toDefragmentPublicationIdentifier,
			boolean defragmentPDOM)
			throws PublicationException
	{
		// Holds at most one entry.
		Set<File> ignoreFiles = new HashSet<File>(1);
		if (defragmentPDOM)
		{
			// With PDOM defragmentation the repository directory is not copied, because
			// defragmentPDOMS writes a defragmented repository into the copy instead.
			ignoreFiles.add(DocumentaryBaseRules.getPdomRepositoryDirectory(toDefragmentPublicationIdentifier));
		}
		return ignoreFiles;
	}

	/**
	 * Retrieves the PDOM repository directory path according to a publication directory.
	 * 
	 * @param copiedPublicationDirectory directory where the copy of the publication has taken place.
	 * @return a file containing the PDOM repository directory path according to a publication directory.
	 */
	private static File getPDOMRepositoryDirectory(File copiedPublicationDirectory)
	{
		// Resolves to docs/binaries under the copy root. defragmentPDOMS writes the defragmented
		// repository here.
		return new File(copiedPublicationDirectory, "docs" + File.separator + "binaries");
	}

	/**
	 * Copies the content of a source publication directory to target publication directory, except for the directory
	 * defined in the ignore set.
	 * 
	 * @param publicationDirectory Source publication directory
	 * @param copiedPublicationDirectory Target copied publication directory.
	 * @param ignoreFiles Set of file and directories to be skipped during the copy.
	 * @param subListener Listener to notify or check to perform the copy operation. 
	 * @throws IOException
	 * @throws CanceledActionException
	 */
	private static void partiallyCopyPublication(File publicationDirectory, File copiedPublicationDirectory, Set<File> ignoreFiles, ProcessActionListener subListener)
			throws IOException, CanceledActionException
	{
		// sizeOfDirectory counts bytes and freeSpaceKb returns kilobytes, so the size is divided
		// by 1000 before comparing. A 5,000,000-byte source needs at least 5,000 KB free at the
		// target. The whole source is measured, including directories the copy will skip. Because
		// the method recurses, the check repeats for each subdirectory against that subdirectory's
		// size.
		if (FileSystemUtils.freeSpaceKb(copiedPublicationDirectory.getAbsolutePath()) < FileUtils.sizeOfDirectory(publicationDirectory) / ONE_THOUSAND)
		{
			throw new IOException("There is not enough free space to copy the publication.");
		}
		// publicationDirectory must be an existing directory, because listFiles returns null
		// otherwise.
		for (File child : publicationDirectory.listFiles())
		{
			// Cancellation is checked once per entry. A request therefore takes effect between two
			// entries, never in the middle of a file copy.
			checkCancellation(subListener);
			// if it is a directory, it is created and its content copied unless it has to be ignored
			if (child.isDirectory())
			{
				File childCopy = new File(copiedPublicationDirectory, child.getName());
				childCopy.mkdir();
				// Ignored directories are still created, only left empty, so the copy keeps the
				// original layout. File.equals compares path names, so entries in ignoreFiles must
				// use the same path form as the children returned by listFiles.
				if (!ignoreFiles.contains(child))
				{
					partiallyCopyPublication(child, childCopy, ignoreFiles, subListener);
				}
			}
			// otherwise it is a file
			else
			{
				FileUtils.copyFile(child, new File(copiedPublicationDirectory, child.getName()));
			}
		}
	}

	/**
	 * Updates the node identifiers referenced by the blobs of the given publication.
	 * 
	 * @param toDefragmentPublicationIdentifier
	 * @throws PublicationException
	 * @throws SettingsException
	 * @throws XQueryException
	 * @throws BlobException
	 * @throws DefragmentException
	 * @throws StorageException
	 */
	private static void refreshNodeIdentifierInBlobBase(PublicationIdentifier toDefragmentPublicationIdentifier)
			throws PublicationException, SettingsException, XQueryException, BlobException, DefragmentException, StorageException
	{

		Duration duration = new Duration();
		duration.start();
		ServiceFactoryImpl factory = ServiceFactoryImpl.getInstance();
		String identifier;
		BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(toDefragmentPublicationIdentifier);
		// copies the node identifier
		Iterator<AttachedBlobSetting> it = factory.getSettingsCache().getDataSettings(toDefragmentPublicationIdentifier).getBlobsUsefulSettings(toDefragmentPublicationIdentifier)
				.getAttachedBlobSettings().values()
				.iterator();
		try
		{

			while (it.hasNext())
			{
				AttachedBlobSetting attachedBlobSetting = it.next();
				SharedExtendedXQuery query = attachedBlobSetting.getSourceNodeQuery();
				// Counted per setting, only for the debug log below.
				int count = 0;
				// Commands sequence iteration on target list
				SequenceIterator iter = query.iterator(toDefragmentPublicationIdentifier, null, null);
				// The iterator signals its end by returning null, so a query matching nothing
				// leaves count at zero.
				NodeInfo info = (NodeInfo) iter.next();
				while (info != null)
				{
					count++;
					Node node = NodeUtils.convertNodeInfoToNode(info);
					String newNodeIdentifier = NodeUtils.getNodeIdentification(node);
					boolean condition = true;
					// With no condition query, every matched node is updated. A null or
					// non-Boolean result counts as false and the node is skipped.
					if (attachedBlobSetting.getConditionQuery().getQuery() != null)
					{
						// condition on query
						Object res = attachedBlobSetting.getConditionQuery().evaluateSingle(toDefragmentPublicationIdentifier, node, null);
						if (res != null && res instanceof Boolean)
						{
							condition = (boolean) (Boolean) res;
						}
						else
						{
							// The result of the request is null
							condition = false;
						}
					}

					if (condition)
					{
						// The identifier query must yield a String. It names the blob whose node
						// reference is replaced by the node's new identification.
						identifier = (String) attachedBlobSetting.getIdentidier().evaluateSingle(toDefragmentPublicationIdentifier, node, null);

						blobHandler.updateNodeIdentifierOfBlob(new BlobIdentifier(identifier), new NodeIdentifier(newNodeIdentifier));
					}

					info = (NodeInfo) iter.next();
				}
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_153, ICSMessageInfoRetriever.getInstance(), new Object[] {String.valueOf(count), query.getQuery() }));
			}
			// Runs once after every setting has been processed. A failure before this point skips
			// the flush.
			blobHandler.flushBTrees();
		}
		catch (BlobPersistenceException e)
		{
			// Both failure kinds map to BLOB_BASE_REFRESH_ERROR and differ only in messages 670
			// and 671.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_154, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentPublicationIdentifier.getIdentifier() }),
					e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(670, toDefragmentPublicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(670));
			throw new DefragmentException(DefragmentException.Error.BLOB_BASE_REFRESH_ERROR, msg, e);
		}
		catch (XPathException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_154, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentPublicationIdentifier.getIdentifier() }),
					e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(671, toDefragmentPublicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(671));
			throw new DefragmentException(DefragmentException.Error.BLOB_BASE_REFRESH_ERROR, msg, e);
		}
		// The duration is logged only when the refresh completes without an exception.
		duration.end();
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_155, ICSMessageInfoRetriever.getInstance(), new Object[] { duration.toString() }));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PublicationIdentifier defragmentAll(PublicationIdentifier toDefragmentpublicationIdentifier, ProcessActionListener processActionListener,
			PublicationDefragmentationListener publicationDefragmentationListener)
			throws ConcurrentAccessException, DefragmentException, PublicationException, SettingsException, CanceledActionException, BlobException, XQueryException,
			StorageException

	{
		// Defragments both the PDOM and the blob base.
		return defragment(toDefragmentpublicationIdentifier, processActionListener, publicationDefragmentationListener, true, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PublicationIdentifier defragmentBlobBase(PublicationIdentifier toDefragmentPublicationIdentifier, ProcessActionListener processActionListener,
			PublicationDefragmentationListener publicationDefragmentationListener) throws PublicationException, BlobException, DefragmentException, SettingsException,
			CanceledActionException, ConcurrentAccessException, XQueryException, StorageException
	{
		// Defragments the blob base only. The PDOM repository is copied as it is.
		return defragment(toDefragmentPublicationIdentifier, processActionListener, publicationDefragmentationListener, false, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PublicationIdentifier defragmentStructuralDataBase(PublicationIdentifier toDefragmentpublicationIdentifier, ProcessActionListener processActionListener,
			PublicationDefragmentationListener publicationDefragmentationListener)
			throws PublicationException, CanceledActionException, ConcurrentAccessException, DefragmentException, SettingsException, BlobException, XQueryException,
			StorageException
	{
		// Defragments the PDOM only. The blob base is copied but not defragmented.
		return defragment(toDefragmentpublicationIdentifier, processActionListener, publicationDefragmentationListener, true, false);
	}

	/**
	 * The publication status are checked in order to ensure that no other task is in progress otherwise, a SwitchException is raised.
	 * 
	 * @param toDefragmentPublication publication to be defragmented.
	 * @param copiedPublication copied publication resulting from the defragmentation.
	 * @throws SwitchException
	 */
	@Override
	protected void checkPublicationsStatus(PublicationImpl toDefragmentPublication, PublicationImpl copiedPublication)
			throws SwitchException
	{
		// Both publications must pass, and the original is checked first.
		checkPublicationStatus(toDefragmentPublication);
		checkPublicationStatus(copiedPublication);
	}

	/**
	 * Updates the switch status of the defragmentation of the publication according to the event status.
	 * 
	 * @param publicationIdentifier identifier of the publication which defragmentation is in progress.
	 * @param eventStatus status of the defragmentation.
	 * @throws SwitchException
	 * @throws PublicationException
	 */
	@Override
	protected void fireSwitchEvent(PublicationIdentifier publicationIdentifier, PublicationListenerInterface.EventStatus eventStatus) throws SwitchException, PublicationException
	{
		// Switch events are stored on the publication's defragmentation status, not sent to a
		// listener.
		getPublication(publicationIdentifier).getDefragmentationStatus().setSwitchStatus(eventStatus);
	}

	/**
	 * @param toDefragmentPublication
	 * @throws PublicationException
	 */
	private void checkPublicationOpen(PublicationImpl toDefragmentPublication)
			throws PublicationException
	{
		if (!toDefragmentPublication.isOpen())
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_16, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentPublication.getIdentifier().getIdentifier() }));
			Message msg = new Message(
					MessageFactory.getInstance().getErrorMessage(99, toDefragmentPublication.getIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(99));
			throw new PublicationException(PublicationException.Error.NOT_OPEN, msg);
		}
	}

	/**
	 * Creates the lock files which is used to notify an publication awaits to be swapped on disk.
	 * 
	 * @param toDefragmentPublicationIdentifier
	 * @param toDefragmentPublicationDirectory
	 * @param copiedPublicationDirectory
	 * @param copiedPublicationIdentifier
	 * @throws DefragmentException
	 */
	private void createAwaitingSwitchLockFiles(PublicationIdentifier toDefragmentPublicationIdentifier, File toDefragmentPublicationDirectory,
			File copiedPublicationDirectory, PublicationIdentifier copiedPublicationIdentifier)
			throws DefragmentException
	{
		try
		{
			// The arguments cross over. The copy's identifier goes with the original's directory,
			// and the original's identifier goes with the copy's directory.
			PublicationLockFilesUtils.createAwaitingSwitchFile(copiedPublicationIdentifier, toDefragmentPublicationDirectory);
			PublicationLockFilesUtils.createAwaitingSwitchFile(toDefragmentPublicationIdentifier, copiedPublicationDirectory);
		}
		catch (PublicationCopyLockFileException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_152, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentPublicationIdentifier.getIdentifier() }),
					e);
			Message msg = new Message(
					MessageFactory.getInstance().getErrorMessage(668, toDefragmentPublicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(668));
			throw new DefragmentException(DefragmentException.Error.DEFRAGMENT_LOCK_FILE_ERROR, msg, e);
		}
	}

	/**
	 * @param toDefragmentPublicationIdentifier
	 * @param copiedPublicationDirectory
	 * @throws DefragmentException
	 */
	private void createOperationPendingLockFile(PublicationIdentifier toDefragmentPublicationIdentifier, File copiedPublicationDirectory)
			throws DefragmentException
	{

		try
		{
			PublicationLockFilesUtils.createDefragmentationPendingFile(toDefragmentPublicationIdentifier, copiedPublicationDirectory);
		}
		catch (PublicationCopyLockFileException e1)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_152, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentPublicationIdentifier.getIdentifier() }),
					e1);
			Message msg = new Message(
					MessageFactory.getInstance().getErrorMessage(669, toDefragmentPublicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(669));
			throw new DefragmentException(DefragmentException.Error.DEFRAGMENT_LOCK_FILE_ERROR, msg, e1);
		}
	}

	/**
	 * Defragments the publication according to the parameters.
	 * 
	 * @param toDefragmentpublicationIdentifier Identifier of the publication to be defragmented.
	 * @param processActionListener Listener for progression and cancellation status of the process
	 * @param publicationDefragmentationListener Listener for transaction of the process which triggered the events
	 * @param defragmentPDOM Indicates if PDOM defragmentation is to be done or not
	 * @param defragmentBlobs Indicates if blob defragmentation is to be done or not
	 * @return The identifier of the new publication opened on the defragmented copy of the opened publication.
	 * @throws PublicationException In case of publication state exception.
	 * @throws SettingsException
	 * @throws CanceledActionException
	 * @throws ConcurrentAccessException In case of concurrent access on the publication to be defragmented or on its defragmented copy.
	 * @throws DefragmentException In case of generic defragmentation exception .
	 * @throws BlobException 
	 */
	private PublicationIdentifier defragment(PublicationIdentifier toDefragmentpublicationIdentifier, ProcessActionListener processActionListener,
			PublicationDefragmentationListener publicationDefragmentationListener, boolean defragmentPDOM, boolean defragmentBlobs)
			throws PublicationException, DefragmentException, ConcurrentAccessException, SettingsException, CanceledActionException, BlobException, XQueryException,
			StorageException
	{
		// Retrieves the publication to be defragmented.
		PublicationImpl toDefragmentPublication = getPublication(toDefragmentpublicationIdentifier);

		// Creates listeners for PDOM and blobs defragmentation.
		ICSProcessActionListenerProxyManager proxyManager = new ICSProcessActionListenerProxyManager(processActionListener);
		CommonProgressActionListener pdomSubProcessActionListener = null;
		// Sub-listeners exist only when the caller supplied a listener, one for each enabled part.
		// Otherwise they stay null and the PDOM and blob steps receive null.
		if (defragmentPDOM && processActionListener != null)
		{
			pdomSubProcessActionListener = proxyManager.newSubProcessActionListener();
		}
		ICSProcessActionSubListener blobSubProcessActionListener = null;
		if (defragmentBlobs && processActionListener != null)
		{
			blobSubProcessActionListener = proxyManager.newSubProcessActionListener();
		}

		// path to the file of the original not defragmented publication.
		URI toDefragmentPublicationDirectoryPath = toDefragmentPublication.getUri();
		File toDefragmentPublicationDirectory = new File(toDefragmentPublicationDirectoryPath);

		// Path to the file pointing at the copy of the original publication.
		File copiedPublicationDirectory = null;

		// Identifier of the copy of the publication to be defragmented.
		PublicationIdentifier copiedDefragmentedPublicationIdentifier = null;

		// Set once every defragmentation step has completed.
		boolean defragmentationSucceeded = false;

		try
		{
			// creates needed paths
			PublicationIdentifier copiedPublicationIdentifier = PublicationCopyUtils.getCopiedPublicationIdentifier(toDefragmentpublicationIdentifier);
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_142, ICSMessageInfoRetriever.getInstance(),
					new Object[] { copiedPublicationIdentifier.getIdentifier() }));

			copiedPublicationDirectory = PublicationCopyUtils.createNewPublicationDirectory(toDefragmentpublicationIdentifier, copiedPublicationIdentifier);
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_143, ICSMessageInfoRetriever.getInstance(),
					new Object[] { copiedPublicationDirectory.getAbsolutePath() }));

			try
			{
				fireBeginningEvents(toDefragmentPublication, publicationDefragmentationListener, defragmentBlobs, defragmentPDOM);

				// The copy polls the caller's own listener for cancellation, not the PDOM or blob
				// sub-listener.
				partiallyCopyPublication(SettingsResourcesProvider.getPublicationDirectory(toDefragmentpublicationIdentifier), copiedPublicationDirectory,
						getIgnoreFiles(toDefragmentpublicationIdentifier, defragmentPDOM), processActionListener);

				logger.debug(new LogMessage(ICSLogEventConstants.LOG_144, ICSMessageInfoRetriever.getInstance(),
						new Object[] { toDefragmentpublicationIdentifier.getIdentifier(), copiedPublicationDirectory.getAbsolutePath() }));

				// Must follow the copy, because it reads the meta information file from the copied
				// directory.
				updateMetaInfo(toDefragmentpublicationIdentifier, copiedPublicationDirectory, copiedPublicationIdentifier);

				if (defragmentPDOM)
				{
					// Reads the original's repository and writes the defragmented one into the
					// copy.
					defragmentPDOMS(toDefragmentpublicationIdentifier, copiedPublicationDirectory, pdomSubProcessActionListener, copiedPublicationIdentifier);
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_145, ICSMessageInfoRetriever.getInstance(), null));
				}

				// in case of success, sets the PDOM subprocess status to 100%
				if (pdomSubProcessActionListener != null && defragmentPDOM)
				{
					// Reached only when the copy and PDOM steps did not throw.
					pdomSubProcessActionListener.progressStatusChanged(ONE_HUNDRED);
				}

				// The publication copy is now available for the user.
				PublicationLockFilesUtils.deleteCopyPendingFile(copiedPublicationDirectory);

				PublicationImpl copiedPublication = null;

				// Opens the copied publication.
				try
				{
					// Tells publicationCopied whether the original has a publications repository.
					boolean hasPublicationsRepository = toDefragmentPublication.getPublicationsRepository() != null;
					// The defragmentation listener is used here and in fireBeginningEvents without
					// a null check, so callers must supply one.
					copiedDefragmentedPublicationIdentifier = publicationDefragmentationListener.publicationCopied(toDefragmentpublicationIdentifier,
							copiedPublicationDirectory.toURI(), hasPublicationsRepository);
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_146, ICSMessageInfoRetriever.getInstance(), null));
				}
				catch (Exception e)
				{
					// Any failure to open the copy becomes a DefragmentException with message 665.
					// The outer handler then releases the lock and deletes the copy.
					logger.error(new LogMessage(ICSLogEventConstants.LOG_147, ICSMessageInfoRetriever.getInstance(), new Object[] { copiedPublicationDirectory.getAbsolutePath() }),
							e);
					Message msg = new Message(
							MessageFactory.getInstance().getErrorMessage(665, copiedPublicationDirectory.getAbsolutePath()),
							MessageFactory.getInstance().getErrorSolution(665));
					throw new DefragmentException(DefragmentException.Error.COPIED_PUBLICATION_OPENING_ERROR, msg, e);
				}

				// creates the signal for computer restart in case of failure
				createOperationPendingLockFile(toDefragmentpublicationIdentifier, copiedPublicationDirectory);

				copiedPublication = getPublication(copiedDefragmentedPublicationIdentifier);

				// checks that the copied publication is open
				checkPublicationOpen(copiedPublication);

				// locks the copy publication
				LockManager copiedPublicationLockManager = copiedPublication.getLockManager();
				// The copy is locked for writing before its blob base is touched.
				copiedPublicationLockManager.requestAccess(LockManager.ICSServices.DEFRAG, LockManager.LockMode.WRITE);

				// refresh the blob base :
				if (defragmentPDOM)
				{
					// Node identifiers are refreshed only when the PDOM was defragmented. This
					// runs before defragmentBlobs, so blob defragmentation works on references
					// that already match the copied PDOM. This step uses the identifier from
					// PublicationCopyUtils, while the blob step uses the one returned by
					// publicationCopied.
					refreshNodeIdentifierInBlobBase(copiedPublicationIdentifier);
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_148, ICSMessageInfoRetriever.getInstance(), null));
				}

				if (defragmentBlobs)
				{
					defragmentBlobs(copiedDefragmentedPublicationIdentifier, blobSubProcessActionListener, publicationDefragmentationListener);
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_149, ICSMessageInfoRetriever.getInstance(), null));
				}

				// frees the defragmented original publication from read mode.
				toDefragmentPublication.getLockManager().releaseAccess(LockManager.ICSServices.DEFRAG, LockManager.LockMode.READ, false);

				// frees the copied publication from write mode.
				copiedPublicationLockManager.releaseAccess(LockManager.ICSServices.DEFRAG, LockManager.LockMode.WRITE, false);

				// Deletes the defragmentation pending lock file of the copied publication
				PublicationLockFilesUtils.deleteDefragmentationPendingFile(copiedPublicationIdentifier);

				// The two publication are now awaiting to be switched
				createAwaitingSwitchLockFiles(toDefragmentpublicationIdentifier, toDefragmentPublicationDirectory, copiedPublicationDirectory, copiedPublicationIdentifier);

				// Last step, run only when everything above succeeded.
				DefragUtils.updateFragmentationRate(copiedPublicationIdentifier);
				defragmentationSucceeded = true;
			}
			catch (IOException e)
			{
				logger.error(new LogMessage(ICSLogEventConstants.LOG_150, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentpublicationIdentifier.getIdentifier() }),
						e);
				Message msg = new Message(
						MessageFactory.getInstance().getErrorMessage(666, toDefragmentpublicationIdentifier.getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(666));
				throw new DefragmentException(DefragmentException.Error.DEFRAGMENT_COPY_ERROR, msg, e);
			}
		}
		catch (PublicationCopyException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_150, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentpublicationIdentifier.getIdentifier() }),
					e);
			Message msg = new Message(
					MessageFactory.getInstance().getErrorMessage(667, toDefragmentpublicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(667));
			// copiedPublicationDirectory is still null if creating it failed, hence the check
			// before deleting.
			unlockOriginalPublication(toDefragmentPublication);
			if (copiedPublicationDirectory != null)
			{
				deletePublication(copiedPublicationDirectory);
			}
			publicationDefragmentationListener.publicationDefragmentationStatusChanged(toDefragmentpublicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED,
					PublicationStatusListener.ErrorStatus.ERROR);
			updateDefragmentationStatus(toDefragmentPublication, PublicationListenerInterface.EventStatus.FINISHED, defragmentBlobs, defragmentPDOM);
			throw new DefragmentException(DefragmentException.Error.DEFRAGMENT_COPY_ERROR, msg, e);

		}
		catch (CanceledActionException e)
		{
			// case of user cancellation
			logger.error(new LogMessage(ICSLogEventConstants.LOG_151, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentpublicationIdentifier.getIdentifier() }),
					e);

			// Frees the locks
			unlockOriginalPublication(toDefragmentPublication);

			// Deletes the copy
			deletePublication(copiedPublicationDirectory);

			// Cancellation reports NO_ERROR, while the other handlers report ERROR. Each handler
			// releases the original's lock, deletes the copy, records FINISHED and rethrows.
			publicationDefragmentationListener.publicationDefragmentationStatusChanged(toDefragmentpublicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED,
					PublicationStatusListener.ErrorStatus.NO_ERROR);
			updateDefragmentationStatus(toDefragmentPublication, PublicationListenerInterface.EventStatus.FINISHED, defragmentBlobs, defragmentPDOM);
			throw e;
		}
		catch (DefragmentException e)
		{
			// In case of defragmentation error.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_151, ICSMessageInfoRetriever.getInstance(),
					new Object[] { toDefragmentpublicationIdentifier.getIdentifier() }), e);
			unlockOriginalPublication(toDefragmentPublication);
			deletePublication(copiedPublicationDirectory);

			publicationDefragmentationListener.publicationDefragmentationStatusChanged(toDefragmentpublicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED,
					PublicationStatusListener.ErrorStatus.ERROR);
			updateDefragmentationStatus(toDefragmentPublication, PublicationListenerInterface.EventStatus.FINISHED, defragmentBlobs, defragmentPDOM);
			throw e;
		}
		catch (StorageException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_151, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentpublicationIdentifier.getIdentifier() }),
					e);

			// Frees the locks
			unlockOriginalPublication(toDefragmentPublication);

			// Deletes the copy
			deletePublication(copiedPublicationDirectory);

			publicationDefragmentationListener.publicationDefragmentationStatusChanged(toDefragmentpublicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED,
					PublicationStatusListener.ErrorStatus.ERROR);
			updateDefragmentationStatus(toDefragmentPublication, PublicationListenerInterface.EventStatus.FINISHED, defragmentBlobs, defragmentPDOM);
			throw e;
		}
		catch (PublicationException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_151, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentpublicationIdentifier.getIdentifier() }),
					e);

			// Frees the locks
			unlockOriginalPublication(toDefragmentPublication);

			// Deletes the copy
			deletePublication(copiedPublicationDirectory);

			publicationDefragmentationListener.publicationDefragmentationStatusChanged(toDefragmentpublicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED,
					PublicationStatusListener.ErrorStatus.ERROR);
			updateDefragmentationStatus(toDefragmentPublication, PublicationListenerInterface.EventStatus.FINISHED, defragmentBlobs, defragmentPDOM);
			throw e;
		}
		catch (ConcurrentAccessException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_151, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentpublicationIdentifier.getIdentifier() }),
					e);
			unlockOriginalPublication(toDefragmentPublication);
			deletePublication(copiedPublicationDirectory);
			publicationDefragmentationListener.publicationDefragmentationStatusChanged(toDefragmentpublicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED,
					PublicationStatusListener.ErrorStatus.ERROR);
			updateDefragmentationStatus(toDefragmentPublication, PublicationListenerInterface.EventStatus.FINISHED, defragmentBlobs, defragmentPDOM);
			throw e;
		}
		catch (SettingsException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_151, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentpublicationIdentifier.getIdentifier() }),
					e);

			// Frees the locks
			unlockOriginalPublication(toDefragmentPublication);

			// Deletes the copy
			deletePublication(copiedPublicationDirectory);

			publicationDefragmentationListener.publicationDefragmentationStatusChanged(toDefragmentpublicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED,
					PublicationStatusListener.ErrorStatus.ERROR);
			updateDefragmentationStatus(toDefragmentPublication, PublicationListenerInterface.EventStatus.FINISHED, defragmentBlobs, defragmentPDOM);
			throw e;
		}
		catch (BlobException | XQueryException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_151, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentpublicationIdentifier.getIdentifier() }),
					e);
			unlockOriginalPublication(toDefragmentPublication);
			deletePublication(copiedPublicationDirectory);
			publicationDefragmentationListener.publicationDefragmentationStatusChanged(toDefragmentpublicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED,
					PublicationStatusListener.ErrorStatus.ERROR);
			updateDefragmentationStatus(toDefragmentPublication, PublicationListenerInterface.EventStatus.FINISHED, defragmentBlobs, defragmentPDOM);
			throw e;
		}
		finally
		{
			// This block runs on every exit from the method. FINISHED with NO_ERROR is sent only
			// when every step completed; the catch blocks report their own outcome.
			if (defragmentationSucceeded)
			{
				publicationDefragmentationListener.publicationDefragmentationStatusChanged(toDefragmentpublicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED,
						PublicationStatusListener.ErrorStatus.NO_ERROR);
				updateDefragmentationStatus(toDefragmentPublication, PublicationListenerInterface.EventStatus.FINISHED, defragmentBlobs, defragmentPDOM);
			}
		}

		return copiedDefragmentedPublicationIdentifier;

	}

	/**
	 * @param publicationIdentifier
	 * @param blobSubProcessActionListener
	 * @param listener
	 * @throws PublicationException
	 * @throws SettingsException
	 * @throws DefragmentException
	 * @throws CanceledActionException
	 * @throws BlobException 
	 * @throws StorageException 
	 */
	private void defragmentBlobs(PublicationIdentifier publicationIdentifier, ProcessActionListener blobSubProcessActionListener, PublicationDefragmentationListener listener)
			throws PublicationException, SettingsException, DefragmentException, CanceledActionException, BlobException, StorageException
	{
		// start
		logger.info(new LogMessage(ICSLogEventConstants.LOG_140, ICSMessageInfoRetriever.getInstance(),
				new Object[] { publicationIdentifier.getIdentifier() }));

		// DEFRAGMENTATION
		BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(publicationIdentifier);
		// Start the defragmentation
		blobHandler.startDefragmentation(blobSubProcessActionListener);
		
		// Wait for the end
		if (blobHandler.waitForDefragmentationEnd())
		{
			// Set the new base as default
			try
			{
				// The handler is closed before switchBlobBases is called on it. The factory's
				// handler for the publication is closed afterwards.
				blobHandler.close();
				blobHandler.switchBlobBases();
				BlobHandlerFactory.getInstance().close(publicationIdentifier);
				
			}
			catch (BlobPersistenceException e)
			{
				// Reaches defragment as a StorageException, whose handler deletes the copy.
				throw new StorageException(StorageException.Error.STORAGE_PERSISTENCY_ERROR, e.getErrorMessage(), e);
			}
		}
		// end
		logger.info(new LogMessage(ICSLogEventConstants.LOG_141, ICSMessageInfoRetriever.getInstance(),
				new Object[] { publicationIdentifier.getIdentifier() }));
	}

	/**
	 * Iterates on defragmentation mechanism of PDOM.
	 * 
	 * @param toDefragmentPublicationIdentifier Publication identifier to be defragmented.
	 * @param copiedPublicationDirectory the directory into which the defragmented PDOM is to be written
	 * @param pdomSubProcessActionListener listener that is to evaluate progression and cancellation of the PDOM defragmentation process.
	 * @throws PublicationException In case what the defragmentation of the publication has fail.
	 * @throws StorageException In case what the defragmentation of the publication has fail.
	 * @throws CanceledActionException In case the process has been cancelled by the user.
	 */
	private void defragmentPDOMS(PublicationIdentifier toDefragmentPublicationIdentifier, File copiedPublicationDirectory, ProcessActionListener pdomSubProcessActionListener,
			PublicationIdentifier copiedPublicationIdentifer) throws PublicationException,
			StorageException, CanceledActionException
	{
		logger.info(new LogMessage(ICSLogEventConstants.LOG_136, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentPublicationIdentifier.getIdentifier() }));

		try
		{

			// Retrieves the original PDOM repository directory (to be defragmented).
			File toDefragmentPDOMRepositoryDirectory = DocumentaryBaseRules.getPdomRepositoryDirectory(toDefragmentPublicationIdentifier);

			// Retrieves the single instance of the PDOM Manager
			PDOMRepositoryManager pdomManager = PDOMRepositoryManager.getInstance();

			// Gets the path to the copied PDOM repository (target of the defragmentation).
			File copiedPDOMRepositoryDirectory = getPDOMRepositoryDirectory(copiedPublicationDirectory);

			// Adapts the level of notification for PDOM notification to an ICS ProcessActionListener.
			ICSProgressActionListener icsPDOMListener = null;
			if (pdomSubProcessActionListener != null)
			{
				// When there is no sub-listener, null is passed to the PDOM manager.
				icsPDOMListener = new ICSProgressActionListener(pdomSubProcessActionListener);
			}

			pdomManager.defragmentRepository(toDefragmentPDOMRepositoryDirectory.getAbsolutePath(), copiedPDOMRepositoryDirectory.getAbsolutePath(), icsPDOMListener);

			logger.info(new LogMessage(ICSLogEventConstants.LOG_137, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentPublicationIdentifier.getIdentifier() }));
		}
		catch (PDOMException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_138, ICSMessageInfoRetriever.getInstance(), new Object[] { toDefragmentPublicationIdentifier.getIdentifier() }), e);
			Message msg = new Message(
					MessageFactory.getInstance().getErrorMessage(98, toDefragmentPublicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(98, toDefragmentPublicationIdentifier.getIdentifier()));
			// PDOM failures surface as a StorageException with message 98.
			throw new StorageException(StorageException.Error.STORAGE_ERROR, msg, e);
		}
		catch (com.briviza.pdom.CanceledActionException e)
		{
			// In case of a cancellation of the PDOM defragmentation
			logger.info(new LogMessage(ICSLogEventConstants.LOG_139, ICSMessageInfoRetriever.getInstance(), null));
			Message msg = new Message("The defragmentation of the publication was cancelled.", "N/A");
			// The PDOM cancellation is translated into the ICS CanceledActionException with the
			// same message as checkCancellation, so defragment handles both alike.
			throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, msg, e);
		}
	}

	/**
	 * Deletes the given publication on disk. 
	 * 
	 * @param publicationToDelete Directory of the publication to delete.
	 * @throws PublicationException
	 * @throws SettingsException
	 */
	private void deletePublication(File publicationToDelete)
			throws PublicationException, SettingsException
	{
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_130, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationToDelete.getAbsolutePath() }));
		// A directory still registered as a publication is not deleted. Only its DEFRAG write lock
		// is released, and its files stay on disk.
		if (!ServiceFactoryImpl.getInstance().isPublicationRegistered(publicationToDelete.toURI(), false))
		{
			try
			{
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_131, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationToDelete.getAbsolutePath() }));
				FileUtils.deleteDirectory(publicationToDelete);
			}
			catch (IOException e)
			{
				logger.error(new LogMessage(ICSLogEventConstants.LOG_132, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationToDelete.getAbsolutePath() }), e);
			}
		}
		else
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_133, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationToDelete.getAbsolutePath() }));
			PublicationIdentifier publicationIdentifier = ServiceFactoryImpl.getInstance().getPublicationId(publicationToDelete);
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_134, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier.getIdentifier() }));
			getPublication(publicationIdentifier).getLockManager().releaseAccess(LockManager.ICSServices.DEFRAG, LockManager.LockMode.WRITE);
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_135, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier.getIdentifier() }));
		}
	}

	/**
	 * @param originalPublication Publication entity
	 * @param defragmentationListener External listener of the procees.
	 * @param defragmentBlob indicates if the blob part of the publication is to be defragmented.
	 * @param defragmentPDOM indicates if the PDOM part of the publication is to be defragmented.
	 */
	private void fireBeginningEvents(PublicationImpl originalPublication, PublicationDefragmentationListener defragmentationListener, boolean defragmentBlob, boolean defragmentPDOM)
	{
		// REQUEST_PENDING is sent before IN_PROGRESS. Each is sent to the listener first and then
		// stored in the publication's defragmentation status.
		defragmentationListener.publicationDefragmentationStatusChanged(originalPublication.getIdentifier(), PublicationListenerInterface.EventStatus.REQUEST_PENDING,
				PublicationStatusListener.ErrorStatus.NOT_APPLICABLE);
		updateDefragmentationStatus(originalPublication, PublicationListenerInterface.EventStatus.REQUEST_PENDING, defragmentBlob, defragmentPDOM);
		defragmentationListener.publicationDefragmentationStatusChanged(originalPublication.getIdentifier(), PublicationListenerInterface.EventStatus.IN_PROGRESS,
				PublicationStatusListener.ErrorStatus.NOT_APPLICABLE);
		updateDefragmentationStatus(originalPublication, PublicationListenerInterface.EventStatus.IN_PROGRESS, defragmentBlob, defragmentPDOM);

	}

	/**
	 * Frees the lock which was acquired in provide the defragmentation to execute.
	 * 
	 * @param originalPublication publication which was loked for defragmentation.
	 */
	private void unlockOriginalPublication(PublicationImpl originalPublication)
	{
		// frees the original defragmented publication from the READ mode
		originalPublication.getLockManager().releaseAccess(LockManager.ICSServices.DEFRAG, LockManager.LockMode.READ);
		// Removes the awaiting-switch file from the original's directory, which
		// createAwaitingSwitchLockFiles put there.
		PublicationLockFilesUtils.deleteSwitchAwaitingFile(new File(originalPublication.getUri()));
	}

	/**
	 * @param originalPublication
	 * @param status
	 * @param defragmentBlob
	 * @param defragmentPDOM
	 */
	private void updateDefragmentationStatus(PublicationImpl originalPublication, PublicationListenerInterface.EventStatus status, boolean defragmentBlob, boolean defragmentPDOM)
	{
		DefragmentationStatus defragmentationStatus = originalPublication.getDefragmentationStatus();

		// Only the parts being defragmented are updated. The other part keeps its previous status.
		if (defragmentBlob)
		{
			defragmentationStatus.setBlobStatus(status);
		}

		if (defragmentPDOM)
		{
			defragmentationStatus.setPDOMStatus(status);
		}
	}

	/**
	 * Updates the meta information of the copied publication with the original and copied identifiers and resets its
	 * timestamps.
	 * 
	 * @param toDefragmentPublicationIdentifier
	 * @throws PublicationException
	 */
	private void updateMetaInfo(PublicationIdentifier toDefragmentPublicationIdentifier, File copiedPublicationDirectory, PublicationIdentifier copiedPublicationIdentifier)
			throws PublicationException
	{
		PublicationMetaInformation metaInfo = new PublicationMetaInformation(copiedPublicationDirectory.toURI());
		// Loads the copy's meta information before the persist calls, so those writes change the
		// copy's file rather than the original's.
		metaInfo.unmarshal();
		metaInfo.persistOriginalPublicationIdentifier(toDefragmentPublicationIdentifier);
		metaInfo.persistPublicationIdentifier(copiedPublicationIdentifier);
		metaInfo.persistTimestamps(null);
	}
}
