package com.briviza.ics.shared.crypto.publication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

public abstract class AbstractPublicationCryptingManager {

	// The extension given to encrypted (old age)
	public static final String ENCRYPTION_EXTENSION = ".enc";

	// The extension given to encrypted (latest work)
	public static final String NEW_ENCRYPTION_EXTENSION = ".enc2";

	public static final byte KEY_BYTES[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	/**
	 * Permet de trouver le nom du fichier d'origine
	 * 
	 * @param encryptedFileName
	 * @return
	 */
	public static final String getDecryptedFileName(String encryptedFileName) {
		if (isFileEncrypted(encryptedFileName)) {
			return FilenameUtils.removeExtension(encryptedFileName); // Remove
			// .enc
			// or
			// .enc2
		}
		return null;
	}

	/**
	 * Détermine si le fichier en paramètre est déjà encryptée ou non.
	 * 
	 * @param file
	 * @return
	 */
	public static final boolean isFileEncrypted(File file) {
		boolean isEncrypted = false;
		if (file != null) {
			isEncrypted = file.getName().endsWith(ENCRYPTION_EXTENSION)
					|| file.getName().endsWith(NEW_ENCRYPTION_EXTENSION);
		}
		return isEncrypted;
	}

	/**
	 * Permet de tester de vérifier si le fichier a l'extension d'un fichier
	 * encrypter.
	 * 
	 * @param encryptedFileName
	 *            fichier à tester
	 * @return true si l'extension est correcte.
	 */
	public static final boolean isFileEncrypted(String encryptedFileName) {
		boolean isEncrypted = false;
		if (encryptedFileName != null) {
			isEncrypted = encryptedFileName.endsWith(ENCRYPTION_EXTENSION)
					|| encryptedFileName.endsWith(NEW_ENCRYPTION_EXTENSION);
		}
		return isEncrypted;
	}

	/**
	 * Permet de tester de vérifier si le fichier a l'extension d'un fichier
	 * encrypter dernier cri.
	 * <p />
	 * Ainsi il n'est pas nécessaire de le tenter de le décrypter avec l'ancien
	 * algorithme
	 * 
	 * @param encrypterFileName
	 *            fichier à tester
	 * @return true si l'extension est correcte.
	 */
	public static final boolean isNewlyEncrypted(String encrypterFileName) {
		boolean isEncrypted = false;
		if (encrypterFileName != null) {
			isEncrypted = encrypterFileName.endsWith(NEW_ENCRYPTION_EXTENSION);
		}
		return isEncrypted;
	}

	/**
	 * Lists all the files that are considered as work files.
	 * <p>
	 * Those fields are considered as settings fields :
	 * <ul>
	 * <li>all files contained in "settings" folder</li>
	 * <li>all files contained in "settings/xsl/src" folder</li>
	 * </ul>
	 * 
	 * @param workFolder
	 *            the folder containing publication files
	 * @param withLicense
	 *            boolean which indicates if license files have to be searched
	 *            too
	 * @return all the files considered as settings files
	 */
	public List<File> getAllWorkFiles(File workFolder, boolean withLicense) {
		List<File> result = new ArrayList<File>();

		// 1 - We get the content of the settings directory
		result.addAll(getSettingsFiles(workFolder, withLicense));

		return result;
	}

	/**
	 * Lists all files which are somehow related to settings
	 *
	 * License files refers to all files related to LIC directory. You should
	 * consider them as settings files.
	 * 
	 * @param workFolder
	 *            the folder containing publication files
	 * @param withLicense
	 *            if you want only settings files, withLicense is false if you
	 *            want settings files and license files, withLicense is true
	 * @return all the files considered as settings files
	 */
	public List<File> getSettingsFiles(File workFolder, boolean withLicense) {
		File settingsFolder = getSettingsFolder(workFolder);

		File xslDirectory = new File(settingsFolder, "xsl");

		// 1 - We get all files contained in the settings directory, except the
		// xsl directory
		List<File> result = new ArrayList<File>(FileUtils.listFiles(settingsFolder, new SettingsFileFilter(
				settingsFolder, withLicense), new GivenFilesRefusingIOFileFilter(xslDirectory)));

		// 2 - We get all files contained in the xsl/src directory
		File xslSrcDirectory = new File(xslDirectory, "src");

		if (xslSrcDirectory.exists()) {
			result.addAll(FileUtils.listFiles(xslSrcDirectory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE));
		}

		return result;
	}

	/**
	 * Returns if the given publication is really a publication work folder or
	 * not.
	 * <p>
	 * A proper publication work folder is an existing directory. The others are
	 * no proper.
	 * 
	 * @param aPotentialWorkFolder
	 * @return
	 */
	public boolean isProperPublicationWorkFolder(File aPotentialWorkFolder) {
		boolean isProper = false;

		if (aPotentialWorkFolder != null && aPotentialWorkFolder.exists() && aPotentialWorkFolder.isDirectory()) {
			isProper = true;
		}

		return isProper;
	}

	protected File getSettingsFolder(File workFolder) {
		// We assume the settings folder is called "settings"
		return new File(workFolder, "settings");
	}
}
