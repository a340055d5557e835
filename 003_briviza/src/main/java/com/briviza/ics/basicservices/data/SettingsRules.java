package com.briviza.ics.basicservices.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.DocumentaryBaseRules;
import com.briviza.ics.basicservices.data.settings.ApplicationSettings;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.util.file.DocsPropertyUtils;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * This class handles the rules on the single settings or on the settings of a
 * publication that can't go in another settings rules classes.
 */
public final class SettingsRules {

	/**
	 * Logger.
	 */
	private static Logger logger = Logger.getLogger(SettingsRules.class);

	/**
	 * Private constructor.
	 */
	private SettingsRules() {

	}

	/**
	 * Check if the application settings of a publication exist.
	 * @param settingsDirectory
	 * - settings directory.
	 * @throws SettingsException
	 * - SettingsException.
	 */
	public static void checkApplicationSettings(final File settingsDirectory) throws SettingsException {
		// The file location comes from SettingsResourcesProvider, while the messages always name
		// application.xml.
		final File applicationSettings = SettingsResourcesProvider.getApplicationSettingsFile(settingsDirectory);
		// Only existence is tested here. checkSettingsFileExists, by contrast, also rejects a path
		// that is a directory.
		if (!applicationSettings.exists()) {
			/*
			 * LOG. Settings file $ not found.
			 * Check if you configured data correctly.
			 */
			logger.error(new LogMessage(ICSLogEventConstants.LOG_100, ICSMessageInfoRetriever.getInstance(), new Object[] {"application.xml" }));

			/*
			 * Settings file $ not found.
			 * Check if you configured data correctly.
			 */
			final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(694, "application.xml"), MessageFactory.getInstance()
					.getErrorSolution(694, "application.xml", settingsDirectory.getAbsolutePath()));

			// The exception carries the bare name application.xml, not the absolute path. The
			// solution text above is the part that gets the settings directory.
			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, messageError, new File("application.xml"));
		}
	}

	/**
	 * Check that resources settings files exist. If one doesn't exist a warning is logged.
	 * this is common to any application because it is based on the application.xml file.
	 *
	 * @param settingsDirectoryPath path to the settings directory.
	 * @param applicationSettings application settings from application.xml.
	 */
	public static void checkResourcesSettings(final String settingsDirectoryPath, final ApplicationSettings applicationSettings) {
		// Each map value is a path relative to settingsDirectoryPath. The keys are only used to
		// reach the values.
		final Map<String, String> resources = applicationSettings.getResources();
		for (final String key : resources.keySet()) {
			final String value = resources.get(key);

			final File resourceFile = new File(settingsDirectoryPath, value);
			// A missing resource is only warned about and never thrown, so every entry is reported
			// in one pass. An empty map logs nothing.
			if (!resourceFile.exists()) {

				/*
				 * File : $ not found. Check that settings are correct and that dependencies are all delivered. This message requires attention: task will continue but functional errors are possible if this file is needed.
				 */
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_103, ICSMessageInfoRetriever.getInstance(), new Object[] { resourceFile.getAbsolutePath() }));
			}
		}
	}

	/**
	 * Check that publication settings exist.
	 * @param publicationData
	 * - publication data.
	 * @throws SettingsException
	 * - SettingsException.
	 */
	public static void checkSettings(final File publicationData) throws SettingsException {
		// Two different roots are checked. The settings directory is resolved by
		// SettingsResourcesProvider, while "application" sits directly under the publication data.
		final File settingsDir = new File(SettingsResourcesProvider.getSettingsDirectoryForPublication(publicationData.getAbsolutePath()));
		final File appSettings = new File(publicationData.getAbsolutePath(), "application");

		// Both directories must exist before their contents are checked. Each check throws on the
		// first failure, so later checks never run once one fails.
		checkSettingsDirectoryExists(settingsDir);
		checkSettingsDirectoryExists(appSettings);

		// Functional settings are checked before transformation settings, so a missing "links" is
		// reported ahead of a missing "xsl".
		checkFunctionalSettings(settingsDir);
		checkTransformationSettings(settingsDir);
	}

	/**
	 * Check if the settings file of a publication exist.
	 * @param settingsFile
	 * - setting file.
	 * @throws SettingsException
	 * - SettingsException.
	 */
	public static void checkSettingsFileExists(final File settingsFile) throws SettingsException {
		// Goes through EncryptedFileUtils rather than File.exists. A directory at this path counts
		// as not found.
		if (!EncryptedFileUtils.checkFileExists(settingsFile) || EncryptedFileUtils.checkFileIsADirectory(settingsFile)) {
			/*
			 * LOG. Settings file $ not found.
			 * Check if you configured data correctly.
			 */
			logger.error(new LogMessage(ICSLogEventConstants.LOG_101, ICSMessageInfoRetriever.getInstance(), new Object[] { settingsFile.getAbsolutePath() }));

			/*
			 * Settings file $ not found.
			 * Check if you configured data correctly.
			 */
			final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(93, settingsFile.getAbsolutePath()), MessageFactory.getInstance()
					.getErrorSolution(93));

			// The exception keeps the full File so callers can report the exact missing path.
			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, messageError, settingsFile);
		}
	}

	/**
	 * Checks the existence of the data-settings.jar in the collection folder.
	 *
	 * @param collectionFolder collection working directory.
	 * @return true if the data-settings.jar file exists in the collection folder.
	 */
	public static boolean existsDataSettingsJar(final File collectionFolder) {
		boolean dataSettingsJarExists = false;
		// list() returns null when the folder is not a directory or cannot be read. That case
		// yields false rather than an exception.
		final String[] collectionFolderContent = collectionFolder.list();
		if (collectionFolderContent != null) {
			// Stops at the first match. The name comparison is exact and case-sensitive, and only
			// the top level of the folder is searched.
			for (int i = 0; !dataSettingsJarExists && i < collectionFolderContent.length; i++) {
				if (collectionFolderContent[i].equals("data-settings.jar")) {
					dataSettingsJarExists = true;
				}
			}
		}
		return dataSettingsJarExists;
	}

	/**
	 * Gets the document property utilities helper class.
	 *
	 * @param publicationId the publication identifier.
	 * @param collectionPath the collection path.
	 * @return documentation properties utilities helper class.
	 * @throws SettingsException .
	 * @throws PublicationException .
	 */
	public static DocsPropertyUtils getDocsPropertyUtils(final PublicationIdentifier publicationId, final String collectionPath) throws SettingsException, PublicationException {
		final File docsPropertiesFile = DocumentaryBaseRules.getDocumentsProperties(publicationId);
		// Checking existence first means a missing file raises the "not found" error 93. The
		// IOException branch below is then left for files that exist but cannot be read.
		checkSettingsFileExists(docsPropertiesFile);
		DocsPropertyUtils docsPropertyUtils = null;
		try {
			// collectionPath is passed through unchanged to DocsPropertyUtils.
			docsPropertyUtils = new DocsPropertyUtils(docsPropertiesFile.getAbsolutePath(), collectionPath);
		} catch (final IOException exception) {
			// LOG: Unable to read properties file: $.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_92, ICSMessageInfoRetriever.getInstance(), new Object[] { DocumentaryBaseRules.getDocumentsProperties(publicationId).getAbsolutePath() }), exception);

			final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(695, DocumentaryBaseRules.getDocumentsProperties(publicationId).getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(695));

			// A read failure is reported with the same SETTINGS_NOT_FOUND code as a missing file,
			// but with message 695 and the path as a String.
			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, messageError, docsPropertiesFile.getAbsolutePath());
		}
		return docsPropertyUtils;
	}

	/**
	 * Check that functional settings files and directories exist. Raise an exception if some error happens.
	 *
	 * @param settingsDir
	 * 		settings directory.
	 * @throws SettingsException
	 * 		SettingsException.
	 */
	private static void checkFunctionalSettings(final File settingsDir) throws SettingsException {
		// Each name is resolved either under settingsDir or inside data-settings.jar, depending on
		// whether the jar is present.
		checkSettingsDirExist(settingsDir, "links");
		checkSettingsDirExist(settingsDir, "blobs");
		// blobs/blob.xml is the only entry required as a file rather than a directory. It is
		// checked after its parent "blobs" so a missing folder is reported first.
		checkSettingsDirectoryOrJarContent(settingsDir, "blobs" + File.separator + "blob.xml", false);
		checkSettingsDirExist(settingsDir, "tocs");
		checkSettingsDirExist(settingsDir, "forms");
	}

	/**
	 * Check if the settings directory exists. Raising an exception if it doesn't exist.
	 * @param settingsDirectory
	 * - settings directory.
	 * @throws SettingsException
	 * - SettingsException.
	 */
	private static void checkSettingsDirectoryExists(final File settingsDirectory) throws SettingsException {
		// Existence uses File.exists, while the directory test goes through EncryptedFileUtils. A
		// plain file at this path fails as "folder not found" (error 94).
		if (!settingsDirectory.exists() || !EncryptedFileUtils.checkFileIsADirectory(settingsDirectory)) {
			/*
			 * LOG. Settings folder $ not found.
			 * Check if you configured data correctly.
			 */
			logger.error(new LogMessage(ICSLogEventConstants.LOG_102, ICSMessageInfoRetriever.getInstance(), new Object[] { settingsDirectory.getAbsolutePath() }));

			/*
			 * Settings folder $ not found.
			 * Check if you configured data correctly.
			 */
			final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(94, settingsDirectory.getAbsolutePath()), MessageFactory.getInstance()
					.getErrorSolution(94));

			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, messageError, settingsDirectory);
		}
	}

	/**
	 * It makes the existence validation of a settings directory or related resource in the right location, according to the existence, or not,
	 * of data-settings.jar file in the collection folder.
	 *
	 * @param collectionFolder collection folder where to look for data-settings.jar presence.
	 * @param collectionRelativePath path relative to data-settings.jar or related folder.
	 * @param isDirectory indicates if the directory should be a folder, if this parameter is false the would be checked as a normal file.
	 * @throws SettingsException if not found in settings folder or jar file.
	 */
	private static void checkSettingsDirectoryOrJarContent(final File collectionFolder, final String collectionRelativePath, final boolean isDirectory) throws SettingsException {
		// When data-settings.jar is present it is the only place searched. Loose folders next to
		// it are then ignored, even if they hold the resource.
		if(existsDataSettingsJar(collectionFolder)) {
			checkSettingsJarContent(collectionFolder, collectionRelativePath, isDirectory);
		} else {
			final File settingsDir = new File(collectionFolder, collectionRelativePath);
			if (isDirectory) {
				checkSettingsDirectoryExists(settingsDir);
			} else {
				checkSettingsFileExists(settingsDir);
			}
		}
	}

	/**
	 * Check that settings directory contains given directory.
	 * @param settingsDir
	 * - settings directory.
	 * @param directory
	 * - directory.
	 * @throws SettingsException
	 * - SettingsException.
	 */
	private static void checkSettingsDirExist(final File settingsDir, final String directory) throws SettingsException {
		// Always checks for a directory. See checkSettingsDirectoryOrJarContent for the
		// jar-or-folder choice.
		checkSettingsDirectoryOrJarContent(settingsDir, directory, true);
	}

	/**
	 * It makes the existence validation of a some resource inside data-settings.jar.
	 *
	 * @param collectionFolder collection folder where to look for data-settings.jar presence.
	 * @param collectionRelativePath path of resource relative to data-settings.jar.
	 * @param isDirectory indicates if the directory should be a folder, if this parameter is false the would be checked as a normal file.
	 * @throws SettingsException if not found in settings file.
	 */
	private static void checkSettingsJarContent(final File collectionFolder, final String collectionRelativePath, final boolean isDirectory) throws SettingsException {
		// The jar path comes from SettingsResourcesProvider, whereas existsDataSettingsJar looked
		// for the name directly in collectionFolder.
		final String dataSettingsJarPath = SettingsResourcesProvider.getDataSettingsJar(collectionFolder.getAbsolutePath());
		boolean invalidSettings = false;
		if(isDirectory) {
			JarFile dataSettingsJar = null;
			try {
				dataSettingsJar = new JarFile(dataSettingsJarPath);
				boolean existsDirectory = false;
				// The loop ends as soon as a matching entry is found.
				for (final Enumeration<JarEntry> jarEntries = dataSettingsJar.entries(); jarEntries.hasMoreElements()&&!existsDirectory; ) {
					final JarEntry jarEntry = jarEntries.nextElement();
					// A directory counts as present if an entry name equals the relative path or
					// starts with it followed by "/". For example, "links" is satisfied by
					// "links/a.xml", but not by "linksOld/a.xml".
					if(jarEntry.getName().equals(collectionRelativePath) || jarEntry.getName().startsWith(collectionRelativePath + "/")) {
						existsDirectory = true;
					}
				}
				if(!existsDirectory) {
					invalidSettings = true;
				}
			} catch (final IOException ex) {
				// A jar that cannot be opened is reported the same way as a missing entry (error
				// 96), without the IOException as cause.
				invalidSettings = true;
			} finally {
				try {
					if(dataSettingsJar != null) {
						dataSettingsJar.close();
					}
				} catch(final IOException ex) {
					// A failure to close also marks the settings invalid, even when the entry was
					// found.
					invalidSettings = true;
				}
			}
		} else {
			try {
				// For a file, a false result falls through to error 96 below. An IOException
				// instead throws at once with error 95 and keeps the cause.
				invalidSettings = !EncryptedFileUtils.doesResourceExist(dataSettingsJarPath, collectionRelativePath);
			} catch(final IOException ex) {
				final String fileName = dataSettingsJarPath + " : " + collectionRelativePath;
				// LOG: Settings file $ not found.
				// Check if you configured data correctly.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] { fileName }), ex);
				// Settings file $ not found.
				// Check if you configured data correctly.
				final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(
						95, fileName), MessageFactory.getInstance().getErrorSolution(95));
				throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, messageError, new File(dataSettingsJarPath));
			}
		}
		if(invalidSettings) {
			// Names the resource as "<jar path> : <relative path>". The exception itself carries
			// only the jar file.
			final String fileName = dataSettingsJarPath + " : " + collectionRelativePath;
			// LOG: Settings file $ not found.
			// Check if you configured data correctly.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] { fileName }));
			// Settings file $ not found.
			// Check if you configured data correctly.
			final Message messageError = new Message(MessageFactory.getInstance().getErrorMessage(
					96, fileName), MessageFactory.getInstance().getErrorSolution(96));
			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, messageError, new File(dataSettingsJarPath));
		}
	}

	/**
	 * Check that transformation settings files exist.
	 * @param settingsDir
	 * - settings directory.
	 * @throws SettingsException
	 * - SettingsException.
	 */
	private static void checkTransformationSettings(final File settingsDir) throws SettingsException {
		checkSettingsDirExist(settingsDir, "xsl");
	}
}
