package com.briviza.ops.hashpack.archive.dao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Write access to an archive: one named entry a call, then finish and close.
 */
public interface IArchiveWriter {
	public void writeEntry(String entryName, InputStream in) throws IOException;
	public void finish() throws IOException;
	public void close() throws IOException;
}
