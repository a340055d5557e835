package com.briviza.ics.shared.crypto.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.shared.crypto.common.impl.BasicEncrypter;
import com.briviza.ics.shared.crypto.common.interfaces.Encrypter;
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

/**
 * This class provides an encryption class and methods to encrypt a
 * publication.<br>
 * To encrypt a publication, just use the public method:<br>
 * 
 * <code>
 * PublicationEncrypter publicationEncrypter = new PublicationEncrypter();<br>
 * publicationEncrypter.encrypt(sourceFolder, targetFolder);
 * </code>.
 */
public class PublicationEncrypter extends AbstractPublicationCryptingManager
{

	/**
	 * log.
	 */
	private static Logger logger = Logger
			.getLogger(PublicationEncrypter.class);

	/**
	 * Create the encrypter for the Publication.
	 * @return An <code>Encrypter</code> instance configured with the right
	 *         padding, key, algorithm, etc.
	 * @throws InvalidKeyException
	 *             if the key is invalid.
	 * @throws NoSuchAlgorithmException
	 *             if the specified algorithm can't be used
	 * @throws NoSuchPaddingException
	 *             if the specified padding can't be used.
	 * @throws NoSuchProviderException 
	 *            if JCE can't find the provider.
	 * @throws InvalidAlgorithmParameterException 
	 * 			  if the encrypter does not support parameters used.
	 * @throws UnavailableProviderException
	 * 			  if the provider is not available.
	 */
	public Encrypter createAndConfigureEncrypter()
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException
	{
		SecretKeySpec key = new SecretKeySpec(
				PublicationDecrypter.KEY_BYTES, "AES");
		
		Encrypter encrypter =  new BasicEncrypter("AES/ECB/PKCS5Padding", key, 16);

		return encrypter;
	}

	/**
	 * Encrypt a publication. The steps are:<br>
	 * <br>
	 * <ol>
	 * <li>Take all the work files of the source folder.</li>
	 * <li>Recreate the folder tree of the source folder in the target folder.</li>
	 * <li>Each work file that is not already encrypted is encrypted into a file
	 * with the ".enc2" suffix; every other file is copied as is.</li>
	 * </ol>
	 * Log and immediatly return without executing anything if the source
	 * folder is not a proper publication work folder. <br>
	 * 
	 * @param sourceFolder
	 *            a valid publication
	 * @param targetFolder
	 *            the targeted folder. The system will try to create it if it
	 *            does not exist.
	 */
	public void encrypt(File sourceFolder, File targetFolder)
	{
		// check the form of the folder
		if (!isProperPublicationWorkFolder(sourceFolder))
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_935, ICSMessageInfoRetriever
					.getInstance(), new Object[] { sourceFolder
					.getAbsolutePath() }));
			return;
		}

		if (logger.isInfoEnabled())
			logger.info(new LogMessage(ICSLogEventConstants.LOG_877, ICSMessageInfoRetriever
					.getInstance(), new Object[] { sourceFolder, targetFolder }));

		Encrypter encrypter = null;
		try
		{
			encrypter = createAndConfigureEncrypter();
		} catch (NoSuchAlgorithmException e)
		{
			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_878,
							ICSMessageInfoRetriever.getInstance(), null), e);
		} catch (NoSuchProviderException e)
		{
			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_879,
							ICSMessageInfoRetriever.getInstance(), null), e);
		} catch (InvalidKeyException e)
		{
			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_880,
							ICSMessageInfoRetriever.getInstance(), null), e);
		} catch (NoSuchPaddingException e)
		{
			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_881,
							ICSMessageInfoRetriever.getInstance(), null), e);
		} catch (InvalidAlgorithmParameterException e)
		{
			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_882,
							ICSMessageInfoRetriever.getInstance(), null), e);
		} catch (UnavailableProviderException e)
		{
			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_883,
							ICSMessageInfoRetriever.getInstance(), null), e);
		}

		if (encrypter != null)
		{// ensure to have a valid encrypting process
			performEncryption(sourceFolder, targetFolder, encrypter);
		}
	}

	/**
	 * Main method to perform the encryption process.
	 * 
	 * @param sourceFolder
	 *            tje source folder.
	 * @param targetFolder
	 *            the targeted folder.
	 * @param encrypter
	 *            the encrypter to use to cipher the files.
	 */
	protected void performEncryption(File sourceFolder, File targetFolder,
			Encrypter encrypter)
	{
		File lastFile = null;

		// get all the file we have to encrypt
		List<File> workFilesToEncrypt = getAllWorkFiles(sourceFolder, true);

		if (logger.isInfoEnabled())
			logger.info(new LogMessage(ICSLogEventConstants.LOG_947, ICSMessageInfoRetriever
					.getInstance(), new Object[] { workFilesToEncrypt }));

		try
		{

			if (!targetFolder.exists())
				targetFolder.mkdirs();

			// create a list of Couple<File, List<File>> to be processed
			// recursively.
			List<Couple<File, Collection<File>>> source = new ArrayList<Couple<File, Collection<File>>>();
			source.add(new Couple<File, Collection<File>>(targetFolder, Arrays
					.asList(sourceFolder)));

			while (!source.isEmpty())
			{
				// get the first element to process.
				Couple<File, Collection<File>> element = source.remove(0);

				// get the targeted directory.
				File targetDir = element.getFirstElement();

				// get the list of files to process.
				Collection<File> files = element.getSecondElement();

				// process each of these files.
				for (File currentFile : files)
				{
					lastFile = currentFile;

					// if the current file is a directory, we add the couple to
					// be processed.
					if (currentFile.isDirectory())
					{
						File newTarget = new File(targetDir, currentFile
								.getName());

						newTarget.mkdir();
						source.add(0, new Couple<File, Collection<File>>(
								newTarget, Arrays.asList(currentFile
										.listFiles())));

						if (logger.isDebugEnabled())
							logger.debug(new LogMessage(ICSLogEventConstants.LOG_943,
									ICSMessageInfoRetriever.getInstance(),
									new Object[] { String.format(
											"Directory created : %1$s to %2$s",
											currentFile, newTarget) }));
					}
					else
					{ // if the currentfile belongs to the workfiles, we
						// encrypt, otherwise, we copy.
						if (workFilesToEncrypt.contains(currentFile)
								&& !isFileEncrypted(currentFile))
						{

							// create the new file in the targeted directory.
							File encryptedFile = new File(targetDir,
									currentFile.getName()
											+ NEW_ENCRYPTION_EXTENSION);

							// create the encrypted file
							encryptedFile.createNewFile();

							// encrypt the file.
							encrypter.encrypt(currentFile, encryptedFile);

							if (logger.isDebugEnabled())
								logger.debug(new LogMessage(ICSLogEventConstants.LOG_943,
										ICSMessageInfoRetriever.getInstance(),
										new Object[] { String.format(
												"File encrypted : %1$s to %2$s",
												currentFile, encryptedFile) }));
						}
						else
						{
							File newFile = new File(targetDir, currentFile
									.getName());

							FileUtils.copyFile(currentFile, newFile);

							if (logger.isDebugEnabled())
								logger.debug(new LogMessage(ICSLogEventConstants.LOG_943,
										ICSMessageInfoRetriever.getInstance(),
										new Object[] { String.format(
												"File created : %1$s to %2$s",
												currentFile, newFile) }));
						}
					}
				}
			}

			// if we get here, the encryption process has succed.
			if (logger.isInfoEnabled())
				logger.info(new LogMessage(ICSLogEventConstants.LOG_884, ICSMessageInfoRetriever
						.getInstance(), new Object[] { sourceFolder,
						targetFolder }));

		} catch (IllegalBlockSizeException e)
		{
			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_948,
							ICSMessageInfoRetriever.getInstance(), null), e);
		} catch (BadPaddingException e)
		{
			logger
					.error(new LogMessage(ICSLogEventConstants.LOG_949,
							ICSMessageInfoRetriever.getInstance(), null), e);
		} catch (IOException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_950, ICSMessageInfoRetriever
					.getInstance(), new Object[] { lastFile.getAbsolutePath() }), e);
		} catch (InvalidKeyException e)
		{
			// Should not happen since the key should have been configured in
			// createAndConfigureEncrypter
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1359, ICSMessageInfoRetriever
					.getInstance(), null));
		} catch (NoSuchAlgorithmException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1360,
					ICSMessageInfoRetriever.getInstance(), null));
		} catch (NoSuchPaddingException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1361,
					ICSMessageInfoRetriever.getInstance(), null));
		} catch (NoSuchProviderException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1362, 
					ICSMessageInfoRetriever.getInstance(), null));
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (UnavailableProviderException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1364, 
					ICSMessageInfoRetriever.getInstance(), null));
		}
	}

	
}
