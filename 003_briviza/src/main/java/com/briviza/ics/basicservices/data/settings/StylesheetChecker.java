package com.briviza.ics.basicservices.data.settings;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.shared.crypto.publication.AbstractPublicationCryptingManager;
import com.briviza.ics.shared.crypto.publication.exception.UnavailableProviderException;
import com.briviza.ics.shared.stylesheet.ConverterFromPubDirectory;
import com.briviza.ics.transformation.Stylesheet;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.file.FileUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.zip.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.UUID;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.log4j.Logger;

public class StylesheetChecker {
	/**
	 * Name prefix of the temporary folder into which the settings JAR is extracted and compiled.
	 */
	public static final String UNJAR_PREFIX = "ics-settings-unjar-";
	/**
	 * Name prefix of the temporary folder used when the stylesheets cannot be compiled in place.
	 */
	public static final String SECONDARY_REPO_PREFIX = "ics-stylesheets-";

	/**
	 * Log4j Logger
	 */
	private final transient Logger logger = Logger.getLogger(StylesheetChecker.class);

	/**
	 * Checks if stylesheets are compiled, if not, compiles them.
	 * 
	 * This method is used whether a single directory containing the settings
	 * files is used, or a JAR file containing the files.
	 * 
	 * @param settings
	 *            The data settings whose stylesheets are checked
	 * @throws StylesheetException
	 *             If an error occurs during stylesheet compilation.
	 */
	public void checkStylesheets(DataSettings settings) throws StylesheetException {

		/* Clean directory where stylesheets are stored */
		settings.cleanTemporaryStylesheetFolder();

		/* Lock access to settings files */
		settings.getDataSettingsMetaInformation().getDataSettingsLock().readLock().lock();

		// The read lock is taken after the temporary stylesheet folder is cleaned, and is held for
		// the whole check so that the settings files are not changed while they are compiled.
		try {
			/* Get publication folder */
			final File publicationFolder = settings.getDataSettingsMetaInformation().getPublicationFolder();

			/* Check the settings jar */
			if (SettingsRules.existsDataSettingsJar(new File(publicationFolder, "settings"))) {
				/* Check stylesheets within a JAR file */
				checkStylesheetsInJar(settings, publicationFolder);
			} else {
				/* Check stylesheets within a regular folder on disk */
				checkStylesheetsInDir(settings, publicationFolder);
			}

		} catch (final IOException e) {
			// Only I/O failures get error message 82; the decryption failures already arrive from
			// the helpers as a StylesheetException and pass through unchanged.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_91, ICSMessageInfoRetriever.getInstance(), null), e);

			/* Send a detailed exception to the client */
			final Message errorDetails = new Message(
					MessageFactory.getInstance().getErrorMessage(82),
					MessageFactory.getInstance().getErrorSolution(82));

			throw new StylesheetException(StylesheetException.Error.STYLESHEET_VERIFICATION_ERROR, errorDetails, e);
		} finally {
			/* unlock access to settings files */
			settings.getDataSettingsMetaInformation().getDataSettingsLock().readLock().unlock();
		}
	}

	/**
	 * Probes write access by creating and then removing a randomly named file, so that no existing
	 * file is overwritten.
	 */
	private boolean canWriteInDir(File dir) {
		File file = new File(dir, UUID.randomUUID().toString());

		try {
			file.createNewFile();
		} catch (IOException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		} finally {
			file.delete();
		}

		return true;
	}

	/**
	 * Compiles stylesheets from a plain settings folder, either in place or into a temporary
	 * folder. The temporary folder is recorded in the settings whenever its content is still
	 * needed.
	 */
	private void checkStylesheetsInDir(DataSettings settings, File publicationFolder)
			throws StylesheetException, IOException {
		final File settingsFolder = new File(publicationFolder, "settings");

		final File xslFolder = new File(settingsFolder, "xsl");

		File tmpDir = null;
		try {
			if (isCompileRequired(xslFolder, publicationFolder)) {
				// Encrypted sources are not compiled in place. They are decrypted into a temporary
				// copy, compiled there, and the compiled xsl folder is encrypted back over the
				// original.
				if (containsEncryptedFiles(settingsFolder)) {
					tmpDir = FileUtils.createTempDirectory(ServiceFactoryImpl.getInstance().getConfiguration(),
							SECONDARY_REPO_PREFIX, "");

					File tmpSettingsFolder = new File(tmpDir, "settings");
					if (!tmpSettingsFolder.mkdir()) {
						throw new IOException("Failed to create folder: " + tmpSettingsFolder.getAbsolutePath());
					}

					EncryptedFileUtils.getInstance().copyDirectoryAndDecrypt(settingsFolder, tmpSettingsFolder);

					// Recompile the stylesheets from the decrypted folder
					ConverterFromPubDirectory convertor = new ConverterFromPubDirectory(tmpDir.getAbsolutePath());
					convertor.convert();

					final File tmpXslFolder = new File(tmpSettingsFolder, "xsl");
					try {
						final File savedXslSubSel = new File(xslFolder.getAbsolutePath() + ".save");
						// The original xsl folder is moved aside rather than overwritten, so that
						// it can be restored if encrypting the new content fails.
						if (!xslFolder.renameTo(savedXslSubSel)) {
							throw new IOException();
						}
						try {
							EncryptedFileUtils.getInstance().copyDirectoryAndEncrypt(tmpXslFolder, xslFolder);
						} catch (Exception e) {
							org.apache.commons.io.FileUtils.deleteQuietly(xslFolder);
							savedXslSubSel.renameTo(xslFolder);
							throw new IOException();
						}
						org.apache.commons.io.FileUtils.deleteDirectory(savedXslSubSel);
						settings.setTempStylesheetFolder(null);
					} catch (IOException e) {
						// Because this folder lives inside tmpDir, recording it here keeps the
						// finally block from deleting tmpDir.
						settings.setTempStylesheetFolder(tmpXslFolder);
					}
				} else {
					// Check if we can write in the xsl folder. If not, compile
					// the stylesheets to a secondary folder.
					final ConverterFromPubDirectory convertor = new ConverterFromPubDirectory(
							publicationFolder.getAbsolutePath());
					if (canWriteInDir(xslFolder)) {
						convertor.convert();
						settings.setTempStylesheetFolder(null);
					} else {
						tmpDir = FileUtils.createTempDirectory(ServiceFactoryImpl.getInstance().getConfiguration(),
								SECONDARY_REPO_PREFIX, "");
						// Output goes to tmpDir, and recording tmpDir below keeps it alive past
						// the finally block.
						convertor.convert(tmpDir);
						settings.setTempStylesheetFolder(tmpDir);
					}
				}
			}
		} catch (final IllegalBlockSizeException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final BadPaddingException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final SettingsException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final InvalidKeyException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final NoSuchAlgorithmException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final NoSuchPaddingException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final NoSuchProviderException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final InvalidAlgorithmParameterException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (UnavailableProviderException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} finally {
			// tmpDir is deleted only when no temporary stylesheet folder was recorded, meaning
			// that nothing inside it is still in use.
			if (settings.getTempStylesheetFolder() == null && tmpDir != null) {
				try {
					org.apache.commons.io.FileUtils.deleteDirectory(tmpDir);
				} catch (IOException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_91, ICSMessageInfoRetriever.getInstance(),
							null), e);
				}
			}
		}
	}

	/**
	 * Checks if stylesheets are compiled, if not, compiles them, for settings
	 * stored in a JAR file.
	 * 
	 * The JAR file is extracted to a temporary folder where the stylesheets are
	 * compiled. If the JAR file cannot be updated with the compiled
	 * stylesheets, the temporary folder is used instead.
	 * 
	 * @param settings
	 *            The data settings whose stylesheets are checked
	 * @param publicationFolder
	 *            The publication folder
	 * @throws StylesheetException
	 *             If an error occurs during the check
	 */
	private void checkStylesheetsInJar(DataSettings settings, File publicationFolder)
			throws StylesheetException, IOException {
		final File settingsFolder = new File(publicationFolder, "settings");

		/* Unjar resources and compile stylesheets in temporary directory */
		File tmpDir = FileUtils.createTempDirectory(ServiceFactoryImpl.getInstance().getConfiguration(), UNJAR_PREFIX,
				"");

		try {
			File tmpSettingsFolder = new File(tmpDir, "settings");
			if (!tmpSettingsFolder.mkdir()) {
				throw new IOException("Failed to create folder: " + tmpSettingsFolder.getAbsolutePath());
			}
			ZipFile zipFile = new ZipFile(SettingsResourcesProvider.getDataSettingsJar(settingsFolder.getAbsolutePath()));
			// The return value records whether the JAR held encrypted entries, so that the rebuilt
			// JAR is written in the same form.
			boolean isJarFileEncrypted;
			try {
				isJarFileEncrypted = EncryptedFileUtils.getInstance().unzipAndDecrypt(zipFile, tmpSettingsFolder);
			} finally {
				zipFile.close();
			}

			final File xslFolder = new File(tmpSettingsFolder, "xsl");
			// The check runs on the extracted copy, because the xsl folder cannot be listed inside
			// the JAR.
			if (isCompileRequired(xslFolder, publicationFolder)) {
				final File subselJarFile = new File(SettingsResourcesProvider.getDataSettingsJar(settingsFolder.getAbsolutePath()));

				// Recompile the stylesheets from the exploded jar
				ConverterFromPubDirectory convertor = new ConverterFromPubDirectory(tmpDir.getAbsolutePath());
				convertor.convert();

				final File saveFile = new File(settingsFolder, "data-settings.jar.save");
				ZipOutputStream zos = null;

				try {
					// Try to update the jar file with the regenerated
					// stylesheets
					final File newJarFile = new File(tmpDir, "data-settings.jar");
					// The new JAR is built completely inside tmpDir first, so the original stays
					// untouched until the swap below.
					zos = new ZipOutputStream(new FileOutputStream(newJarFile));
					if (isJarFileEncrypted) {
						EncryptedFileUtils.getInstance().zipFolderAndEncrypt(tmpSettingsFolder, zos);
					} else {
						ZipUtils.zipFolder(tmpSettingsFolder, zos);
					}
					zos.close();

					// First check if we can write the settings jar
					if (!subselJarFile.canWrite()) {
						throw new IOException("File [" + subselJarFile.getAbsolutePath() + "] is not writable.");
					}

					// Rename the subsel jar file
					if (!subselJarFile.renameTo(saveFile)) {
						throw new IOException(
								"Cannot rename [" + subselJarFile + "] to [" + saveFile.getAbsolutePath() + "].");
					}
					// Update the subsel jar file
					try {
						org.apache.commons.io.FileUtils.copyFile(newJarFile, subselJarFile);
					} catch (final IOException copyError) {
						subselJarFile.delete();
						throw copyError;
					}

					// Remove no longer needed copy of the subsel jar
					saveFile.delete();
					// Settings jar was updated
					settings.setTempStylesheetFolder(null);
				} catch (final IOException e) {
					/*
					 * If we could not update the jar, we will just use the
					 * temporary folder obtained during the jar verification
					 */

					/* Try to restore the jar if we have a "save" copy but no .jar */
					if (saveFile.exists() && !subselJarFile.exists()) {
						saveFile.renameTo(subselJarFile);
					}

					// Use the stylesheets from the temporary folder
					settings.setTempStylesheetFolder(xslFolder);
				} finally {
					// This covers a failure while zipping, before the explicit close is reached.
					IOUtils.closeQuietly(zos);
				}
			}
		} catch (final IllegalBlockSizeException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final BadPaddingException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final SettingsException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final InvalidKeyException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final NoSuchAlgorithmException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final NoSuchPaddingException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final NoSuchProviderException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (final InvalidAlgorithmParameterException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} catch (UnavailableProviderException e) {
			throw new StylesheetException(StylesheetException.Error.STYLESHEET_DECRYPTION_ERROR, e);
		} finally {
			/* If needed, delete temporary folder */
			if (settings.getTempStylesheetFolder() == null && tmpDir != null) {
				try {
					org.apache.commons.io.FileUtils.deleteDirectory(tmpDir);
				} catch (IOException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_91, ICSMessageInfoRetriever.getInstance(),
							null), e);
				}
			}
		}
	}

	/**
	 * Walks the tree recursively and returns true if any single file in it is encrypted. A plain
	 * file passed in is tested by itself.
	 */
	private boolean containsEncryptedFiles(File settingsFolder) {
		boolean hasEncFiles = false;
		if (settingsFolder.isDirectory()) {
			File[] files = settingsFolder.listFiles();
			for (File f : files) {
				if (containsEncryptedFiles(f)) {
					hasEncFiles = true;
				}
			}
		} else {
			hasEncFiles = AbstractPublicationCryptingManager.isFileEncrypted(settingsFolder);
		}
		return hasEncFiles;
	}

	/**
	 * Checks whether the Stylesheets must be compiled or not.
	 * <p>
	 * No compilation is required if the xsl folder does not exist, or if it
	 * contains neither xsl files, encrypted xsl files nor a "src" folder.
	 * Otherwise compilation is required unless bin stylesheet files exist and
	 * can all be deserialized.
	 * 
	 * @param xslFolder
	 *            The XSL folder
	 * @param projectSettingsHome
	 *            The publication folder
	 * @return true if the stylesheet must be compiled, false otherwise
	 */
	private boolean isCompileRequired(File xslFolder, File projectSettingsHome) {
		// A missing folder means there is nothing to compile.
		if (xslFolder == null || !xslFolder.exists()) {
			return false;
		}

		String[] xslFiles = xslFolder.list(new SuffixFileFilter(".xsl"));
		String[] encFiles = xslFolder.list(new SuffixFileFilter(".xsl.enc"));
		// .xsl.enc2 files are looked for only when there are no .xsl.enc files.
		if (encFiles == null || encFiles.length == 0) {
			encFiles = xslFolder.list(new SuffixFileFilter(".xsl.enc2"));
		}
		File srcFolder = new File(xslFolder, "src");
		boolean noXslFiles = (xslFiles == null || xslFiles.length == 0);
		boolean noEncFiles = (encFiles == null || encFiles.length == 0);
		if (noXslFiles && noEncFiles && !srcFolder.exists()) {
			return false;
		}

		// Sources exist but no compiled .bin file does, so compilation is required.
		String[] binFiles = xslFolder.list(new SuffixFileFilter(".bin"));
		if (binFiles == null || binFiles.length == 0) {
			return true;
		}
		// Every .bin file must load. For example, with three .bin files where the second fails,
		// the result is true without trying the third.
		for (String binFile : binFiles) {
			try {
				new Stylesheet(binFile, null, projectSettingsHome);
			} catch (StylesheetException e) {
				return true;
			}
		}
		return false;
	}

}
