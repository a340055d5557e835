package com.briviza.ics.update.utils;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.update.utils.exceptions.PublicationCopyLockFileException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * <p>
 * Utility class to manage lock files on a publication folder :
 * <ul>
 * <li> update-pending.tmp file : contains the publicationId
 * <li> defragmentation-pending.tmp file : contains the publicationId
 * <li> copy-pending.tmp file : contains the publicationId
 * <li> update.running file : contains the updateId
 * <li> awaiting-switch.tmp file : contains the publicationId
 * </ul>
 */
public final class PublicationLockFilesUtils {

	private static Logger logger = Logger.getLogger(PublicationLockFilesUtils.class);

	/**
	 * Return true if an awaiting-switch.tmp file exists.
	 * 
	 * @param publicationFolder - publication dir
	 * @return true if exists
	 */
	public static boolean awaitingSwitchFileExists(File publicationFolder) {
		final File fileInFolder = new File(publicationFolder, "awaiting-switch.tmp");
		if (fileInFolder.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Return true if a copy-pending.tmp file exists.
	 * 
	 * @param publicationFolder
	 * @return true if exists
	 */
	public static boolean copyPendingFileExists(File publicationFolder) {
		final File fileInFolder = new File(publicationFolder, "copy-pending.tmp");
		if (fileInFolder.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Create an awaiting-switch.tmp file with a publicationId as content.
	 * 
	 * @param publicationId
	 * @param publicationFolder
	 * @throws PublicationCopyLockFileException
	 */
	public static void createAwaitingSwitchFile(PublicationIdentifier publicationId, File publicationFolder)
			throws PublicationCopyLockFileException {
		createLockFile(publicationFolder, "awaiting-switch.tmp", publicationId);
	}

	/**
	 * Create a copy-pending.tmp file with a publicationId as content.
	 * 
	 * @param publicationId
	 * @param publicationFolder
	 * @throws PublicationCopyLockFileException
	 */
	public static void createCopyPendingFile(PublicationIdentifier publicationId, File publicationFolder)
			throws PublicationCopyLockFileException {
		createLockFile(publicationFolder, "copy-pending.tmp", publicationId);
	}

	/**
	 * Create a defragmentation-pending.tmp file with a publicationId as content.
	 * 
	 * @param publicationId
	 * @param publicationFolder
	 * @throws PublicationCopyLockFileException
	 */
	public static void createDefragmentationPendingFile(PublicationIdentifier publicationId, File publicationFolder)
			throws PublicationCopyLockFileException {
		createLockFile(publicationFolder, "defragmentation-pending.tmp", publicationId);
	}

	/**
	 * Create an update-pending.tmp file with a publicationId as content.
	 * 
	 * @param destPublicationId
	 * @param publicationFolder
	 * @throws PublicationCopyLockFileException
	 */
	public static void createUpdatePendingFile(PublicationIdentifier destPublicationId, File publicationFolder)
			throws PublicationCopyLockFileException {
		createLockFile(publicationFolder, "update-pending.tmp", destPublicationId);
	}

	/**
	 * Create an update.running file with an updateId as content.
	 * 
	 * @param updateId
	 * @param updateFolder
	 * @throws PublicationCopyLockFileException
	 */
	public static void createUpdateRunningFile(UpdateIdentifier updateId, File updateFolder)
			throws PublicationCopyLockFileException {
		createLockFile(updateFolder, "update.running", updateId);
	}

	/**
	 * Deleting a file that does not exist does nothing.
	 */
	public static void deleteCopyPendingFile(File publicationFolder) {
		deleteLockFile(publicationFolder, "copy-pending.tmp");
	}

	/**
	 * Delete the defragmentation-pending.tmp file in given publication folder.
	 * 
	 * @param publicationId
	 */
	public static void deleteDefragmentationPendingFile(PublicationIdentifier publicationId) {
		// If the publication lookup fails, the failure is only logged at debug level and the lock
		// file stays where it is. The caller is not told.
		try {
			File folder = new File(getPublication(publicationId).getUri());
			deleteLockFile(folder, "defragmentation-pending.tmp");
		} catch (PublicationException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_851, ICSMessageInfoRetriever.getInstance(),
					new Object[]{publicationId.getIdentifier()}));
		}
	}

	/**
	 * Delete an awaiting-switch.tmp file.
	 * 
	 * @param publicationFolder
	 */
	public static void deleteSwitchAwaitingFile(File publicationFolder) {
		deleteLockFile(publicationFolder, "awaiting-switch.tmp");
	}

	/**
	 * Delete the update-pending file from given destination publication folder.
	 * 
	 * @param publicationId
	 */
	public static void deleteUpdatePendingFile(PublicationIdentifier publicationId) {
		try {
			File folder = new File(getPublication(publicationId).getUri());
			deleteLockFile(folder, "update-pending.tmp");
		} catch (PublicationException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_851, ICSMessageInfoRetriever.getInstance(),
					new Object[]{publicationId.getIdentifier()}));
		}
	}

	/**
	 * Delete the update.running file from given update folder.
	 * 
	 * @param updateFolder
	 */
	public static void deleteUpdateRunningFile(File updateFolder) {
		deleteLockFile(updateFolder, "update.running");
	}

	/**
	 * De-serialize the content of an update running lock file.
	 * 
	 * @param updateFolder
	 *            the folder of the update
	 * @return the content, null if there is not an update running lock file
	 * @throws PublicationCopyLockFileException
	 */
	public static Object getUpdateRunningContentFile(File updateFolder) throws PublicationCopyLockFileException {
		Object result = null;
		File file = new File(updateFolder, "update.running");

		// A missing file gives null. A file that holds a serialized null also gives null, so null
		// alone does not prove the lock file is absent.
		if (file.exists()) {
			result = deserializeObjectFromFile(file);
		}

		return result;
	}

	/**
	 * Return true if an update-pending.tmp file exists in given destination publication folder.
	 * 
	 * @param publicationId
	 * @return true if exists
	 */
	public static boolean updatePendingFileExists(PublicationIdentifier publicationId) {

		// If the publication cannot be looked up, this throws an unchecked RuntimeException
		// instead of returning false. The delete methods only log that case.
		try {
			File folder = new File(getPublication(publicationId).getUri());
			final File pendingFile = new File(folder, "update-pending.tmp");
			if (pendingFile.exists()) {
				return true;
			}
		} catch (PublicationException e) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_852, ICSMessageInfoRetriever.getInstance(),
					new Object[]{publicationId.getIdentifier()}));
			throw new RuntimeException(e);
		}
		return false;
	}

	/**
	 * Return true if an update.running file exists.
	 * 
	 * @param updateFolder
	 * @return true if exists
	 */
	public static boolean updateRunningFileExists(File updateFolder) {
		return new File(updateFolder, "update.running").exists();
	}

	private static void createLockFile(File folder, String fileName, Object content)
			throws PublicationCopyLockFileException {
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_853, ICSMessageInfoRetriever.getInstance(),
				new Object[]{fileName, folder.getAbsolutePath()}));

		File file = new File(folder, fileName);
		if (file.exists()) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_813, ICSMessageInfoRetriever.getInstance(),
					new Object[]{file.getAbsolutePath(), folder.getAbsolutePath()}));
			throw new PublicationCopyLockFileException(file);
		}
		// The content is written with Java serialization, so it must be Serializable; otherwise
		// writeObject fails with an IOException. The file is created before writeObject runs, so
		// if that write fails, the file can remain, and a later create with the same name then
		// throws.
		serializeToFile(file, content);

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_854, ICSMessageInfoRetriever.getInstance(),
				new Object[]{fileName}));
	}

	/**
	 * The result of File.delete is ignored, so callers cannot tell whether the file is really
	 * gone.
	 */
	private static void deleteLockFile(File folder, String fileName) {

		File file = new File(folder, fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * An IOException (unreadable or corrupt file) and a ClassNotFoundException (the stored
	 * object's class is not on the classpath) both end as a PublicationCopyLockFileException for
	 * the same file.
	 */
	private static Object deserializeObjectFromFile(File file) throws PublicationCopyLockFileException {
		FileInputStream fis = null;
		ObjectInputStream in = null;
		Object o = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			o = in.readObject();
		} catch (IOException ex) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_856, ICSMessageInfoRetriever.getInstance(),
							new Object[]{file.getAbsolutePath(), file.getParent()}), ex);
			throw new PublicationCopyLockFileException(file);
		} catch (ClassNotFoundException ex) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_857, ICSMessageInfoRetriever.getInstance(),
					new Object[]{file.getAbsolutePath()}), ex);
			throw new PublicationCopyLockFileException(file);
		} finally {
			// Closing the object stream also closes fis. The second close covers the case where
			// the ObjectInputStream constructor failed while reading the header, leaving in null.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(fis);
		}
		return o;
	}

	private static PublicationImpl getPublication(PublicationIdentifier publicationId) throws PublicationException {
		return ServiceFactoryImpl.getInstance().getPublication(publicationId);
	}

	private static void serializeToFile(File file, Object content) throws PublicationCopyLockFileException {
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
			fos = new FileOutputStream(file);
			out = new ObjectOutputStream(fos);
			out.writeObject(content);
		} catch (IOException ex) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_855, ICSMessageInfoRetriever.getInstance(),
							new Object[]{file.getAbsolutePath(), file.getParent()}), ex);
			throw new PublicationCopyLockFileException(file);
		} finally {
			// out must be closed before fos so that its buffered bytes are flushed into the file.
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Private so the class cannot be instantiated; it only holds static helpers.
	 */
	private PublicationLockFilesUtils() {
		super();
	}
}
