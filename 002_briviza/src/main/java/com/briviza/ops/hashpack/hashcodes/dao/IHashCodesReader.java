/*
 * Turns a stream into hash codes; which format version it handles comes from IDao's getVersion.
 */
package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.InputStream;

public interface IHashCodesReader extends IDao {
    IHashCodes read(InputStream in) throws IOException;
}
