/*
 * Lookup by version only; unlike the reader factory, there is no stream-based variant.
 */
package com.briviza.ops.hashpack.hashcodes.dao;

public interface IHashCodesWriterFactory {
    IHashCodesWriter getHashCodesWriter(float version) throws InstantiationException;
}
