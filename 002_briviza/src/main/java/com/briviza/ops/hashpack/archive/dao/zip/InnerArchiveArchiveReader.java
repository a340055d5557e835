package com.briviza.ops.hashpack.archive.dao.zip;

import com.briviza.ops.hashpack.archive.dao.IArchiveReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Uses the zip archive stream approach.
 */
public class InnerArchiveArchiveReader implements IArchiveReader {

	//  Lists & maps.
	private List<String> zipEntries;

	// Streams
	private ZipInputStream innerZipArchiveStream;

	// Other
	private IArchiveReader archiveReader;
	private String innerArchiveName;

	/**
	 * Reads a zip stored as the entry innerArchiveName inside archiveReader. Nothing is opened
	 * until a call first needs the inner stream.
	 */
	public InnerArchiveArchiveReader(IArchiveReader archiveReader, String innerArchiveName) {
		super();
		setArchiveReader(archiveReader);
		setInnerArchiveName(innerArchiveName);
	}

	// Getters & setters

	/**
	 * @return the archiveReader
	 */
	private IArchiveReader getArchiveReader() {
		return this.archiveReader;
	}

	/**
	 * @param archiveReader the archiveReader to set
	 */
	private void setArchiveReader(IArchiveReader archiveReader) {
		this.archiveReader = archiveReader;
	}

	/**
	 * @return the innerArchiveName
	 */
	private String getInnerArchiveName() {
		return this.innerArchiveName;
	}

	/**
	 * @param innerArchiveName the innerArchiveName to set
	 */
	private void setInnerArchiveName(String innerArchiveName) {
		this.innerArchiveName = innerArchiveName;
	}

	// Functions

	/**
	 * @throws IOException
	 */
	@Override
	public List<String> getEntryNameList() throws IOException  {
		// Names are read once by walking the whole inner stream. Afterwards the stream sits at its
		// end, so the first readEntry always needs its second pass.
		if (this.zipEntries == null) {
			List<String> list = new ArrayList<String>();
			ZipInputStream innerZipArchiveStream = getInnerZipArchiveStream();
			for (ZipEntry zipEntry = innerZipArchiveStream.getNextEntry() ; zipEntry != null ; zipEntry = innerZipArchiveStream.getNextEntry() ) {
				list.add(zipEntry.getName());
			} 
			this.zipEntries = Collections.unmodifiableList(list);
		}
		return this.zipEntries;
	}

	/**
	 * Opens the inner entry lazily. After close() the field is null, so the next call reopens the
	 * entry and starts reading from its beginning.
	 */
	ZipInputStream getInnerZipArchiveStream() throws IOException {
		if (this.innerZipArchiveStream == null) {
			InputStream innerArchiveStream = getArchiveReader().readEntry(getInnerArchiveName());
			this.innerZipArchiveStream = new ZipInputStream(innerArchiveStream);
		}
		return this.innerZipArchiveStream;
	}

	/**
	 * @throws IOException
	 */
	@Override
	public InputStream readEntry(String entryName) throws IOException {
		InputStream in = null;
		// A name not in the list returns null without moving the stream.
		if (getEntryNameList().contains(entryName)) {
			ZipInputStream innerZipArchiveStream = getInnerZipArchiveStream();
			int archiveReadCount = 0;
			// At most two passes. The first searches forward from the current position, and the
			// second searches the whole stream from the start. Example: with entries A, B, C and
			// the stream just past C, asking for B misses in the first pass, reopens, and is found
			// in the second.
			while (in == null && archiveReadCount < 2)  {
				// Look for the ZIP Entry from the current location.
				ZipEntry zipEntry = null;
				do {
					zipEntry = innerZipArchiveStream.getNextEntry();
				} while (zipEntry != null && !zipEntry.getName().equals(entryName));
				// If not found, make a full pass from the beginning.
				if (zipEntry == null) {
					archiveReadCount++;
					// Reset, so the reopened stream is also the one kept in the field.
					close();
					innerZipArchiveStream = getInnerZipArchiveStream();
				} else {
					// Creates the input stream.
					in = new InnerZipInputStream(innerZipArchiveStream);
				}
			} // While entry name not found.
		}
		return in;
	}

	/**
	 * @throws IOException
	 */
	@Override
	public void close() throws IOException {
		// Closing the inner stream does not close archiveReader itself; that reader stays usable
		// and stays the caller's to close.
		if (this.innerZipArchiveStream != null) {
			this.innerZipArchiveStream.close();
			this.innerZipArchiveStream = null;
		}
	}

	/**
	 * A view on the current entry of the shared ZipInputStream. Reads end at the end of that
	 * entry. Closing it only closes the entry, so the shared stream stays open for later readEntry
	 * calls. Only the most recently returned stream is meaningful, because the next readEntry
	 * moves the shared stream.
	 */
	private static class InnerZipInputStream extends InputStream {
		private final ZipInputStream zipInputStream;

		public InnerZipInputStream(ZipInputStream zipInputStream) {
			super();
			this.zipInputStream = zipInputStream;
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#available()
		 */
		@Override
		public int available() throws IOException {
			return this.zipInputStream.available();
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#close()
		 */
		@Override
		public void close() throws IOException {
			this.zipInputStream.closeEntry();
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			return this.zipInputStream.equals(obj);
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#hashCode()
		 */
		@Override
		public int hashCode() {
			return this.zipInputStream.hashCode();
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#mark(int)
		 */
		@Override
		public void mark(int readlimit) {
			this.zipInputStream.mark(readlimit);
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#markSupported()
		 */
		@Override
		public boolean markSupported() {
			return this.zipInputStream.markSupported();
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#read()
		 */
		@Override
		public int read() throws IOException {
			return this.zipInputStream.read();
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#read(byte[])
		 */
		@Override
		public int read(byte[] b) throws IOException {
			return this.zipInputStream.read(b);
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#read(byte[], int, int)
		 */
		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			return this.zipInputStream.read(b, off, len);
		}

		/**
		 * @throws IOException
		 */
		@Override
		public void reset() throws IOException {
			this.zipInputStream.reset();
		}
		
		/* (non-Javadoc)
		 * @see java.io.InputStream#skip(long)
		 */
		@Override
		public long skip(long n) throws IOException {
			return this.zipInputStream.skip(n);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return this.zipInputStream.toString();
		}

	}


}
