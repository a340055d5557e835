package com.briviza.awn.common.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 *
 * Class to generate a static private key.
 */
public class PrivateKey
{

    /** The static instance. */
    private static PrivateKey instance = null;

    /** The key. */
    private final SecretKey secretKey;

    /**
     * Constructor.
     * @param p_key the key to be used.
     */
    public PrivateKey(final SecretKey p_key)
    {
        // Public, so instances with other keys can exist beside the shared one.
        super();
        secretKey = p_key;
    }

    /**
     * Retrieve the static singleton instance.
     * @return the singleton instance
     * @throws NoSuchAlgorithmException error
     */
    public static synchronized PrivateKey getInstance() throws NoSuchAlgorithmException
    {
        // The key is generated on first call and kept for the life of the class, so a new process
        // gets a different key.
        if (instance == null)
        {
            // Throws NoSuchAlgorithmException when no DES provider is installed.
            instance = new PrivateKey(KeyGenerator.getInstance("DES").generateKey());
        }
        return instance;

    }

    /**
     * @return the key
     */
    public SecretKey getSecretKey()
    {
        return secretKey;
    }

}
