/*
 * A config reader is obtained by format version or from an input stream; the stream variant can
 * also throw IOException.
 */
package com.briviza.ops.hashpack.config.dao;

import java.io.IOException;
import java.io.InputStream;

public interface IConfigReaderFactory {
	IConfigReader getConfigReader(float version) throws InstantiationException;

	IConfigReader getConfigReader(InputStream input) throws IOException, InstantiationException;
}
