/*
 * Gives a hash codes reader for a version number or from an input stream, and reading that stream
 * may fail with IOException.
 */
package com.briviza.ops.hashpack.hashcodes.dao;

import java.io.IOException;
import java.io.InputStream;

public interface IHashCodesReaderFactory {
    IHashCodesReader getHashCodesReader(float version) throws InstantiationException;

    IHashCodesReader getHashCodesReader(InputStream input) throws IOException, InstantiationException;
}
