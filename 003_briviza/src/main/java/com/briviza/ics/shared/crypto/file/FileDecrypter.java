package com.briviza.ics.shared.crypto.file;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.shared.crypto.common.impl.BasicDecrypter;
import com.briviza.ics.shared.crypto.publication.AbstractPublicationCryptingManager;
import com.briviza.ics.shared.crypto.publication.PublicationDecrypter;
import com.briviza.ics.shared.crypto.publication.exception.UnavailableProviderException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class FileDecrypter extends AbstractPublicationCryptingManager {

	/** logger initialize */
	private static Logger logger = Logger.getLogger(FileDecrypter.class);

	/**
	 * Creates an InputStream wich deciphers the content of the given
	 * inputStream : <-- cipherInputStream <-- given inputStream
	 * 
	 * @param inputStream
	 * @return new InputStream
	 * @throws UnavailableProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws NoSuchProviderException
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static InputStream getDecipheredStream(InputStream inputStream) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException,
			InvalidAlgorithmParameterException, UnavailableProviderException {

		SecretKeySpec sks = new SecretKeySpec(PublicationDecrypter.KEY_BYTES, "AES");
		BasicDecrypter bdecrypter = new BasicDecrypter("AES/ECB/PKCS5Padding", sks, 32);

		return new CipherInputStream(inputStream, bdecrypter.initCipher());
	}

	/**
	 * createAndConfigureDecrypter
	 */
	public BasicDecrypter createAndConfigureDecrypter() throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException,
			UnavailableProviderException {
		SecretKeySpec sks = new SecretKeySpec(PublicationDecrypter.KEY_BYTES, "AES");
		return new BasicDecrypter("AES/ECB/PKCS5Padding", sks, 32);

	}

	/**
	 * @param inputStream
	 * @param outputStream
	 * @param decrypter
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws NoSuchProviderException
	 * @throws UnavailableProviderException
	 */
	public void decrypt(InputStream inputStream, OutputStream outputStream, BasicDecrypter decrypter)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException {

		CipherInputStream cipherInputStream = new CipherInputStream(inputStream, decrypter.initCipher());

		IOUtils.copy(cipherInputStream, outputStream);
	}

	/**
	 * @param fileIn
	 * @param fileOut
	 * @param decrypter
	 */
	protected void performDecryption(File fileIn, File fileOut, BasicDecrypter decrypter) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException,
			InvalidAlgorithmParameterException, UnavailableProviderException {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;

		// we create a temporary file that will be renamed in the end of the
		// process with the previous name if the original file and the target
		// are the same
		File targetFile = fileOut;
		if (targetFile == null || targetFile.getAbsolutePath().equals(fileIn.getAbsolutePath())) {
			targetFile = File.createTempFile(Math.random() + "", ".tmp", fileIn.getParentFile());
		}

		try {

			// Create FileInputStream and FileOutputStream
			inputStream = new FileInputStream(fileIn);
			outputStream = new FileOutputStream(targetFile);

			decrypt(inputStream, outputStream, decrypter);

			// Close streams in order to be able to rename the file in the end
			// of the process
			inputStream.close();
			outputStream.close();

			if (fileOut == null || fileOut.getAbsolutePath().equals(fileIn.getAbsolutePath())) {
				File oldFile = new File(fileIn.getAbsolutePath() + ".tmp");
				FileUtils.copyFile(fileIn, oldFile);
				FileUtils.copyFile(targetFile, fileIn);
				FileUtils.forceDelete(targetFile);
				FileUtils.forceDelete(oldFile);

			}
			if (logger.isInfoEnabled()) {
				logger.info(new LogMessage(ICSLogEventConstants.LOG_934, ICSMessageInfoRetriever.getInstance(),
						new Object[] { fileIn, fileOut }));
			}
		} finally {
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(outputStream);
			if (targetFile != fileOut && targetFile.exists()) {
				targetFile.delete();
			}

		}
	}

}
