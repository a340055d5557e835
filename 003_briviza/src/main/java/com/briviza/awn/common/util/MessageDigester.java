package com.briviza.awn.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MessageDigester.
 */
public final class MessageDigester
{
    /** Digest algorithm. */
    private static final String DIGEST_ALGORITHM = "MD5";

    /** The charset to be used when digesting message. */
    private static final String CHARSET = "UTF-8";

    /**
     * Constructor.
     */
    private MessageDigester()
    {
        // Nothing to do
    }

    /**
     * Generate a message digest of the given bytes.
     *
     * @param p_string bytes to digest
     * @return the hex-digits digest
     * @throws NoSuchAlgorithmException error while digesting the string
     * @throws UnsupportedEncodingException error while digesting the string
     */
    public static String digest(final byte[] p_string) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        // A new MessageDigest per call, so no digest state is shared between callers.
        final MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM);
        final byte[] mdbytes = md.digest(p_string);

        // convert the byte to hex format
        final StringBuilder sb = new StringBuilder();
        for (byte mdbyte : mdbytes)
        {
            // Bytes below 0x10 get a leading zero, e.g. 0x0a -> "0a" instead of "a".
            if ((mdbyte & 0xff) < 0x10)
            {
                sb.append("0");
            }
            sb.append(Integer.toHexString(mdbyte & 0xff));
        }

        return sb.toString();
    }

    /**
     * Generate a message digest of the given string.
     *
     * @param p_string string to digest
     * @return the hex-digits digest
     * @throws NoSuchAlgorithmException error while digesting the string
     * @throws UnsupportedEncodingException error while digesting the string
     */
    public static String digest(final String p_string) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        final MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM);
        // UTF-8 keeps the digest independent of the platform default charset; every Java platform
        // must support it.
        md.update(p_string.getBytes(CHARSET));
        final byte[] mdbytes = md.digest();

        // convert the byte to hex format
        final StringBuilder sb = new StringBuilder();
        for (byte mdbyte : mdbytes)
        {
            // Bytes below 0x10 get a leading zero, e.g. 0x0a -> "0a".
            if ((mdbyte & 0xff) < 0x10)
            {
                sb.append("0");
            }
            sb.append(Integer.toHexString(mdbyte & 0xff));
        }

        return sb.toString();
    }
}
