package com.briviza.ics.util.file;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.shared.crypto.common.interfaces.Decrypter;
import com.briviza.ics.shared.crypto.common.interfaces.Encrypter;
import com.briviza.ics.shared.crypto.publication.AbstractPublicationCryptingManager;
import com.briviza.ics.shared.crypto.publication.PublicationDecrypter;
import com.briviza.ics.shared.crypto.publication.PublicationEncrypter;
import com.briviza.ics.shared.crypto.publication.exception.UnavailableProviderException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.file.JarUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.zip.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * This class is a helper for encrypted files.
 */
public final class EncryptedFileUtils {

    /**
     * Created lazily and only inside the synchronized getInstance, so two threads cannot build two
     * instances.
     */
    private static EncryptedFileUtils instance = null;

    /**
     * Nothing resets this flag. After the first failed construction, every later getInstance call
     * throws.
     */
    private static boolean isInitializationFailed = false;
    private static Exception initializationFailureException = null;
    private static transient Logger logger = Logger.getLogger(EncryptedFileUtils.class);
    // The decrypter for the documentation
    private final Decrypter defaultDecrypter;
    // The encrypter for the documentation
    private final Encrypter defaultEncrypter;

    /**
     * Constructor.
     *
     * @throws InvalidKeyException                if the key is invalid
     * @throws NoSuchAlgorithmException           if the algorithm is invalid
     * @throws NoSuchPaddingException             if the padding is invalid
     * @throws NoSuchProviderException            On provider problem
     * @throws InvalidAlgorithmParameterException If the algorithm is invalid
     * @throws UnavailableProviderException       If some required providers are not available in this JVM
     */
    private EncryptedFileUtils() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException {
        // Both crypto objects are built here, so any provider or algorithm problem in this JVM
        // surfaces from getInstance and never from the copy or stream methods.
        defaultDecrypter = new PublicationDecrypter().createAndConfigureDecrypter();
        defaultEncrypter = new PublicationEncrypter().createAndConfigureEncrypter();
    }

    /**
     * The encrypted variants are checked first, .enc and then .enc2. The suffix is appended to the
     * absolute path, e.g. /docs/a.xml is found through /docs/a.xml.enc2. The plain file decides
     * only when neither variant exists.
     */
    public static boolean checkFileExists(File fileToCheck) {
        if (new File(fileToCheck.getAbsolutePath() + AbstractPublicationCryptingManager.ENCRYPTION_EXTENSION)
                .exists()) {
            return true;
        } else if (new File(
                fileToCheck.getAbsolutePath() + AbstractPublicationCryptingManager.NEW_ENCRYPTION_EXTENSION).exists()) {
            return true;
        } else {
            return fileToCheck.exists();
        }
    }

    /**
     * True only when the given path itself is an existing directory. An encrypted sibling such as
     * name.enc never makes the result true on its own.
     */
    public static boolean checkFileIsADirectory(File fileToCheck) {
        if (new File(fileToCheck.getAbsolutePath() + AbstractPublicationCryptingManager.ENCRYPTION_EXTENSION)
                .exists()) {
            return fileToCheck.isDirectory();
        } else if (new File(
                fileToCheck.getAbsolutePath() + AbstractPublicationCryptingManager.NEW_ENCRYPTION_EXTENSION).exists()) {
            return fileToCheck.isDirectory();
        } else {
            return fileToCheck.exists() && fileToCheck.isDirectory();
        }
    }

    /**
     * Same lookup order as checkFileExists, applied to jar entries: .enc, then .enc2, then the
     * plain entry. The first hit wins.
     */
    public static boolean doesResourceExist(String jarFilePath, String resourcePath) throws IOException {
        if (JarUtils.doesResourceExist(jarFilePath,
                resourcePath + AbstractPublicationCryptingManager.ENCRYPTION_EXTENSION)) {
            return true;
        } else if (JarUtils.doesResourceExist(jarFilePath,
                resourcePath + AbstractPublicationCryptingManager.NEW_ENCRYPTION_EXTENSION)) {
            return true;
        } else {
            return JarUtils.doesResourceExist(jarFilePath, resourcePath);
        }
    }

    /**
     * Gets the instance.
     *
     * @return the instance.
     * @throws SettingsException An exception wrapping some other issues (e.g. invalid JVM)
     */
    public static synchronized EncryptedFileUtils getInstance() throws SettingsException {
        // Stays null when construction succeeds. Otherwise it holds the user-facing message passed
        // into the SettingsException.
        Message multiFactorException = null;
        if (instance == null) {
            try {
                instance = new EncryptedFileUtils();
            } catch (InvalidKeyException e1) {
                // Each constructor failure type has its own message number, 825 to 830. All are
                // reported as INVALID_JVM, and the original exception is kept as the cause for the
                // rethrow below.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_862, ICSMessageInfoRetriever.getInstance(), null),
                        e1);
                final Message invalidJvmMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(825),
                        MessageFactory.getInstance().getErrorSolution(825));
                multiFactorException = invalidJvmMessage;
                isInitializationFailed = true;
                initializationFailureException = e1;
            } catch (NoSuchAlgorithmException e1) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_862, ICSMessageInfoRetriever.getInstance(), null),
                        e1);
                final Message invalidJvmMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(826),
                        MessageFactory.getInstance().getErrorSolution(826));
                multiFactorException = invalidJvmMessage;
                isInitializationFailed = true;
                initializationFailureException = e1;
            } catch (NoSuchPaddingException e1) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_862, ICSMessageInfoRetriever.getInstance(), null),
                        e1);
                final Message invalidJvmMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(827),
                        MessageFactory.getInstance().getErrorSolution(827));
                multiFactorException = invalidJvmMessage;
                isInitializationFailed = true;
                initializationFailureException = e1;
            } catch (NoSuchProviderException e1) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_862, ICSMessageInfoRetriever.getInstance(), null),
                        e1);
                final Message invalidJvmMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(828),
                        MessageFactory.getInstance().getErrorSolution(828));
                multiFactorException = invalidJvmMessage;
                isInitializationFailed = true;
                initializationFailureException = e1;
            } catch (InvalidAlgorithmParameterException e1) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_862, ICSMessageInfoRetriever.getInstance(), null),
                        e1);
                final Message invalidJvmMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(829),
                        MessageFactory.getInstance().getErrorSolution(829));
                multiFactorException = invalidJvmMessage;
                isInitializationFailed = true;
                initializationFailureException = e1;
            } catch (UnavailableProviderException e1) {
                // A missing provider is logged under its own log event, LOG_863, unlike the other
                // failures.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_863, ICSMessageInfoRetriever.getInstance(), null),
                        e1);
                final Message invalidJvmMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(830),
                        MessageFactory.getInstance().getErrorSolution(830));
                multiFactorException = invalidJvmMessage;
                isInitializationFailed = true;
                initializationFailureException = e1;
            }
        }

        // Checked outside the null test so that the failure is reported again on every call, not
        // only the first.
        if (isInitializationFailed) {
            throw new SettingsException(SettingsException.Error.INVALID_JVM, multiFactorException,
                    initializationFailureException);
        }

        return instance;
    }

    /**
     * Recursively copies files and directories from <code>srcDir</code> to <code>destDir</code>, decrypting the files
     * during the copy.
     *
     * @param srcDir  The source directory to read elements from.
     * @param destDir The destination directory to wrap elements in.
     * @throws IOException                        If an I/O error occurs.
     * @throws IllegalBlockSizeException          If the decrypter cannot work with the input of this block size
     * @throws BadPaddingException                If the padding of the input is invalid
     * @throws InvalidKeyException                If the decryption key is invalid
     * @throws NoSuchAlgorithmException           If the decryption algorithm is inexistent on this JVM
     * @throws NoSuchPaddingException             If the decryption padding is inexistent on this JVM
     * @throws NoSuchProviderException            If some required providers are not available in this JVM
     * @throws InvalidAlgorithmParameterException If the algorithm is invalid
     * @throws UnavailableProviderException       If some required providers are not available in this JVM
     */
    public void copyDirectoryAndDecrypt(File srcDir, File destDir) throws IOException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException {

        // The destination must exist as a writable directory, or be creatable as one, before
        // anything is copied into it. A file in its place stops the copy.
        if (destDir.exists()) {
            if (!destDir.isDirectory()) {
                throw new IOException("Destination '" + destDir + "' exists but is not a directory");
            }
        } else {
            if (!destDir.mkdirs()) {
                throw new IOException("Destination '" + destDir + "' directory cannot be created");
            }
        }
        if (!destDir.canWrite()) {
            throw new IOException("Destination '" + destDir + "' cannot be written to");
        }
        // recurse
        File[] files = srcDir.listFiles();
        if (files == null) {  // null if not a directory or on I/O error
            throw new IOException("Failed to list contents of " + srcDir);
        }
        for (int i = 0; i < files.length; i++) {
            // Subdirectories recurse into a same-named destination folder, keeping the tree shape.
            // Files recognized as encrypted are decrypted under their decrypted name. All other
            // files are copied byte for byte.
            if (files[i].isDirectory()) {
                copyDirectoryAndDecrypt(files[i], new File(destDir, files[i].getName()));
            } else {
                String fileName = files[i].getName();
                if (AbstractPublicationCryptingManager.isFileEncrypted(files[i])) {
                    defaultDecrypter.decrypt(files[i], new File(destDir,
                                    AbstractPublicationCryptingManager.getDecryptedFileName(fileName)));
                } else {
                    org.apache.commons.io.FileUtils.copyFile(files[i], new File(destDir, fileName));
                }
            }
        }
    }

    /**
     * Recursively copies files and directories from <code>srcDir</code> to <code>destDir</code>, encrypting the files
     * during the copy.
     *
     * @param srcDir  The source directory to read elements from.
     * @param destDir The destination directory to wrap elements in.
     */
    public void copyDirectoryAndEncrypt(File srcDir, File destDir) throws IOException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException {

        // Same destination rules as copyDirectoryAndDecrypt.
        if (destDir.exists()) {
            if (!destDir.isDirectory()) {
                throw new IOException("Destination '" + destDir + "' exists but is not a directory");
            }
        } else {
            if (!destDir.mkdirs()) {
                throw new IOException("Destination '" + destDir + "' directory cannot be created");
            }
        }
        if (!destDir.canWrite()) {
            throw new IOException("Destination '" + destDir + "' cannot be written to");
        }
        // recurse
        File[] files = srcDir.listFiles();
        if (files == null) {  // null if not a directory or on I/O error
            throw new IOException("Failed to list contents of " + srcDir);
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                copyDirectoryAndEncrypt(files[i], new File(destDir, files[i].getName()));
            } else {
                // Every file is encrypted and given the .enc2 suffix, e.g. a.txt becomes
                // a.txt.enc2. There is no check for files that already carry an encryption suffix.
                String fileName = files[i].getName() + AbstractPublicationCryptingManager.NEW_ENCRYPTION_EXTENSION;
                defaultEncrypter.encrypt(files[i], new File(destDir, fileName));
            }
        }

    }

    /**
     * Get an input stream of a potentially encrypted file.
     *
     * @param pPrefix The prefix to the file (both with .enc and without).
     * @return An input stream of the file, decrypted if necessary.
     * @throws FileNotFoundException If neither the encrypted nor clear file were found.
     * @throws SettingsException     If an error occurs while decrypting the file.
     */
    public InputStream getPotentiallyEncryptedFileStream(String pPrefix)
            throws FileNotFoundException, SettingsException {
        // Returns null rather than throwing when there is no decrypter, so callers must handle
        // null.
        if (defaultDecrypter != null) {
            return getPotentiallyEncryptedFileStream(pPrefix, defaultDecrypter);
        } else {
            return null;
        }

    }

    /**
     * Get an input stream of a potentially encrypted file of a jar.
     *
     * @param jarFile     The jar to read
     * @param entryPrefix The prefix to the file (both with .enc and without).
     * @return An input stream of the file, decrypted if necessary.
     * @throws IOException       If an I/O error occurs
     * @throws SettingsException If an error occurs while decrypting the file.
     */
    public InputStream getPotentiallyEncryptedJarFileStream(JarFile jarFile, String entryPrefix)
            throws IOException, SettingsException {
        // Returns null rather than throwing when there is no decrypter, so callers must handle
        // null.
        if (defaultDecrypter != null) {
            return getPotentiallyEncryptedJarFileStream(jarFile, entryPrefix, defaultDecrypter);
        } else {
            return null;
        }
    }

    /**
     * Unzip an encrypted ZIP containing encrypted files to a given directory.
     *
     * @param zipFile The file to read.
     * @param destDir The output directory.
     * @return true if at least one entry was encrypted.
     * @throws IOException                        on writting to the destination directory.
     * @throws IllegalBlockSizeException          If the decrypter cannot work with the input of this block size
     * @throws BadPaddingException                If the padding of the input is invalid
     * @throws InvalidKeyException                If the decryption key is invalid
     * @throws NoSuchAlgorithmException           If the decryption algorithm is inexistent on this JVM
     * @throws NoSuchPaddingException             If the decryption padding is inexistent on this JVM
     * @throws NoSuchProviderException            If some required providers are not available in this JVM
     * @throws InvalidAlgorithmParameterException If the algorithm is invalid
     * @throws UnavailableProviderException       If some required providers are not available in this JVM
     */
    public boolean unzipAndDecrypt(ZipFile zipFile, File destDir)
            throws IOException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException,
            InvalidAlgorithmParameterException, UnavailableProviderException {
        // Create the destination directory.
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("Unable to create folder: " + destDir.getAbsolutePath());
        }


        // Read the ZIP entries and uncompress them one by one.
        boolean decryptedEntry = false;
        final Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            final ZipEntry entry = entries.nextElement();
            // Backslash separators in entry names become the local separator, so such entries
            // still land in subfolders.
            final String fileName = entry.getName().replace('\\', File.separatorChar);
            String correctedFilename = fileName;
            // Encrypted entries are written under the name getDecryptedFileName gives. Whether to
            // decrypt is decided again below from the raw entry name.
            if (AbstractPublicationCryptingManager.isFileEncrypted(fileName)) {
                correctedFilename = AbstractPublicationCryptingManager.getDecryptedFileName(fileName);
            }
            final File destination = new File(destDir, correctedFilename);
            // Both paths are resolved canonically, and any entry that would land outside destDir,
            // e.g. one named ../x, stops the whole unzip. This runs before any folder or file is
            // created for the entry. Entries written earlier stay on disk.
            if (!isInsideFolder(destDir, destination)) {
                throw new IOException("Entry is outside of the target folder: " + entry.getName());
            }

            if (ZipUtils.isDirectory(entry)) {
                // This is a directory entry, simply create the folder.
                if (!destination.exists() && !destination.mkdirs()) {
                    throw new IOException("Unable to create folder: " + destination.getAbsolutePath());
                }
            } else {
                // Parent folders are created here because an archive may hold file entries without
                // directory entries, or list them later.
                destination.getParentFile().mkdirs();
                FileOutputStream entryOutput = null;
                InputStream entryInput = null;
                try {
                    // The output file is created before any decryption. It therefore exists,
                    // possibly empty, even when no decrypted bytes end up written.
                    entryOutput = new FileOutputStream(destination);
                    if (AbstractPublicationCryptingManager.isFileEncrypted(entry.getName())) {
                        // Set as soon as one encrypted entry is met, whether or not a decrypter is
                        // available.
                        decryptedEntry = true;
                        boolean newlyEncrypted = AbstractPublicationCryptingManager
                                .isNewlyEncrypted(entry.getName());
                        if (defaultDecrypter != null) {
                            // The whole decrypted entry is held in memory before it is written
                            // out, so memory use grows with entry size.
                            final ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();
                            entryInput = zipFile.getInputStream(entry);
                            defaultDecrypter.decrypt(entryInput, bufferOs, newlyEncrypted);
                            IOUtils.copy(new ByteArrayInputStream(bufferOs.toByteArray()),
                                    entryOutput);
                        }
                    } else {
                        entryInput = zipFile.getInputStream(entry);
                        IOUtils.copy(entryInput, entryOutput);
                    }
                } finally {
                    // Both streams are closed on every exit. Closing quietly keeps a close failure
                    // from hiding the exception that ended the entry.
                    IOUtils.closeQuietly(entryOutput);
                    IOUtils.closeQuietly(entryInput);
                }
            }
        }
        return decryptedEntry;
    }

    /**
     * Tells whether a file lies within the given folder once both paths are resolved.
     *
     * @param folder    the folder
     * @param candidate the file to check
     * @return true if the file is the folder itself or lies below it
     * @throws IOException if a path cannot be resolved
     */
    private static boolean isInsideFolder(File folder, File candidate) throws IOException {
        // Canonical paths resolve .. segments and symbolic links, so the comparison uses the real
        // locations.
        final String base = folder.getCanonicalPath();
        final String path = candidate.getCanonicalPath();
        // The trailing separator stops a sibling folder from matching by prefix, e.g. /out2/x does
        // not count as inside /out.
        final String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(basePrefix);
    }

    /**
     * Zips the specified folder to the output stream and encrypts files inside.
     * 
     * @param folder
     *            The folder to zip
     * @param zipOut
     *            The ZIP output stream
     * @throws IOException
     *             I/O Error
     * @throws IllegalBlockSizeException
     *             If the decrypter cannot work with the input of this block size
     * @throws BadPaddingException
     *             If the padding of the input is invalid
     * @throws InvalidKeyException
     *             If the decryption key is invalid
     * @throws NoSuchAlgorithmException
     *             If the decryption algorithm is inexistent on this JVM
     * @throws NoSuchPaddingException
     *             If the decryption padding is inexistent on this JVM
     * @throws NoSuchProviderException
     *             If some required providers are not available in this JVM
     * @throws InvalidAlgorithmParameterException
     *             If the algorithm is invalid
     * @throws UnavailableProviderException
     *             If some required providers are not available in this JVM
     */
    public void zipFolderAndEncrypt(File folder, ZipOutputStream zipOut) throws IOException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException,
            UnavailableProviderException {
        // Entry names are made relative by cutting this prefix. For folder /data, the file
        // /data/a/b.txt becomes entry a/b.txt.enc2.
        zipFolderAndEncrypt(folder, zipOut, folder.getAbsolutePath() + File.separator);
    }

    /**
     * Zips the specified folder to the output stream and encrypts files inside.
     * 
     * @param folder
     *            The folder to zip
     * @param zipOut
     *            The ZIP output stream
     * @param baseFolder
     *            The base folder for relative path
     * @throws IOException
     *             I/O Error
     * @throws IllegalBlockSizeException
     *             If the decrypter cannot work with the input of this block size
     * @throws BadPaddingException
     *             If the padding of the input is invalid
     * @throws InvalidKeyException
     *             If the decryption key is invalid
     * @throws NoSuchAlgorithmException
     *             If the decryption algorithm is inexistent on this JVM
     * @throws NoSuchPaddingException
     *             If the decryption padding is inexistent on this JVM
     * @throws NoSuchProviderException
     *             If some required providers are not available in this JVM
     * @throws InvalidAlgorithmParameterException
     *             If the algorithm is invalid
     * @throws UnavailableProviderException
     *             If some required providers are not available in this JVM
     */
    public void zipFolderAndEncrypt(File folder, ZipOutputStream zipOut, String baseFolder) throws IOException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException,
            UnavailableProviderException {
        // The folder must be an existing, readable directory, since listFiles gives null
        // otherwise.
        for (File file : folder.listFiles()) {
            FileInputStream fis = null;
            try {
                if (file.isDirectory()) {
                    // Subfolders reuse the same baseFolder so entry names stay relative to the top
                    // folder. Directories get no entries of their own, so empty folders are not
                    // kept in the zip.
                    zipFolderAndEncrypt(file, zipOut, baseFolder);
                } else {
                    // baseFolder must be the leading part of every file's absolute path, including
                    // the trailing separator. Otherwise the cut names are wrong.
                    String fileName = file.getAbsolutePath().substring(baseFolder.length())
                            + AbstractPublicationCryptingManager.NEW_ENCRYPTION_EXTENSION;
                    zipOut.putNextEntry(new ZipEntry(fileName));
                    fis = new FileInputStream(file);
                    defaultEncrypter.encrypt(fis, zipOut);
                    // Each entry must be closed before the next putNextEntry call. zipOut itself
                    // is left for the caller to finish.
                    zipOut.closeEntry();
                    fis.close();
                }
            } finally {
                IOUtils.closeQuietly(fis);
            }
        }
    }

    /**
     * Return the file stream depending on its encryption state
     *
     * @param prefix    the path of the file without extension
     * @param decrypter the decrypter to use
     * @return the file stream depending on its encryption state
     * @throws FileNotFoundException if the file is not found
     * @throws SettingsException     if the file is not interpretable
     */
    private InputStream getPotentiallyEncryptedFileStream(final String prefix, Decrypter decrypter)
            throws FileNotFoundException, SettingsException {
        // Lookup order is prefix.enc, then prefix.enc2, then the plain prefix. newlyEncrypted is
        // true only for the .enc2 form and is handed to the decrypter.
        final ByteArrayOutputStream baos;
        InputStream result;
        String encryptedFile;
        boolean newlyEncrypted = false;
        encryptedFile = prefix + AbstractPublicationCryptingManager.ENCRYPTION_EXTENSION;
        File tmpFile = new File(encryptedFile);
        if (!tmpFile.exists()) {
            encryptedFile = prefix + AbstractPublicationCryptingManager.NEW_ENCRYPTION_EXTENSION;
            tmpFile = new File(encryptedFile);
            newlyEncrypted = true;
        }
        if (tmpFile.exists()) {
            // The decrypted content is buffered fully in memory, so the encrypted file can be
            // closed before the stream is returned.
            baos = new ByteArrayOutputStream();
            FileInputStream fis = null;

            // Found a file that must be decrypted.
            try {
                fis = new FileInputStream(encryptedFile);
                decrypter.decrypt(fis, baos, newlyEncrypted);
                // Create the input stream that gets the
                // decrypted data.
                result = new ByteArrayInputStream(baos.toByteArray());
            } catch (IllegalBlockSizeException e) {
                // Every decryption failure is logged and rethrown as
                // PUBLICATION_SETTINGS_READ_ERROR along with the encrypted file. Padding failures
                // use message 619, I/O failures 620, and all others 618.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_864, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{prefix}), e);
                final Message errorMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(618, prefix),
                        MessageFactory.getInstance().getErrorSolution(618));

                throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage, e,
                        tmpFile);
            } catch (BadPaddingException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_864, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{prefix}), e);
                final Message errorMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(619, prefix),
                        MessageFactory.getInstance().getErrorSolution(619));
                throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage, e,
                        tmpFile);

            } catch (IOException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_864, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{prefix}), e);
                final Message errorMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(620, prefix),
                        MessageFactory.getInstance().getErrorSolution(620));
                throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage, e,
                        tmpFile);

            } catch (InvalidKeyException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_864, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{prefix}), e);
                final Message errorMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(618, prefix),
                        MessageFactory.getInstance().getErrorSolution(618));

                throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage, e,
                        tmpFile);
            } catch (NoSuchAlgorithmException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_864, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{prefix}), e);
                final Message errorMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(618, prefix),
                        MessageFactory.getInstance().getErrorSolution(618));

                throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage, e,
                        tmpFile);
            } catch (NoSuchPaddingException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_864, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{prefix}), e);
                final Message errorMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(618, prefix),
                        MessageFactory.getInstance().getErrorSolution(618));

                throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage, e,
                        tmpFile);
            } catch (NoSuchProviderException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_864, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{prefix}), e);
                final Message errorMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(618, prefix),
                        MessageFactory.getInstance().getErrorSolution(618));

                throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage, e,
                        tmpFile);
            } catch (InvalidAlgorithmParameterException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_864, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{prefix}), e);
                final Message errorMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(618, prefix),
                        MessageFactory.getInstance().getErrorSolution(618));

                throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage, e,
                        tmpFile);
            } catch (UnavailableProviderException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_864, ICSMessageInfoRetriever.getInstance(),
                        new Object[]{prefix}), e);
                final Message errorMessage = new Message(
                        MessageFactory.getInstance().getErrorMessage(618, prefix),
                        MessageFactory.getInstance().getErrorSolution(618));

                throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage, e,
                        tmpFile);
            } finally {
                IOUtils.closeQuietly(fis);
            }
        } else {
            // With no encrypted variant present, the plain file is opened directly and the caller
            // owns closing it. FileNotFoundException follows if this file is absent too.
            result = new FileInputStream(prefix);
        }

        return result;
    }

    /**
     * Return the jar file stream depending on its encryption state
     *
     * @param jarFile   the jar to read
     * @param prefix    the path of the file in the jar
     * @param decrypter the decrypter to use
     * @return the file stream depending on its encryption state
     * @throws IOException       if the jar cannot be read
     * @throws SettingsException if the file is not interpretable
     */
    private InputStream getPotentiallyEncryptedJarFileStream(final JarFile jarFile, final String prefix,
                                                             Decrypter decrypter) throws IOException, SettingsException {
        // Same lookup order as for plain files: .enc, then .enc2, then the unencrypted entry.
        // newlyEncrypted marks only .enc2.
        boolean newlyEncrypted = false;

        InputStream result = JarUtils
                .getSettingsInputStream(jarFile, prefix + AbstractPublicationCryptingManager.ENCRYPTION_EXTENSION);
        if (result == null) {
            result = JarUtils.getSettingsInputStream(jarFile,
                    prefix + AbstractPublicationCryptingManager.NEW_ENCRYPTION_EXTENSION);
            // Set before it is known whether .enc2 exists. It only matters when one of the
            // encrypted entries was found.
            newlyEncrypted = true;
        }

        // With none of the three entries present, result stays null and null is returned.
        if (result == null) {
            // unencrypted
            result = JarUtils.getSettingsInputStream(jarFile, prefix);
        } else {
            // Without a decrypter, the still-encrypted jar stream is returned as it is.
            if (result != null && decrypter != null) {
                final ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();

                // The decrypter is reading directly from the stream coming from the jar.
                final InputStream encryptedStream = result;
                // Used only to name the jar in log messages and errors. Failures report the jar
                // path, not the entry.
                File jarFileOnDisk = new File(jarFile.getName());

                // Found a file that must be decrypted.
                try {
                    decrypter.decrypt(encryptedStream, bufferOs, newlyEncrypted);
                    // Create the input stream that gets the
                    // decrypted data.
                    result = new ByteArrayInputStream(bufferOs.toByteArray());
                } catch (IllegalBlockSizeException e) {
                    // Padding failures use message 622; all other decryption failures use 621.
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_865, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{jarFileOnDisk.getAbsolutePath()}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                            621, jarFileOnDisk.getAbsolutePath()),
                            MessageFactory.getInstance().getErrorSolution(621));

                    throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage,
                            e, jarFileOnDisk);
                } catch (BadPaddingException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_865, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{jarFileOnDisk.getAbsolutePath()}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                            622, jarFileOnDisk.getAbsolutePath()),
                            MessageFactory.getInstance().getErrorSolution(622));
                    throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage,
                            e, jarFileOnDisk);
                } catch (InvalidKeyException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_865, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{jarFileOnDisk.getAbsolutePath()}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                            621, jarFileOnDisk.getAbsolutePath()),
                            MessageFactory.getInstance().getErrorSolution(621));

                    throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage,
                            e, jarFileOnDisk);
                } catch (NoSuchAlgorithmException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_865, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{jarFileOnDisk.getAbsolutePath()}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                            621, jarFileOnDisk.getAbsolutePath()),
                            MessageFactory.getInstance().getErrorSolution(621));
                    throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage,
                            e, jarFileOnDisk);
                } catch (NoSuchPaddingException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_865, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{jarFileOnDisk.getAbsolutePath()}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                            621, jarFileOnDisk.getAbsolutePath()),
                            MessageFactory.getInstance().getErrorSolution(621));
                    throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage,
                            e, jarFileOnDisk);
                } catch (NoSuchProviderException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_865, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{jarFileOnDisk.getAbsolutePath()}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                            621, jarFileOnDisk.getAbsolutePath()),
                            MessageFactory.getInstance().getErrorSolution(621));
                    throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage,
                            e, jarFileOnDisk);
                } catch (InvalidAlgorithmParameterException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_865, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{jarFileOnDisk.getAbsolutePath()}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                            621, jarFileOnDisk.getAbsolutePath()),
                            MessageFactory.getInstance().getErrorSolution(621));
                    throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage,
                            e, jarFileOnDisk);
                } catch (UnavailableProviderException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_865, ICSMessageInfoRetriever.getInstance(),
                            new Object[]{jarFileOnDisk.getAbsolutePath()}), e);
                    final Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
                            621, jarFileOnDisk.getAbsolutePath()),
                            MessageFactory.getInstance().getErrorSolution(621));
                    throw new SettingsException(SettingsException.Error.PUBLICATION_SETTINGS_READ_ERROR, errorMessage,
                            e, jarFileOnDisk);
                } finally {
                    // The jar entry stream is closed once decryption ends or fails. A successful
                    // result is an in-memory stream that needs no jar access.
                    IOUtils.closeQuietly(encryptedStream);
                }
            }
        }

        return result;
    }
}
