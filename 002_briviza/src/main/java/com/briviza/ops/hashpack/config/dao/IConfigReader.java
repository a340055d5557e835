package com.briviza.ops.hashpack.config.dao;

import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the arguments of a hashpack config file.
 */
public interface IConfigReader extends IDao {
	Properties read(InputStream in) throws IOException;
}
