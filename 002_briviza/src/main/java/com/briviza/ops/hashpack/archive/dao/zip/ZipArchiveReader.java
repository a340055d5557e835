/*
 * Reads a zip archive file through java.util.zip.ZipFile, which gives random access by entry name.
 * Entry names come from the zip's directory, and readEntry opens a stream for one named entry
 * without scanning the others. The ZipFile is opened in the constructor and stays open until
 * close.
 */
package com.briviza.ops.hashpack.archive.dao.zip;

import com.briviza.ops.hashpack.archive.dao.IArchiveReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipArchiveReader implements IArchiveReader {

	// Streams
	private final ZipFile zipFile;

	/**
	 *
	 * @param file
	 */
	public ZipArchiveReader(File file) throws IOException{
		super();
		// Opening the ZipFile reads the archive's directory at once, so a missing file or one that
		// is not a zip fails here with an IOException.
		zipFile = new ZipFile(file);
	}

	// Getters & setters
	/**
	 * @return the zipFile
	 */
	private ZipFile getZipFile() {
		return this.zipFile;
	}

	// Functions

	@Override
	public List<String> getEntryNameList() throws IOException  {
		List<String> entryNameList = new ArrayList<String>();
		// A fresh list is built on every call, in the order the zip's directory lists its entries,
		// and is then wrapped so callers cannot change it.
		for (Enumeration<? extends ZipEntry> e = getZipFile().entries() ; e.hasMoreElements() ;) {
			ZipEntry zipEntry = e.nextElement();
			entryNameList.add(zipEntry.getName());
		}
		return Collections.unmodifiableList(entryNameList);
	}

	@Override
	public InputStream readEntry(String entryName) throws IOException {
		ZipFile zipFile = getZipFile();
		ZipEntry zipEntry = zipFile.getEntry(entryName);
		return zipFile.getInputStream(zipEntry);
	}

	@Override
	public void close() throws IOException {
		// Closing the ZipFile also closes any entry streams that readEntry handed out, so read
		// them fully before calling this.
		getZipFile().close();
	}

}
