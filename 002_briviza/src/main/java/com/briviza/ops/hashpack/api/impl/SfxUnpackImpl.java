/*
 * Verifies and unpacks a self-extracting jar in which the hash-code list is entry name.lst and the
 * archive is the nested zip entry name.dat. Each public method checks its arguments and name, then
 * opens an SfxVerifyUnpackUtility over the file. It hands the utility to the inherited verify or
 * unpack logic and closes it in a finally. saveHashCodesFile verifies first and copies the list
 * entry to a directory only when the report is successful.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.archive.dao.IArchiveReader;
import com.briviza.ops.hashpack.archive.dao.zip.InnerArchiveArchiveReader;
import com.briviza.ops.hashpack.archive.dao.zip.ZipArchiveReader;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Verifies and unpacks self-extracting (SFX) archives.<br>
 * The hash codes and the archive are read as entries of the SFX file.<br>
 */
public class SfxUnpackImpl extends UnpackImpl {
	
	private static Logger LOGGER = Logger.getLogger("log.hashpack");
	
	public SfxUnpackImpl() {
		super();
	}
	
// verify SFX
	public IReport verify(final File sfxFile, final String name) throws FileNotFoundException {
		if (sfxFile == null || name == null)	throw new NullPointerException();
		new NameValidator().check(name);
		final SfxVerifyUnpackUtility verifyUnpackUtility = new SfxVerifyUnpackUtility(sfxFile, name);
		try {
			return verify(verifyUnpackUtility);
		} finally {
			verifyUnpackUtility.close();
		}
	}

	public IReport unpack(final File sfxFile, final String name, final File outDirectory, boolean force) throws IOException {
		if (sfxFile == null || name == null || outDirectory == null)	throw new NullPointerException();
		new NameValidator().check(name);
		final SfxVerifyUnpackUtility verifyUnpackUtility = new SfxVerifyUnpackUtility(sfxFile, name);
		try {
			return unpack(verifyUnpackUtility, outDirectory, force);
		} finally {
			verifyUnpackUtility.close();
		}
	}

	/**
	 * Opens the list entry through an InputStreamCreator callback so the inherited loadHashCodes
	 * can do the parsing; for name "docs" the entry read is docs.lst.
	 */
	private IHashCodes loadHashCodes(final IArchiveReader archiveReader, final String name) throws IOException {
		final String hashCodeName = name + ".lst";
		final InputStreamCreator inputStreamCreator = new InputStreamCreator() {
			public InputStream createInputStream() throws IOException {
				return archiveReader.readEntry(hashCodeName);
			}
		};
		return loadHashCodes(inputStreamCreator);
	}
	
	/**
	 * Holds two readers over one SFX file: the outer zip reader and an inner reader for the
	 * name.dat entry, built on top of the outer one. Hash codes come from the outer reader and
	 * archive entries from the inner one.
	 */
	private class SfxVerifyUnpackUtility implements IVerifyUnpackUtility {
		
		private final String name;
		private ZipArchiveReader zipArchiveReader;
		private InnerArchiveArchiveReader innerArchiveArchiveReader;

		public SfxVerifyUnpackUtility(final File sfxFile, final String name) throws FileNotFoundException {
			this.name = name;
			try {
				this.zipArchiveReader = new ZipArchiveReader(sfxFile);
				this.innerArchiveArchiveReader = new InnerArchiveArchiveReader(this.zipArchiveReader, name + ".dat");
			} catch (final IOException e) {
				// Any open failure becomes a FileNotFoundException with the original cause kept,
				// since this constructor and verify declare only that exception.
				final FileNotFoundException fnfe = new FileNotFoundException(e.getMessage());
				fnfe.initCause(e);
				throw fnfe;
			}
		}

		public IHashCodes getHashCodes() throws IOException {
			return loadHashCodes(zipArchiveReader, this.name);
		}

		public IArchiveReader getArchiveReader() throws IOException {
			return this.innerArchiveArchiveReader;
		}

		public void close() {
			try {
				// The inner reader is closed first because it reads through the outer one. Close
				// failures are printed and not thrown.
				this.innerArchiveArchiveReader.close();
				this.zipArchiveReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void saveHashCodesFile(final File sfxFile, final File directory, final String name, final boolean force) throws IOException {
		if (sfxFile == null || name == null || directory == null)	throw new NullPointerException();
		new NameValidator().check(name);
		ToolSet.checkIsDirectory(directory);
		final SfxVerifyUnpackUtility verifyUnpackUtility = new SfxVerifyUnpackUtility(sfxFile, name);
		final IReport report;
		try {
			// The utility is closed before the report is used, so the list is read again below
			// through a new reader.
			report = verify(verifyUnpackUtility);
		} finally {
			verifyUnpackUtility.close();
		}
		// Nothing is written when verification fails.
		if (report.isSuccessfull()) {
			final String fileName = name + ".lst";
			final File file = new File(directory, fileName);
			// Without force, an existing list file aborts the call; with force, FileOutputStream
			// overwrites it.
			if (!force) {
				ToolSet.checkFileNotExist(file);
			}
			
			if (LOGGER.isLoggable(Level.INFO)) {
				final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-030");
				final String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
				
				LOGGER.log(Level.INFO, message);
			}
			
			final OutputStream out = new FileOutputStream(new File(directory, fileName));
			try {
				// A new reader is opened because the one inside the utility is already closed, and
				// the raw entry bytes are copied without re-parsing.
				final ZipArchiveReader zipArchiveReader = new ZipArchiveReader(sfxFile);
				try {
					final InputStream in = zipArchiveReader.readEntry(fileName);
					try {
						ToolSet.copy(in, out);
					} finally {
						in.close();
					}
				} finally {
					zipArchiveReader.close();
				}
			} finally {
				out.close();
			}
		}
	}
}
