package com.briviza.ics.shared.crypto.common.impl;

import com.briviza.ics.shared.crypto.common.interfaces.Decrypter;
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
 * Basic implementation of a decrypter.
 *
 */
public class BasicDecrypter extends AbstractCryptingManager implements Decrypter {

    /**
     * Constructor.
     *
     * @param socTrans
     *            transformation used.
     * @param socKey
     *            key used.
     * @param socBlockSize
     *            block size used.
     * @throws NoSuchAlgorithmException
     *             if algorithm does not exists.
     * @throws NoSuchPaddingException
     *             if padding does not exist.
     * @throws NoSuchProviderException
     *             if provider is not found.
     * @throws InvalidKeyException
     *             if key is invalid.
     * @throws InvalidAlgorithmParameterException
     *             if algorithm parameters are incorrect.
     * @throws UnavailableProviderException
     *             if required provider is unavailable.
     */
    public BasicDecrypter(final String socTrans, final Key socKey,
            final int socBlockSize) throws NoSuchAlgorithmException,
                    NoSuchPaddingException, NoSuchProviderException,
                    InvalidKeyException, InvalidAlgorithmParameterException,
                    UnavailableProviderException {
        super(Cipher.DECRYPT_MODE, socTrans, socKey, socBlockSize);
    }

    /**
     * @param inputFile
     *            input file to decrypt.
     * @param outputFile
     *            decrypted file.
     * @throws IllegalBlockSizeException
     *             if block size is incorrect.
     * @throws BadPaddingException
     *             if padding is incorrect.
     * @throws IOException
     *             if IO retreiving files failed.
     * @throws InvalidKeyException
     *             if key is invalid.
     * @throws NoSuchAlgorithmException
     *             if algorithm does not exists.
     * @throws NoSuchPaddingException
     *             if padding does not exist.
     * @throws NoSuchProviderException
     *             if provider is not found.
     * @throws InvalidAlgorithmParameterException
     *             if param are incorrect.
     * @throws UnavailableProviderException
     *             if provider does not exist.
     */
    @Override
    public void decrypt(final File inputFile, final File outputFile)
            throws IllegalBlockSizeException, BadPaddingException, IOException,
                    InvalidKeyException, NoSuchAlgorithmException,
                    NoSuchPaddingException, NoSuchProviderException,
                    InvalidAlgorithmParameterException,
                    UnavailableProviderException {
        performOperation(inputFile, outputFile);
    }


    /**
     * Decrypts the data from an input stream and writes the decrypted data to
     * the output stream
     * 
     * @param inputStream
     *            the stream to read the data from
     * @param outputStream
     *            the stream to write the substitution data to
     * @param newlyEncrypted The flag indicating if data was encrypted using a new algorithm
     * @throws IllegalBlockSizeException
     *             if the block size is wrong
     * @throws BadPaddingException
     *             if the data to decrypt has a wrong pattern
     * @throws IOException
     *             if any IO problem occurs
     * @throws InvalidKeyException
     *             if the key used for decrypting is bad
     * @throws NoSuchAlgorithmException
     *             if the algorithm using to decrypt is not available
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
    public void decrypt(InputStream inputStream, OutputStream outputStream, boolean newlyEncrypted) throws IOException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException,
            UnavailableProviderException {
        performOperation(inputStream, outputStream, newlyEncrypted);
    }
}
