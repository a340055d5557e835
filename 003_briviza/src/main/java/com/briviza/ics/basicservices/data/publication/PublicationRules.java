package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.data.settings.PublicationSettings;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.OperationIncompleteException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.update.utils.PublicationLockFilesUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Publication rules utility class.
 *
 */
public final class PublicationRules
{
	/** Publication identifier delimiter (PIN-PublicationNumber). */
	public static final String PUBLICATION_IDENTIFIER_SEPARATOR = "-";

	/** Logger. */
	private static Logger logger = Logger.getLogger(PublicationRules.class);

	/**
	 * This is a utility class, only static elements. The constructor is private.
	 */
	private PublicationRules()
	{
		// nothing to do
	}

	/**
	 * Check that the defragmentation has been performed.
	 *
	 * @param aDocumentaryBaseDirectory the publication directory where looking
	 *            for the defragmentation pending indicator file.
	 * @throws OperationIncompleteException if the incomplete defragmentation indicator file exists.
	 */
	public static void checkDefragmentationIncompleteFile(File aDocumentaryBaseDirectory) throws OperationIncompleteException
	{
		// Only the presence of this fixed-name marker file is tested. Its contents are never read,
		// and an empty file blocks the same way.
		File defragmentationProgressFile = new File(aDocumentaryBaseDirectory, "defragmentation-pending.tmp");
		if (defragmentationProgressFile.exists())
		{
			// The log entry and the error message both carry the absolute path of the checked
			// directory.
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_57, ICSMessageInfoRetriever.getInstance(), new Object[] { aDocumentaryBaseDirectory.getAbsolutePath() }));
			Message exceptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(837, aDocumentaryBaseDirectory.getAbsolutePath()), MessageFactory
					.getInstance().getErrorSolution(837));
			throw new OperationIncompleteException(com.briviza.ics.basicservices.interfaces.exception.OperationIncompleteException.Error.DEFRAGMENTATION_NOT_FINISHED, exceptionMessage);
		}
	}

	/**
	 * Check the access to the publication directory and, if exists,
	 * the publication that it contains.
	 *
	 * @param aPublicationDirectory the publication directory to check.
	 * @throws PublicationException  if an publication exception occurs.
	 * @throws SettingsException  if an settings exception occurs.
	 */
	public static final void checkPublication(File aPublicationDirectory) throws PublicationException, SettingsException
	{
		// Check the settings
		SettingsRules.checkSettings(aPublicationDirectory);

		// Check the documentary base
		DocumentaryBaseRules.checkDocumentaryBase(aPublicationDirectory);

		// End of check without exceptions
		logger.info(new LogMessage(ICSLogEventConstants.LOG_58, ICSMessageInfoRetriever.getInstance(), null));
	}

	/**
	 * Check the access to the documentary base. The access is forced in read only when the
	 * documentary base directory cannot be written.
	 *
	 * @param aDocumentaryBase the directory of the documentary base.
	 * @param aPublicationSettings the publication settings.
	 * @return the access to use for the documentary base.
	 */
	public static PublicationManager.PublicationAccess checkPublicationAccess(File aDocumentaryBase, PublicationSettings aPublicationSettings)
	{
		// Starts from the configured mode. A READ_ONLY setting is returned unchanged, and no probe
		// file is written for it.
		PublicationManager.PublicationAccess access = aPublicationSettings.getGenerationMode();

		// If the access is read only, it is kept as is
		if (!PublicationManager.PublicationAccess.READ_ONLY.equals(aPublicationSettings.getGenerationMode()))
		{
			// We check if we can write into the publication directory
			File testFile = new File(aDocumentaryBase, "isFileCanBeWrite.txt");
			try
			{
				// The boolean result of createNewFile is not used; the exists() test below
				// decides. A probe file already present from an earlier call therefore also yields
				// READ_WRITE.
				testFile.createNewFile();
				if (testFile.exists())
				{
					access = PublicationManager.PublicationAccess.READ_WRITE;
				}
				// If it is not possible to create the file it means that the file access cannot write
				else
				{
					// Reached when no exception was thrown but the probe file still does not
					// exist.
					access = PublicationManager.PublicationAccess.FORCED_READ_ONLY;
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_59, ICSMessageInfoRetriever.getInstance(), null));
				}
			}
			// If it is not possible to create the file it means that the file access cannot write
			catch (IOException e1)
			{
				access = PublicationManager.PublicationAccess.FORCED_READ_ONLY;
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_59, ICSMessageInfoRetriever.getInstance(), null));
			}
			finally
			{
				// Clean the test file
				if (testFile.exists())
				{
					// The result of delete is ignored, so the probe file can remain in the
					// documentary base.
					testFile.delete();
					// Nothing to do if the file can't be deleted.
				}
			}
		}

		// Any configured mode other than READ_ONLY always ends here as either READ_WRITE or
		// FORCED_READ_ONLY.
		return access;
	}

	/**
	 * Check if a directory is valid to be a publication.
	 * Checks that the directory exists and is a directory.
	 *
	 * @param aPublicationDirectory the publication directory to check.
	 * @throws PublicationException any exception since the publication is not correct.
	 */
	public static void checkPublicationDirectory(File aPublicationDirectory) throws PublicationException
	{
		// If the documentary base does not exist or is not a directory
		if (!aPublicationDirectory.exists() || !aPublicationDirectory.isDirectory())
		{
			// Reached both when the path is missing and when it names a regular file rather than a
			// directory.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_60, ICSMessageInfoRetriever.getInstance(), new Object[] { aPublicationDirectory.getAbsolutePath() }));
			Message exceptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(60, aPublicationDirectory.getAbsolutePath()), MessageFactory.getInstance()
					.getErrorSolution(60));
			PublicationException exception = new PublicationException(PublicationException.Error.PUBLICATION_DIRECTORY_NOT_FOUND, exceptionMessage);
			// The exception also carries the checked directory as its source file.
			exception.setSourceFile(aPublicationDirectory);
			throw exception;
		}
	}

	/**
	 * Check if there is a publication incomplete file, this file indicates
	 * that the last publication was not complete.
	 *
	 * @param aPublicationDirectory the publication directory where looking
	 *            for the publication incomplete file.
	 * @throws PublicationException if the incomplete publication file exists.
	 */
	public static void checkPublicationIncompleteFile(File aPublicationDirectory) throws PublicationException
	{
		// Check if an incomplete file has already been created its means that the last publication failed.
		if (PublicationLockFilesUtils.copyPendingFileExists(aPublicationDirectory))
		{
			// Only the copy-pending marker, as detected by PublicationLockFilesUtils, is treated
			// as proof of an unfinished publication.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_61, ICSMessageInfoRetriever.getInstance(), new Object[] { aPublicationDirectory.getAbsolutePath() }));
			Message exceptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(61, aPublicationDirectory.getAbsolutePath()), MessageFactory
					.getInstance().getErrorSolution(61, aPublicationDirectory.getAbsolutePath()));
			throw new PublicationException(PublicationException.Error.PUBLICATION_INCOMPLETE, exceptionMessage);
		}
	}

	/**
	 * Check the update incomplete file to know if the last update have been finished.
	 * Thereby that if it is resumable, we can have an incomplete update and the update pending file.
	 *
	 * @param aDocumentaryBaseDirectory the publication directory where looking
	 *            for the update pending indicator file.
	 * @throws OperationIncompleteException if the update pending indicator file exists.
	 */
	public static void checkUpdateIncompleteFile(File aDocumentaryBaseDirectory) throws OperationIncompleteException
	{
		// Both markers are only tested for existence; the names are fixed relative to the
		// documentary base.
		File updatePendingDirectory = new File(aDocumentaryBaseDirectory, "update-pending.tmp");
		File updateRunningDirectory = new File(aDocumentaryBaseDirectory, "update.running");
		// When updates are not resumable, a pending marker alone blocks. When they are resumable,
		// a pending marker blocks only if no running marker exists beside it. An update that is
		// still running is therefore let through.
		final boolean updateResumable = ServiceFactoryImpl.getInstance().getConfiguration().isUpdateResumable();
		// If the update is not resumable and the update pending exists
		// Or it is resumable, the update pending exists and the update running does not exist
		if (!updateResumable && updatePendingDirectory.exists() || updateResumable && updatePendingDirectory.exists() && !updateRunningDirectory.exists())
		{
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_62, ICSMessageInfoRetriever.getInstance(), new Object[] { aDocumentaryBaseDirectory.getAbsolutePath() }));
			Message exceptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(62, aDocumentaryBaseDirectory.getAbsolutePath()), MessageFactory.getInstance()
					.getErrorSolution(62));
			throw new OperationIncompleteException(OperationIncompleteException.Error.UPDATE_NOT_FINISHED, exceptionMessage);
		}
	}
}
