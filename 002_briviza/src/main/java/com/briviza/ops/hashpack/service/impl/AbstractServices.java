package com.briviza.ops.hashpack.service.impl;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.service.IServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class AbstractServices implements IServices {
    /**
     * Registers the digest and signature algorithms of each supported version.
     */
    protected AbstractServices() {
        Map<Float, String> map = getMessageDigests();
        map.put(new Float(1.0f), "MD5");
        map.put(new Float(1.1f), "MD5");
        map = getSignatures();
        map.put(new Float(1.0f), "MD5withRSA");
        map.put(new Float(1.1f), "MD5withRSA");
    }
    /*
     * (non-Javadoc)
     * @see com.briviza.ops.hashpack.service.IServices#getVersion()
     */
    public float getVersion() {
        return 1.1f;
    }
    /**
     * Get the list of digest algorithms and the version of the hashpack algorithm.
     */
    private final Map<Float, String> messageDigests = new HashMap<Float, String>();
    private Map<Float, String> getMessageDigests() {
        return messageDigests;
    }
    /**
     * Get the digest algorithm from the version number.
     * @param version Version of the algorithm
     * @return The algorithm to use on files and checkcode or <code>null</code> if version not supported
     */
    protected MessageDigest getMessageDigest(float version) {
        String algorithm = getMessageDigests().get(new Float(version));
        final MessageDigest messageDigest;
        if (algorithm == null) {
            messageDigest = null;
        } else {
            try {
                messageDigest = MessageDigest.getInstance(algorithm);
            } catch (final NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }
        return messageDigest;
    }
    /**
     * Get the list of signature algorithms and the version of the hashpack algorithm.
     */
    private final Map<Float, String> signatures = new HashMap<Float, String>();
    private Map<Float, String> getSignatures() {
        return signatures;
    }
    protected Signature getSignature(float version) {
        String algorithm = getSignatures().get(new Float(version));
        final Signature signature;
        if (algorithm == null) {
            signature = null;
        } else {
            try {
                signature = Signature.getInstance(algorithm);
            } catch (final NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }
        return signature;
    }
    /**
     * Get a check code input stream.
     * @param hashCodes
     *            The list of all hascodes
     * @return The input stream
     * @throws IOException
     *             if the InputStream is not created
     */
    protected InputStream getCheckInputStream(Map<Object, byte[]> hashCodes) throws IOException {
        final SortedMap<Object, byte[]> map = new TreeMap<Object, byte[]>(new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof File) {
                    final String s1 = ToolSet.getFileName((File) o1);
                    final String s2 = ToolSet.getFileName((File) o2);
                    return s1.compareTo(s2);
                } else if (o1 instanceof String) {
                    return ((String) o1).compareTo((String) o2);
                } else {
                    throw new IllegalArgumentException();
                }
            }
        });
        map.putAll(hashCodes);
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Concatenate the digests in key order
        for (Iterator<Map.Entry<Object, byte[]>> i = map.entrySet().iterator(); i.hasNext();) {
            Map.Entry<Object, byte[]> entry = i.next();
            byte[] digest = map.get(entry.getKey());
            buffer.write(digest);
        }

        return new ByteArrayInputStream(buffer.toByteArray());
    }
}
