package com.briviza.ops.hashpack.config.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Implementation of the config reader factory.
 */
public class ConfigReaderFactoryImpl extends AbstractDaoFactory implements
        IConfigReaderFactory {

    /**
     * Construct the reader factory map.
     * 
     */
    public ConfigReaderFactoryImpl() {
        Map daos = getDaoClassNames();
        // Only config format version 1.0 is registered. A new format version needs its own entry
        // here.
        daos.put(new Float(1.0), "com.briviza.ops.hashpack.config.dao.v1_0.ConfigReaderImpl");
    }

    /**
     * Get hashpack properties reader with the given version.
     * 
     */
    @Override
    public IConfigReader getConfigReader(float version)
            throws InstantiationException {
        return (IConfigReader) getDaoInstance(version);
    }

    /**
     * Get a config reader for the given XML file.
     * 
     * <p>
     * The correct version will be detected by the XML file content.
     * </p>
     * 
     * @param input
     *            The XML file to read
     * @return The specific dao for the XML file version, or null when no version is found
     * 
     * @throws IOException
     *             When the version reading gets error
     */
    @Override
    public IConfigReader getConfigReader(InputStream input) throws IOException, InstantiationException {
        // A null version means the XML declares none, and the caller then gets null instead of a
        // reader.
        Float version = getVersionFromXML(input);
        IConfigReader configReader;
        if (version == null) {
            configReader = null;
        } else {
            configReader = getConfigReader(version.floatValue());
        }

        return configReader;
    }
}
