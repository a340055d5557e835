package com.briviza.ops.hashpack.hashcodes;

import java.security.cert.Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *HashCodes implementation.
 *
 */
public class HashCodesImpl implements IHashCodes {
    /** Version of the tool that have constructed the hashcodes. */
    private float version;

    /**
     * Return hashpack tool version
     *
     */
    @Override
    public float getToolVersion() {
        return version;
    }

    /**
     * Set hashpack tool version
     *
     */
    public void setToolVersion(final float version) {
        this.version = version;
    }

    /** Hash codes map. */
    private Map hashCodes = new HashMap();

    /** Certificate used to sign the files hash codes. */
    private Certificate certificate;

    /** Check code for the hash codes document. */
    private byte[] checkCode;

    /**
     * Return hash codes map. This map contains file's hash codes whith its related file path as key.
     *
     */
    @Override
    public Map getHashCodes() {
        // Read-only view of the live map. Hash codes added later also appear in views already
        // handed out.
        return Collections.unmodifiableMap(hashCodes);
    }

    /**
     * Add hash code
     *
     */
    public void addHashCode(final String key, final byte[] code) {
        // A second code for the same path replaces the first one.
        hashCodes.put(key, code);
    }

    /**
     * Return certificate used to sign the files hash codes
     *
     */
    @Override
    public Certificate getCertificate() {
        return certificate;
    }

    /**
     * Set certificate used to sign the files hash codes
     *
     */
    public void setCertificate(final Certificate certificate) {
        this.certificate = certificate;
    }

    /**
     * Return check code for the hash codes document.
     *
     */
    @Override
    public byte[] getCheckCode() {
        return checkCode;
    }

    /**
     * Set check code for the hash codes document.
     *
     */
    public void setCheckCode(final byte[] checkCode) {
        // The array is stored as given, not copied, so later changes by the caller show here.
        this.checkCode = checkCode;
    }
}
