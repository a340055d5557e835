package com.briviza.ics.shared.crypto.common.impl;

import com.briviza.ics.shared.crypto.common.interfaces.Encrypter;
import com.briviza.ics.shared.crypto.publication.exception.UnavailableProviderException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This class is a basic encrypter class.
 *
 */
public class BasicEncrypter extends AbstractCryptingManager implements Encrypter {

    /**
     * Constructor.
     *
     * @param socTrans
     *            transformation name.
     * @param socKey
     *            encryption key.
     * @param socBlockSize
     *            block size.
     * @throws NoSuchAlgorithmException
     *             if algorithm for encryption does not exists.
     * @throws NoSuchPaddingException
     *             if padding does not exists.
     * @throws NoSuchProviderException
     *             if provider does not exists.
     * @throws InvalidKeyException
     *             if key not valid.
     * @throws InvalidAlgorithmParameterException
     *             if parameters are incorrect.
     * @throws UnavailableProviderException
     *             if provider is not available.
     */
    public BasicEncrypter(final String socTrans, final Key socKey,
            final int socBlockSize) throws NoSuchAlgorithmException,
                    NoSuchPaddingException, NoSuchProviderException,
                    InvalidKeyException, InvalidAlgorithmParameterException,
                    UnavailableProviderException {
        super(Cipher.ENCRYPT_MODE, socTrans, socKey, socBlockSize);
    }

    /**
     * @param inputFile
     *            the file to encrypt.
     * @param outputFile
     *            the file where substitution data will be placed.
     * @throws IllegalBlockSizeException
     *             if block size is incorrect.
     * @throws BadPaddingException
     *             if padding incorrect.
     * @throws IOException
     *             if IO writing/reading files failed.
     * @throws InvalidKeyException
     *             if key is not valid.
     * @throws NoSuchAlgorithmException
     *             if algorithm used for encryption do not exist.
     * @throws NoSuchPaddingException
     *             if padding does not exist.
     * @throws NoSuchProviderException
     *             if provider does not exist.
     * @throws InvalidAlgorithmParameterException
     *             if params are not correct.
     * @throws UnavailableProviderException
     *             if provider used is unavailable.
     */
    @Override
    public void encrypt(final File inputFile, final File outputFile)
            throws IllegalBlockSizeException, BadPaddingException, IOException,
                    InvalidKeyException, NoSuchAlgorithmException,
                    NoSuchPaddingException, NoSuchProviderException,
                    InvalidAlgorithmParameterException,
                    UnavailableProviderException {
        performOperation(inputFile, outputFile, true);
    }

    /**
     * Encrypts the data from an input stream and writes the substituted data to
     * the output stream
     *
     * @param inputStream
     *            the stream to read the data from
     * @param outputStream
     *            the stream to write the substitution data to
     * @throws IllegalBlockSizeException
     *             if the block size is wrong
     * @throws BadPaddingException
     *             if the data to encrypt has a wrong pattern
     * @throws IOException
     *             if any IO problem occurs
     * @throws InvalidKeyException
     *             if the key used for encrytion is bad
     * @throws NoSuchAlgorithmException
     *             if the algorithm using to encrypt is not available
     * @throws NoSuchPaddingException
     *             if no padding is available
     * @throws NoSuchProviderException
     *             if the provider used is not available
     * @throws InvalidAlgorithmParameterException
     *             if a parameter is bad
     * @throws UnavailableProviderException
     *             if the provider to use is not available
     */
    @Override
    public void encrypt(InputStream inputStream, OutputStream outputStream) throws IOException, IllegalBlockSizeException, BadPaddingException,
        InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException,
        InvalidAlgorithmParameterException, UnavailableProviderException {

        performOperation(inputStream, outputStream, true);
    }
}
