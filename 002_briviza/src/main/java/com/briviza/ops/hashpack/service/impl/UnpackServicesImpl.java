/*
 * Checks the entries of an archive against previously recorded digests and labels each file with a
 * Result. It recomputes each listed entry's digest with the algorithm for previousVersion and
 * compares it to the recorded one. A second pass marks recorded files absent from the archive as
 * NOT_FOUND. An unsupported version is rejected before any entry is read.
 */
package com.briviza.ops.hashpack.service.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.SecurityToolSet;
import com.briviza.ops.hashpack.archive.dao.IArchiveReader;
import com.briviza.ops.hashpack.service.IUnpackServices;
import com.briviza.ops.hashpack.service.Result;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UnpackServicesImpl extends AbstractServices implements IUnpackServices {
    /**
     * Logger
     */
    private static Logger LOGGER = Logger.getLogger("log.hashpack");
    /*
     * (non-Javadoc)
     * @see com.briviza.ops.hashpack.service.IUnpackServices#verifyHashCodes(java.util.Map, float,
     *      com.briviza.ops.hashpack.archive.dao.IArchiveReader)
     */
    public Map<String, Result> verifyHashCodes(Map<String, byte[]> previousHashCodes, float previousVersion, IArchiveReader archiveReader) throws IOException {
        final Map<String, Result> results = new HashMap<String, Result>();

        // Only versions 1.0 and 1.1 are registered in AbstractServices, so a value such as 1.2
        // gets null here and is rejected with IllegalArgumentException.
        final MessageDigest algorithm = getMessageDigest(previousVersion);
        if (algorithm == null) {
            final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-026");
            final String message = MessageFormat.format(pattern, new Float(previousVersion));
            throw new IllegalArgumentException(message);
        }
        for (final String fileName : archiveReader.getEntryNameList()) {
            Result result;
            try {
                final byte[] digest = previousHashCodes.get(fileName);
                // An archive entry with no recorded digest is marked UNEXPECTED without being
                // opened.
                if (digest == null) {
                    result = Result.UNEXPECTED;
                } else {
                    final InputStream in = archiveReader.readEntry(fileName);
                    try {
                        final boolean valid = SecurityToolSet.verifyDigest(in, algorithm, digest);
                        if (valid) {
                            result = Result.VALID_HASH_CODE;
                        } else {
                            result = Result.INVALID_HASH_CODE;
                        }
                    } catch (final Exception e) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-012");
                            final String message = MessageFormat.format(pattern, fileName);
                            LOGGER.log(Level.WARNING, message, e);
                        }
                        result = Result.INVALID_HASH_CODE;
                    } finally {
                        // A failure while closing is only logged and leaves the result already
                        // chosen unchanged.
                        try {
                            in.close();
                        } catch (final Exception e) {
                            if (LOGGER.isLoggable(Level.WARNING)) {
                                final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-038");
                                final String message = MessageFormat.format(pattern, fileName);
                                LOGGER.log(Level.WARNING, message);
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                // Reached when a step outside the inner try fails, such as readEntry throwing; the
                // entry is then recorded as CANNOT_BE_READ.
                if (LOGGER.isLoggable(Level.WARNING)) {
                    final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-031");
                    final String message = MessageFormat.format(pattern, fileName);
                    LOGGER.log(Level.WARNING, message, e);
                }
                result = Result.CANNOT_BE_READ;
            }
            if (LOGGER.isLoggable(Level.INFO)) {
                final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-021");
                final String message = MessageFormat.format(pattern, fileName, result.getValue());
                LOGGER.log(Level.INFO, message);
            }
            // An entry name that appears twice in the archive overwrites its earlier result.
            results.put(fileName, result);
        }

        // Recorded names {a, b} against archive entries {a, c} give a checked by digest, c
        // UNEXPECTED and b NOT_FOUND.
        final Iterator<String> i = previousHashCodes.keySet().iterator();
        while (i.hasNext()) {
            final String fileName = i.next();
            if (!results.containsKey(fileName)) {
                results.put(fileName, Result.NOT_FOUND);
            }
        }

        return results;
    }

}
