package com.briviza.ics.shared.crypto.common.interfaces;

import com.briviza.ics.shared.crypto.publication.exception.UnavailableProviderException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface Decrypter {

	/**
	 * Décrypte le fichier inputFile dans le fichier outputFile
	 * 
	 * @param inputFile
	 *            fichier à décrypter
	 * @param outputFile
	 *            fichier décrypté
	 * @throws UnavailableProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws NoSuchProviderException
	 */
	public abstract void decrypt(File inputFile, File outputFile) throws IllegalBlockSizeException, BadPaddingException,
			IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException;

	/**
	 * Décrypte InputStream dans OutputStream
	 * 
	 * @param inputStream
	 *            à décrypter
	 * @param outputStream
	 *            décrypté
	 * @param closeOutputStream
	 *            boolean précisant s'il faut fermer l'OutputStream à la fin;
	 * @throws UnavailableProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws NoSuchProviderException
	 */
	public abstract void decrypt(InputStream inputStream, OutputStream outputStream, boolean closeOutputStream)
			throws IOException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException;

}
