/*
 * Writes entries into a zip stream at maximum compression. Each writeEntry call opens one entry,
 * passes the caller's input to ToolSet.copy and then closes the entry. Call finish or close once
 * all entries are written.
 */
package com.briviza.ops.hashpack.archive.dao.zip;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.archive.dao.IArchiveWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiveWriter implements IArchiveWriter {

	private final ZipOutputStream zipOutputStream;

	/**
	 *
	 * @param out
	 */
	public ZipArchiveWriter(OutputStream out) {
		super();
		zipOutputStream = new ZipOutputStream(out);
		// Level 9 is the Deflater's best compression, which trades speed for the smallest output.
		zipOutputStream.setLevel(9);
	}

	// Getters & setters
	/**
	 * @return the zipOutputStream
	 */
	protected ZipOutputStream getZipOutputStream() {
		return this.zipOutputStream;
	}

	/**
	 * @throws IOException
	 */
	@Override
	public void writeEntry(String entryName, InputStream in) throws IOException {
		ZipOutputStream out = getZipOutputStream();
		// Zip entry names use forward slashes, so a Windows-style path such as "a\b.txt" is stored
		// as "a/b.txt".
		entryName = entryName.replace('\\', '/');
		ZipEntry entry = new ZipEntry(entryName);
		out.putNextEntry(entry);
		try {
			ToolSet.copy(in, out);
		} finally {
			// The entry is closed even when the copy throws, so the zip stream is never left
			// inside a half-open entry.
			out.closeEntry();
		}
	}

	/**
	 * @throws IOException
	 */
	@Override
	public void close() throws IOException {
		// Closing finishes the zip and also closes the wrapped output stream; finish below writes
		// the ending without closing it.
		getZipOutputStream().close();
	}

	/**
	 * @throws IOException
	 */
	@Override
	public void finish() throws IOException{
		getZipOutputStream().finish();
	}

}
