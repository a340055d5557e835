/*
 * Decrypts a publication work folder into another folder by copying its whole tree and decrypting
 * only listed settings files whose names end in an encrypted extension. The folder-level decrypt
 * checks the input folder, builds an AES decrypter and hands both to performDecryption, which
 * walks the tree with a work queue. Setup errors are logged and end the run with no output, while
 * a failure during the walk is logged and rethrown as IllegalStateException, leaving files already
 * written in place.
 */
package com.briviza.ics.shared.crypto.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.shared.crypto.common.impl.BasicDecrypter;
import com.briviza.ics.shared.crypto.common.interfaces.Decrypter;
import com.briviza.ics.shared.crypto.publication.exception.UnavailableProviderException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class PublicationDecrypter extends AbstractPublicationCryptingManager {

	/** logger initialize */
	private static Logger logger = Logger.getLogger(PublicationDecrypter.class);

	/**
	 * Builds a new decrypter on every call from KEY_BYTES with AES in ECB mode and PKCS5 padding;
	 * the last constructor argument is handed to BasicDecrypter unchanged.
	 */
	public Decrypter createAndConfigureDecrypter() throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException,
			UnavailableProviderException {
		Decrypter decrypter = null;
		SecretKeySpec sks = new SecretKeySpec(KEY_BYTES, "AES");
		decrypter = new BasicDecrypter("AES/ECB/PKCS5Padding", sks, 32);
		return decrypter;

	}

	/**
	 * @param inputPublicationWorkFolder
	 * @param outputPublicationWorkFolder
	 */
	public void decrypt(File inputPublicationWorkFolder, File outputPublicationWorkFolder) {
		// Only an existing directory is processed; a null, missing or plain-file input goes to the
		// else branch and is logged with its absolute path, or with null when no folder was given.
		if (isProperPublicationWorkFolder(inputPublicationWorkFolder)) {
			if (logger.isInfoEnabled()) {
				logger.info(new LogMessage(ICSLogEventConstants.LOG_933, ICSMessageInfoRetriever.getInstance(),
						new Object[] { inputPublicationWorkFolder, outputPublicationWorkFolder }));
			}
			// Each setup exception has its own log code and is swallowed, so the caller gets no
			// exception here; the decrypter then stays null and the check below skips the walk.
			Decrypter decrypter = null;
			try {

				decrypter = createAndConfigureDecrypter();

			} catch (NoSuchAlgorithmException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_936, ICSMessageInfoRetriever.getInstance(), null),
						e);
			} catch (NoSuchProviderException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_937, ICSMessageInfoRetriever.getInstance(), null),
						e);
			} catch (InvalidKeyException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_938, ICSMessageInfoRetriever.getInstance(), null),
						e);
			} catch (NoSuchPaddingException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_939, ICSMessageInfoRetriever.getInstance(), null),
						e);
			} catch (InvalidAlgorithmParameterException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_940, ICSMessageInfoRetriever.getInstance(), null),
						e);
			} catch (UnavailableProviderException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_941, ICSMessageInfoRetriever.getInstance(), null),
						e);
			}
			if (decrypter != null) {
				performDecryption(inputPublicationWorkFolder, outputPublicationWorkFolder, decrypter);
			}
		} else {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_935, ICSMessageInfoRetriever.getInstance(),
					new Object[] { inputPublicationWorkFolder == null ? null
							: inputPublicationWorkFolder.getAbsolutePath() }));

		}

	}

	/**
	 * @param publicationWorkFolderIn
	 * @param publicationWorkFolderOut
	 * @param decrypter
	 */
	protected void performDecryption(File publicationWorkFolderIn, File publicationWorkFolderOut, Decrypter decrypter) {
		// Tracks the entry being processed so the IOException handler can name it in its log.
		File fileIn = null;
		try {
			// Only files in this list may be decrypted; license files are not requested, and
			// anything the list leaves out is copied even if its name looks encrypted.
			List<File> listFiles = getAllWorkFiles(publicationWorkFolderIn, false);
			if (logger.isInfoEnabled()) {
				logger.info(new LogMessage(ICSLogEventConstants.LOG_942,
					ICSMessageInfoRetriever.getInstance(), new Object[] {listFiles}));
			}

			// Decrypt files
			if (!publicationWorkFolderOut.exists()) {
				publicationWorkFolderOut.mkdirs();
			}

			// Each couple holds an output directory and the input entries to put in it
			List<Couple<File, Collection<File>>> queue = new ArrayList<Couple<File, Collection<File>>>();
			// The walk starts from the input folder itself, so it is recreated by name under the
			// output folder: input /data/pub with output /out puts files under /out/pub.
			queue.add(new Couple<File, Collection<File>>(publicationWorkFolderOut, Arrays
					.asList(publicationWorkFolderIn)));
			while (!queue.isEmpty()) {

				// Taking from the head while subdirectories are inserted at the head makes the
				// walk depth first: all entries of the current directory are handled, then the
				// most recently found subdirectory comes next.
				Couple<File, Collection<File>> element = queue.remove(0);
				File currentFatherOfOutElement = element.getFirstElement();
				for (File fileOrDirIn : element.getSecondElement()) {
					fileIn = fileOrDirIn;
					if (fileOrDirIn.isDirectory()) {
						File outDir = new File(currentFatherOfOutElement, fileOrDirIn.getName());
						// mkdir suffices because the parent output directory was already created,
						// either by mkdirs above or earlier in the walk.
						outDir.mkdir();
						queue.add(0, new Couple<File, Collection<File>>(outDir, Arrays.asList(fileOrDirIn.listFiles())));
						if (logger.isDebugEnabled()) {
							logger.debug(new LogMessage(ICSLogEventConstants.LOG_943,
								ICSMessageInfoRetriever.getInstance(), new Object[] {String.format(
									"Directory created : %1$s to %2$s", fileOrDirIn, outDir)}));
						}
					} else {
						// File equality is path based, and both this entry and the list are built
						// from the same input folder path, so a listed settings file matches.
						if (listFiles.contains(fileOrDirIn) && isFileEncrypted(fileOrDirIn)) {
							// Only the last extension is dropped: config.xml.enc2 becomes
							// config.xml and data.enc becomes data.
							File alreadyDecryptedSameFile = new File(currentFatherOfOutElement,
									getDecryptedFileName(fileOrDirIn.getName()));
							// createNewFile returns false without change when the target already
							// exists, and that result is ignored.
							alreadyDecryptedSameFile.createNewFile();
							decrypter.decrypt(fileOrDirIn, alreadyDecryptedSameFile);
							if (logger.isDebugEnabled()) {
								logger.debug(new LogMessage(ICSLogEventConstants.LOG_943,
									ICSMessageInfoRetriever.getInstance(), new Object[] {String.format(
										"File decrypted : %1$s to %2$s", fileOrDirIn, alreadyDecryptedSameFile)}));
							}
						} else {
							File fileToCopy = new File(currentFatherOfOutElement, fileOrDirIn.getName());
							FileUtils.copyFile(fileOrDirIn, fileToCopy);
							if (logger.isDebugEnabled()) {
								logger.debug(new LogMessage(ICSLogEventConstants.LOG_943,
									ICSMessageInfoRetriever.getInstance(), new Object[] {String.format(
										"File created : %1$s to %2$s", fileOrDirIn, fileToCopy)}));
							}
						}
					}
				}
			}
			if (logger.isInfoEnabled()) {
				logger.info(new LogMessage(ICSLogEventConstants.LOG_934, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationWorkFolderIn, publicationWorkFolderOut }));
			}
		} catch (IllegalBlockSizeException e) {
			// Each walk failure is logged under its own code and wrapped in IllegalStateException,
			// so decrypt(File, File) declares no checked exceptions and its callers get this
			// unchecked one.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_944, ICSMessageInfoRetriever.getInstance(),
				null), e);
			throw new IllegalStateException(e);
		} catch (BadPaddingException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_945, ICSMessageInfoRetriever.getInstance(),
				null), e);
			throw new IllegalStateException(e);
		} catch (IOException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_946, ICSMessageInfoRetriever.getInstance(),
				new Object[] { fileIn.getAbsolutePath() }), e);
			throw new IllegalStateException(e);
		}
		catch (InvalidKeyException e){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1359, ICSMessageInfoRetriever.getInstance(),
				null), e);
			throw new IllegalStateException(e);
		}
		catch (NoSuchAlgorithmException e){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1360, ICSMessageInfoRetriever.getInstance(),
				null), e);
			throw new IllegalStateException(e);
		}
		catch (NoSuchPaddingException e){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1361, ICSMessageInfoRetriever.getInstance(),
				null), e);
			throw new IllegalStateException(e);
		}
		catch (NoSuchProviderException e){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1362, ICSMessageInfoRetriever.getInstance(),
				null), e);
			throw new IllegalStateException(e);
		}
		catch (InvalidAlgorithmParameterException e){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1365, ICSMessageInfoRetriever.getInstance(),
				null), e);
			throw new IllegalStateException(e);
		}
		catch (UnavailableProviderException e){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1364, ICSMessageInfoRetriever.getInstance(),
				null), e);
			throw new IllegalStateException(e);
		}
	}

}
