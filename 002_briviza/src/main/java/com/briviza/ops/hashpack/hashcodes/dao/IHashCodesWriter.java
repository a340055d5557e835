/*
 * Writes hash codes to an output stream in the format version this writer reports through IDao's
 * getVersion.
 */
package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.OutputStream;

public interface IHashCodesWriter extends IDao {
    void write(OutputStream out, IHashCodes hashCodes) throws IOException;
}
