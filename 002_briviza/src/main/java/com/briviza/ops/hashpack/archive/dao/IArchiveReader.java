/*
 * Read-only access to an archive of named entries: list the names, open one entry as a stream,
 * then close.
 */
package com.briviza.ops.hashpack.archive.dao;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface IArchiveReader {
	public List<String> getEntryNameList() throws IOException;
	public InputStream readEntry(String entryName) throws IOException;
	public void close() throws IOException;
}
