package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Implementation of the hash codes reader factory.
 *
 */
public class HashCodesReaderFactoryImpl extends AbstractDaoFactory implements IHashCodesReaderFactory {
    /**
     * Construct the reader factory map.
     *
     */
    public HashCodesReaderFactoryImpl() {
        final Map daos = getDaoClassNames();
        // Only hash codes format version 1.0 is registered. A new format version needs its own
        // reader entry here.
        daos.put(new Float(1.0), "com.briviza.ops.hashpack.hashcodes.dao.v1_0.HashCodesReaderImpl");
    }

    /**
     * Get hashpack hash codes reader with the given version.
     *
     */
    @Override
    public IHashCodesReader getHashCodesReader(final float version) throws InstantiationException {
        return (IHashCodesReader) getDaoInstance(version);
    }

    /**
     * Get an hash codes reader for the given XML file.
     *
     * <p>The correct version will be detected by the XML file content.</p>
     *
     * @param input
     *     The XML file to read
     * @return The specific dao for the XML file version, or null when no version is found
     *
     * @throws IOException
     *     When the version reading gets error
     */
    @Override
    public IHashCodesReader getHashCodesReader(final InputStream input) throws IOException, InstantiationException {
        final Float version = getVersionFromXML(input);
        final IHashCodesReader hashCodesReader;
        // A null version means the XML declares none. Callers must check for a null reader before
        // reading.
        if (version == null) {
            hashCodesReader = null;
        } else {
            hashCodesReader = getHashCodesReader(version.floatValue());
        }

        return hashCodesReader;
    }
}
