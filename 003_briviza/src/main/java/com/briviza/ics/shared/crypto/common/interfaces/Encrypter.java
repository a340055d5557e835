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

public interface Encrypter {

	/**
	 * Encrypte le fichier inputFile dans le fichier outputFile
	 * 
	 * @param inputFile
	 *            fichier à encrypter
	 * @param outputFile
	 *            nom du fichier encrypté
	 * @throws UnavailableProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws NoSuchProviderException
	 */
	public abstract void encrypt(File inputFile, File outputFile) throws IllegalBlockSizeException,
			BadPaddingException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException;

	/**
	 * Encrypte InputStream dans OutputStream
	 * 
	 * @param inputStream
	 *            à encrypter
	 * @param outputStream
	 *            destination encrypté
	 * @throws UnavailableProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws NoSuchProviderException
	 */
	public abstract void encrypt(InputStream inputStream, OutputStream outputStream) throws IOException,
			IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException;

}
