/*
 * Computes per-file digests and a check code for the hashpack algorithm version returned by
 * getVersion(). computeHashCodes digests each file into a map sorted by file. Both public
 * computeCheckCode methods wrap a digest or an RSA signature in an IHashCodeGenerator. They hand
 * it to the private computeCheckCode, which feeds it the concatenated per-file digests from
 * getCheckInputStream. The algorithm names come from the version tables filled in by the
 * AbstractServices constructor.
 */
package com.briviza.ops.hashpack.service.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.SecurityToolSet;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.service.IHashServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HashServicesImpl extends AbstractServices implements IHashServices {

    /**
     * Lets one private computeCheckCode serve both the plain digest and the private-key signature;
     * only the signature variant can raise InvalidKeyException.
     */
    private interface IHashCodeGenerator {
        /**
         * Generate the hashcode from the hashcode input stream.
         *
         * @param in
         *            The input stream.
         * @return The computed hash code.
         * @throws InvalidKeyException
         *             if the private key is not valid for the application of the hashpack algortithm.
         * @throws IOException
         *             Error creating the hashcode.
         */
        byte[] generateHashCode(InputStream in) throws IOException, InvalidKeyException;
    }

    /**
     * Logger
     */
    private static Logger LOGGER = Logger.getLogger("log.hashpack");
    /*
     * (non-Javadoc)
     * @see com.briviza.ops.hashpack.service.IHashServices#computeHashCodes(java.io.File[])
     */
    public Map computeHashCodes(File[] files) throws IOException {
        // Every file is passed to ToolSet.checkIsFile before any file is opened, so a failure
        // raised there happens before any hashing work starts.
        for (int i = files.length - 1; i >= 0; i--) {
            File file = files[i];
            ToolSet.checkIsFile(file);
        }

        if (LOGGER.isLoggable(Level.INFO)) {
            String message = ManualManagerUIActivator.getHashpackString("hashpack-007");
            LOGGER.log(Level.INFO, message);
        }
        // With no comparator the TreeMap orders its File keys by File's natural ordering, so
        // walking the array backwards does not change the result order; a file listed twice keeps
        // a single entry.
        SortedMap hashCodes = new TreeMap();
        // Version 1.1 is registered in AbstractServices with MD5, so this lookup finds an
        // algorithm rather than returning null.
        final MessageDigest algorithm = getMessageDigest(getVersion());
        for (int i = files.length - 1; i >= 0; i--) {
            final File file = files[i];
            if (LOGGER.isLoggable(Level.INFO)) {
                String pattern = ManualManagerUIActivator.getHashpackString("hashpack-008");
                String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                LOGGER.log(Level.INFO, message);
            }
            // The stream is closed in the finally block even when computing the digest throws, so
            // no file handle is left open.
            final InputStream in = new FileInputStream(file);
            try {
                byte[] code = SecurityToolSet.computeDigest(in, algorithm);
                hashCodes.put(file, code);
            } finally {
                in.close();
            }
        }
        return hashCodes;

    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.hashpack.service.IHashServices#computeCheckCode(java.util.Map)
     */
    public byte[] computeCheckCode(Map hashCodes) throws IOException {
        final MessageDigest algorithm = getMessageDigest(getVersion());
        IHashCodeGenerator hashCodeGenerator = new IHashCodeGenerator() {
            public byte[] generateHashCode(InputStream in) throws IOException {
                return SecurityToolSet.computeDigest(in, algorithm);
            }
        };

        // The generator above throws no InvalidKeyException, so the catch cannot fire in practice
        // and checkCode is always assigned by the call.
        byte[] checkCode = null;
        try {
            checkCode = computeCheckCode(hashCodes, hashCodeGenerator);
        } catch (final InvalidKeyException e) {
            // A digest uses no key.
            e.printStackTrace();
        }

        return checkCode;
    }
    /**
     * Signs the concatenated digests with privateKey using the signature algorithm for
     * getVersion() instead of digesting them.
     */
    public byte[] computeCheckCode(Map hashCodes, final PrivateKey privateKey) throws IOException, InvalidKeyException {

        final Signature algorithm = getSignature(getVersion());
        IHashCodeGenerator hashCodeGenerator = new IHashCodeGenerator() {
            public byte[] generateHashCode(InputStream in) throws IOException, InvalidKeyException {
                try {
                    return SecurityToolSet.computeSignature(in, algorithm, privateKey);
                } catch (final SignatureException e) {
                    // SignatureException is wrapped unchecked, while InvalidKeyException from
                    // computeSignature propagates to the caller as declared.
                    throw new RuntimeException(e);
                }
            }
        };

        return computeCheckCode(hashCodes, hashCodeGenerator);
    }

    /**
     * Compute the hashcode from the hashcode input stream.
     *
     * @param hashCodes
     *            The list of all file hashcodes.
     * @param hashCodeGenerator
     *            The hashcode generator definition (checkcode digest or signature.
     * @return The computed digest.
     * @throws IOException
     *             if <code>hashCodes</code> parameter is <code>null</code>.
     * @throws InvalidKeyException
     *             if <code>hashCodeGenerator</code> says so.
     */
    private byte[] computeCheckCode(Map hashCodes, IHashCodeGenerator hashCodeGenerator) throws IOException, InvalidKeyException {
        // A null map is reported as IOException rather than letting getCheckInputStream fail with
        // a NullPointerException.
        if (hashCodes == null) {
            throw new IOException();
        }
        byte[] checkCode;
        // getCheckInputStream sorts the keys before concatenating their digests, so the result
        // does not depend on the map's order; for keys "b" and "a" with digests B and A, the
        // stream holds A followed by B.
        final InputStream in = getCheckInputStream(hashCodes);
        try {
            checkCode = hashCodeGenerator.generateHashCode(in);
        } finally {
            in.close();
        }
        return checkCode;

    }

}
