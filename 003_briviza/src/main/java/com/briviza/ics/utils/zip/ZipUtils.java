package com.briviza.ics.utils.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Utility functions to unzip/zip a tree of files from/to a zip file.
 */
public final class ZipUtils {
	
	private static final int ONE_THOUSAND = 1000;
	private static final int BUFFER_SIZE = 1024;
	
	/**
	 * private constructor.
	 * All methods in this class are static.
	 */
	private ZipUtils() {
	}
	
	/**
	 * An entry counts as a directory when its name ends with either separator, so archives written
	 * with backslashes are handled too.
	 */
	public static boolean isDirectory(ZipEntry entry) {
		return entry.getName().endsWith("/") || entry.getName().endsWith("\\");
	}
	
	/**
	 * Rejects entries whose path resolves outside the output folder.
	 */
	private static void checkInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The appended separator keeps a sibling from passing: with folder /tmp/out, the file
		// /tmp/out2/a does not start with "/tmp/out/" and is rejected.
		if (!filePath.equals(folderPath) && !filePath.startsWith(folderPath + File.separator)) {
			throw new IOException("Zip entry outside of target folder: " + file.getPath());
		}
	}
	
	/**
	 * Unzip all files from the zip file into the output folder.
	 * 
	 * @param zipFile
	 *            The zip file.
	 * @param outputFolder
	 *            The output folder.
	 * @throws IOException
	 */
	public static void unzip(ZipFile zipFile, File outputFolder) throws IOException {
		if (!outputFolder.exists()) {
			boolean mkdirs = outputFolder.mkdirs();
			if (!mkdirs) {
			    throw new IOException("Unable to create folder: " + outputFolder.getAbsolutePath());
			}
		}

		// freeSpaceKb reports kilobytes while entry sizes are bytes, hence the division by
		// ONE_THOUSAND below: 5,000,000 bytes is compared as 5000 KB.
		final long freeSpace = FileSystemUtils.freeSpaceKb(outputFolder.getAbsolutePath());
		long uncompressedSize = 0L;

		Enumeration<? extends ZipEntry> entries = zipFile.entries();

		// This is so we can reuse the entry
		ZipEntry entry = null;

		while (entries.hasMoreElements()) {
			entry = entries.nextElement();

			// The first pass only sums sizes, so the space check runs before anything is written.
			uncompressedSize += entry.getSize();
		}

		if (freeSpace < (uncompressedSize / ONE_THOUSAND)) {
			throw new IOException("Insufficient free space on disk to unzip file.");
		}

		// The first enumeration is exhausted, so a fresh one is needed for the extraction pass.
		entries = zipFile.entries();

		while (entries.hasMoreElements()) {
			entry = entries.nextElement();
			// Backslashes are converted before the containment check, so the check sees the path
			// actually written.
			String name = entry.getName().replace('\\', File.separatorChar);
			File outputFile = new File(outputFolder, name);
			// The check runs before any folder or file is created for this entry.
			checkInsideFolder(outputFolder, outputFile);

			if (isDirectory(entry)) {
				if (!outputFile.exists()) {
					boolean mkdirs = outputFile.mkdirs();
					if (!mkdirs) {
					    throw new IOException("Unable to create folder: " + outputFile.getAbsolutePath());
					}
				}
			} else {
				// Parent folders are created here because a file entry may come without, or
				// before, its directory entry.
				outputFile.getParentFile().mkdirs();

				FileOutputStream fos = new FileOutputStream(outputFile);
				InputStream in = null;
				try {
					in = zipFile.getInputStream(entry);
					IOUtils.copy(in, fos);
				} finally {
					// The entry stream and the output file are closed; the ZipFile stays open and
					// belongs to the caller.
					IOUtils.closeQuietly(in);
					IOUtils.closeQuietly(fos);
				}
			}
		}

	}

	/**
	 * Unzip all entries read from the stream into the output folder.
	 * It checks for available disk space while reading the entries.
	 * The stream is closed when done.
	 * 
	 * @param zipStream
	 *            Stream to read from.
	 * @param outputFolder
	 *            The folder into which the files are to be unzipped.
	 * 
	 * @return The number of zip entries unzipped.
	 * 
	 * @throws IOException
	 *             If an IO error occurs.
	 */
	public static int unzip(ZipInputStream zipStream, File outputFolder) throws IOException {

		int zipEntryCount = 0;
		long uncompressedSize = 0L;
		
		// Free space is measured once; each entry's running total is compared against this single
		// figure.
		final long freeSpace = FileSystemUtils.freeSpaceKb(outputFolder.getAbsolutePath());

		try {

			Collection<File> parentFolders = new ArrayList<File>();

			ZipEntry entry = null;

			byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;

			while ((entry = zipStream.getNextEntry()) != null) {
				zipEntryCount++;

				uncompressedSize += entry.getSize();

				// The check runs before the entry is written, so the entry that exceeds the space
				// produces no file.
				if ((uncompressedSize / ONE_THOUSAND) > freeSpace) {

					// Delete only the files but leave the folders - at this time. 
					for (Iterator<File> it = parentFolders.iterator(); it.hasNext();) {
						File parentFolder = it.next();
						if (!parentFolder.isDirectory()) {
							parentFolder.delete();
							it.remove();
						}
					}

					// Now delete the directories.
					for (File parentFolder : parentFolders) {
						FileUtils.deleteDirectory(parentFolder);
					}

					throw new IOException("Insufficient free space on disk to unzip file.");
				}

				File test = new File(outputFolder, entry.getName());
				checkInsideFolder(outputFolder, test);

				if (entry.isDirectory()) {
					if (test.mkdirs()) {
						parentFolders.add(test);
					}
				} else {
					test.getParentFile().mkdirs();
					parentFolders.add(test);
	                FileOutputStream fos = new FileOutputStream(test);
	                try {
		                // read returns -1 at the end of the current entry, so this loop copies
		                // exactly one entry.
		                while ((len = zipStream.read(buffer)) >= 0) {
		                    fos.write(buffer, 0, len);
		                }
	                } finally {
	                	// closeEntry runs in the finally block so the stream is positioned for the
	                	// next entry even if writing fails.
	                	zipStream.closeEntry();
	        			fos.flush();
	                	fos.close();
	                }
				}
			}

		} finally {
			// The stream is closed in every case, including the insufficient-space failure.
			zipStream.close();
		}

		return zipEntryCount;
	}
	
	/**
	 * Zip from folder.
	 * 
	 * @param sourceFolder
	 *            folder to be zipped
	 * @param outputStream
	 *            stream to which contents are to be zipped
	 * @throws IOException
	 */
	public static void zipFolder(File sourceFolder, ZipOutputStream outputStream) throws IOException {
		// The prefix ends with a separator, so entry names carry no leading one: source /data/src
		// and file /data/src/a/b.txt give "a/b.txt".
		zipFolder(sourceFolder, outputStream, sourceFolder.getAbsolutePath() + File.separator);
	}
	
	/**
	 * Zip from folder; entry names are the file paths with the given prefix removed.
	 */
	public static void zipFolder(File sourceFolder, ZipOutputStream outputStream,
			String relativePath) throws IOException {

		// sourceFolder must be a readable directory; listFiles returns null otherwise.
		File[] files = sourceFolder.listFiles();
		String name;
		for (File file : files) {
			if (file.isDirectory()) {
				// The same prefix is passed down so nested entries stay relative to the top
				// folder; folders get no entry of their own, so empty folders are not archived.
				zipFolder(file, outputStream, relativePath);
			} else {
				name = file.getAbsolutePath();
				name = name.substring(relativePath.length());
				outputStream.putNextEntry(new ZipEntry(name));
				FileInputStream inputStream = new FileInputStream(file);
				try {
					IOUtils.copy(inputStream, outputStream);
					// Only the entry is closed; the ZipOutputStream stays open for the caller.
					outputStream.closeEntry();
					inputStream.close();
				} finally {
					IOUtils.closeQuietly(inputStream);
				}
			}
		}
	}
	
}
