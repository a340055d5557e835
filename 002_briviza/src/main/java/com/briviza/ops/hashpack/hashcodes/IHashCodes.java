package com.briviza.ops.hashpack.hashcodes;

import java.security.cert.Certificate;
import java.util.Map;

/**
 * Object that will contain the loaded hash codes file.
 *
 */
public interface IHashCodes {
    /**
     * Return hashpack tool version.
     */
    float getToolVersion();

    /**
     * Return hash codes map.
     *
     * <p>
     * This map contains file's hash codes whith its related file path as key.
     * </p>
     *
     */
    Map<String, byte[]> getHashCodes();

    /**
     * Return certificate used to sign the files hash codes
     *
     */
    Certificate getCertificate();

    /**
     * Return check code for the hash codes document.
     *
     */
    byte[] getCheckCode();
}
