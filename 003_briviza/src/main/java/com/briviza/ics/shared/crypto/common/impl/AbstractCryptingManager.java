package com.briviza.ics.shared.crypto.common.impl;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.shared.crypto.common.algorithmconstants.AESConstants;
import com.briviza.ics.shared.crypto.publication.AbstractPublicationCryptingManager;
import com.briviza.ics.shared.crypto.publication.exception.UnavailableProviderException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import org.apache.log4j.Logger;

/**
 * This class serves as basis for all cryptography operations.
 *
 */
public abstract class AbstractCryptingManager {

    /**
     * Logger
     */
    private static transient Logger logger = Logger.getLogger(
            AbstractCryptingManager.class);

    /**
     * Encryption mode.
     */
    private final int operationMode;
    /**
     * Transfomation name.
     */
    private final String transformation;
    /**
     * Name of provider to use.
     */
    private final String provider;
    /**
     * Key used for encryption/decryption.
     */
    private final Key key;
    /**
     * Algorithm-specific parameters.
     */
    private final AlgorithmParameterSpec param;
    /**
     * Block size (in bytes).
     */
    private int blockSize;

    /**
     * Constructor.
     *
     * @param opMode
     *            encryption mode.
     * @param trans
     *            transformation name.
     * @param aesKey
     *            key for operation.
     * @param aesBlockSize
     *            block size for operation.
     * @throws NoSuchAlgorithmException
     *             if algorithm does not exists.
     * @throws NoSuchPaddingException
     *             if padding does not exists.
     * @throws NoSuchProviderException
     *             if provider is not found.
     * @throws InvalidKeyException
     *             if key is invalid.
     * @throws InvalidAlgorithmParameterException
     *             if algorithm parameters are incorrect.
     * @throws UnavailableProviderException
     *             if required provider is unavailable.
     */
    public AbstractCryptingManager(final int opMode, final String trans,
            final Key aesKey, final int aesBlockSize)
                    throws NoSuchAlgorithmException, NoSuchPaddingException,
                    NoSuchProviderException, InvalidKeyException,
                    InvalidAlgorithmParameterException,
                    UnavailableProviderException {
        this(opMode, trans, AESConstants.DEFAULT_PROVIDER_NAME, aesKey, null, aesBlockSize);
    }

    /**
     * Constructor.
     *
     * @param opMode
     *            encryption/decryption mode.
     * @param trans
     *            transformation name.
     * @param provType
     *            type of provider.
     * @param opKey
     *            key for operation.
     * @param opParam
     *            param for operation.
     * @param opBlockSize
     *            block size for operation.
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
    private AbstractCryptingManager(final int opMode, final String trans,
            final String provType, final Key opKey,
            final AlgorithmParameterSpec opParam, final int opBlockSize)
                    throws NoSuchAlgorithmException, NoSuchPaddingException,
                    NoSuchProviderException, InvalidKeyException,
                    InvalidAlgorithmParameterException,
                    UnavailableProviderException {
        this.blockSize = opBlockSize;
        this.operationMode = opMode;
        this.transformation = trans;
        this.provider = provType;
        this.key = opKey;
        this.param = opParam;
    }

    /**
     * Close a closable without throwing any error.
     *
     * @param toClose
     *            the IO object to close
     */
    protected static void closeQuietly(final Closeable toClose) {
        try {
            if (toClose != null) {
                toClose.close();
            }
        } catch (IOException e) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_929,
                    ICSMessageInfoRetriever.getInstance(), null));
        }
    }

    /**
     * Get if the given provider exists.
     *
     * @param providerName
     *            the provider to check
     * @return true if it exists, false otherwise
     */
    private static boolean providerExists(final String providerName) {
        for (Provider p : Security.getProviders()) {
            if (p.getName().equals(providerName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get an operation using cryptographic cipher.
     *
     * @return initialized cipher.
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
    public final Cipher initCipher() throws NoSuchAlgorithmException,
            NoSuchPaddingException, NoSuchProviderException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            UnavailableProviderException {
        Cipher myCipher = null;

        String operation = null;
        if (this.operationMode == Cipher.DECRYPT_MODE) {
            operation = "decrypter";
        } else {
            operation = "encrypter";
        }

        if (this.provider != null && providerExists(this.provider)) {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_931,
                    ICSMessageInfoRetriever.getInstance(), new Object[]{
                        operation,
                        this.provider
                    }));
            myCipher = Cipher.getInstance(this.transformation, this.provider);

            if (this.param == null) {
                myCipher.init(this.operationMode, this.key);
            } else {
                myCipher.init(this.operationMode, this.key, this.param);
            }
        } else {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_930,
                    ICSMessageInfoRetriever.getInstance(), new Object[]{
                        AESConstants.DEFAULT_PROVIDER_NAME
                    }));
            throw new UnavailableProviderException();
        }

        return myCipher;
    }

    /**
     * Get the block size.
     *
     * @return block size value.
     */
    protected int getBlockSize() {
        return this.blockSize;
    }

    /**
     * Perform the operation.
     *
     * @param inputFile
     *            input file.
     * @param outputFile
     *            output file.
     * @throws IllegalBlockSizeException
     *             if block size set is incorrect.
     * @throws BadPaddingException
     *             if incorrect padding.
     * @throws IOException
     *             if IO with files failed.
     * @throws InvalidKeyException
     *             if key is invalid.
     * @throws NoSuchAlgorithmException
     *             if algorithm does not exists.
     * @throws NoSuchPaddingException
     *             if padding does not exist.
     * @throws NoSuchProviderException
     *             if provider is not found.
     * @throws InvalidAlgorithmParameterException
     *             if algorithm parameters are invalid.
     * @throws UnavailableProviderException
     *             if required provider is unavailable.
     */
    protected void performOperation(final File inputFile,
            final File outputFile) throws IllegalBlockSizeException,
                    BadPaddingException, IOException, InvalidKeyException,
                    NoSuchAlgorithmException, NoSuchPaddingException,
                    NoSuchProviderException, InvalidAlgorithmParameterException,
                    UnavailableProviderException {
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        try {
            fileIn = new FileInputStream(inputFile);
            fileOut = new FileOutputStream(outputFile);
            performOperation(fileIn, fileOut, AbstractPublicationCryptingManager.isNewlyEncrypted(inputFile.getName()));
        } finally {
            closeQuietly(fileIn);
            closeQuietly(fileOut);
        }
    }
    
    /**
     * Perform the operation.
     *
     * @param inputFile
     *            input file.
     * @param outputFile
     *            output file.
     * @param isNew
     *            flag determining if data are newly encrypted
     * @throws IllegalBlockSizeException
     *             if block size set is incorrect.
     * @throws BadPaddingException
     *             if incorrect padding.
     * @throws IOException
     *             if IO with files failed.
     * @throws InvalidKeyException
     *             if key is invalid.
     * @throws NoSuchAlgorithmException
     *             if algorithm does not exists.
     * @throws NoSuchPaddingException
     *             if padding does not exist.
     * @throws NoSuchProviderException
     *             if provider is not found.
     * @throws InvalidAlgorithmParameterException
     *             if algorithm parameters are invalid.
     * @throws UnavailableProviderException
     *             if required provider is unavailable.
     */
    protected void performOperation(final File inputFile,
            final File outputFile, boolean isNew)
                    throws IllegalBlockSizeException,
                    BadPaddingException, IOException, InvalidKeyException,
                    NoSuchAlgorithmException, NoSuchPaddingException,
                    NoSuchProviderException, InvalidAlgorithmParameterException,
                    UnavailableProviderException {
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        try {
            fileIn = new FileInputStream(inputFile);
            fileOut = new FileOutputStream(outputFile);
            performOperation(fileIn, fileOut, isNew);
        } finally {
            closeQuietly(fileIn);
            closeQuietly(fileOut);
        }
    }

    /**
     * Perform the operation.
     *
     * @param inputStream
     *            an input stream.
     * @param outputStream
     *            an out stream.
     * @param newlyEncrypted
     *            flag determining if data are newly encrypted
     * @throws IOException
     *             if IO with files failed.
     * @throws IllegalBlockSizeException
     *             if block size set is incorrect.
     * @throws BadPaddingException
     *             if incorrect padding.
     * @throws InvalidKeyException
     *             if key is invalid.
     * @throws NoSuchAlgorithmException
     *             if algorithm does not exists.
     * @throws NoSuchPaddingException
     *             if padding does not exist.
     * @throws NoSuchProviderException
     *             if provider is not found.
     * @throws InvalidAlgorithmParameterException
     *             if algorithm parameters are incorrect.
     * @throws UnavailableProviderException
     *             if required provider is unavailable.
     */
    protected void performOperation(final InputStream inputStream,
            final OutputStream outputStream, boolean newlyEncrypted) throws IOException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            NoSuchProviderException, InvalidAlgorithmParameterException, UnavailableProviderException {

        Cipher cipher = initCipher();
        int readNumberOfBytes;
        int bufferSize;
        byte[] inBuffer;
        byte[] outBuffer;

        if (newlyEncrypted) {
            bufferSize = cipher.getBlockSize();
            int resultingBufferSize = cipher.getOutputSize(bufferSize);

            inBuffer = new byte[bufferSize];
            outBuffer = new byte[resultingBufferSize];

            // initialization of loop condition with false
            boolean end = false;

            while (!end) {
                readNumberOfBytes = inputStream.read(inBuffer);
                if (readNumberOfBytes == -1) {
                    // end of transmission detected
                    end = true;
                } else {
                    // no end of transmission
                    try {
                        int length = cipher.update(inBuffer, 0,
                                readNumberOfBytes, outBuffer);
                        outputStream.write(outBuffer, 0, length);
                    } catch (ShortBufferException e) {
                        // can be safely translated to an IO exception
                        throw new IOException(e);
                    }
                }
            }

            // writing the remaining buffer content to the stream
            outputStream.write(cipher.doFinal());
        } else {
            bufferSize = getBlockSize();
            inBuffer = new byte[bufferSize];

            // each full block is processed on its own; a shorter block at end of stream ends the loop
            int numberOfReadBytes = bufferSize;
            while (numberOfReadBytes == bufferSize) {                
                numberOfReadBytes = 
                    inputStream.read(inBuffer);
                while (numberOfReadBytes >= 0 && numberOfReadBytes < bufferSize) {
                    if (numberOfReadBytes == -1) {
                        numberOfReadBytes = 0;
                    }
                    int additionalReadBytes = inputStream.read(inBuffer, numberOfReadBytes, bufferSize - numberOfReadBytes);
                    if (additionalReadBytes == -1) {
                        break;
                    }
                    numberOfReadBytes += additionalReadBytes;
                }
                if (numberOfReadBytes > 0) {
                    
                    if (numberOfReadBytes < bufferSize) {
                        inBuffer = Arrays.copyOfRange(inBuffer,0 , numberOfReadBytes);
                    }
                    byte[] out = cipher.doFinal(inBuffer);
                    outputStream.write(out);
                }
            }
        }
    }

    /**
     * Set block size for data operation.
     *
     * @param opBlockSize
     *            the based operation block size
     */
    protected void setBlockSize(final int opBlockSize) {
        this.blockSize = opBlockSize;
    }
}
