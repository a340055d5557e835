package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.util.Map;

/**
 * Implementation of the hash codes writer factory.
 *
 */
public class HashCodesWriterFactoryImpl extends AbstractDaoFactory implements IHashCodesWriterFactory {
    /**
     * Construct the writer factory map.
     *
     */
    public HashCodesWriterFactoryImpl() {
        final Map daos = getDaoClassNames();
        // Only format version 1.0 has a writer. A new format version needs its own entry here.
        daos.put(new Float(1.0), "com.briviza.ops.hashpack.hashcodes.dao.v1_0.HashCodesWriterImpl");
    }

    /**
     * Get hashpack hash codes writer with the given version.
     *
     */
    @Override
    public IHashCodesWriter getHashCodesWriter(final float version) throws InstantiationException {
        return (IHashCodesWriter) getDaoInstance(version);
    }
}
