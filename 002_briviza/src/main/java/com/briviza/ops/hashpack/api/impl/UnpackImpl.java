/*
 * Verifies a packed archive against its stored hash codes and, when that succeeds, extracts its
 * entries into an output directory. The public verify and unpack calls check their arguments, then
 * build a VerifyUnpackUtility that locates the hash codes and the "<name>.dat" zip archive in the
 * source directory. Verification runs first and closes its archive reader. Unpacking then opens a
 * second reader, which it uses only when the report is successful. Per-entry results come from the
 * unpack services, and the check-code result comes from the verify services. Both are combined
 * into one report.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IUnpack;
import com.briviza.ops.hashpack.archive.dao.IArchiveReader;
import com.briviza.ops.hashpack.archive.dao.zip.ZipArchiveReader;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.ReportImpl;
import com.briviza.ops.hashpack.service.IUnpackServices;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.hashpack.service.impl.UnpackServicesImpl;
import com.briviza.ops.hashpack.service.impl.VerifyServicesImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UnpackImpl extends AbstractVerifyUnpack implements IUnpack {

	// Logger
	private static Logger LOGGER = Logger.getLogger("log.hashpack");
	
	/**
	 * Lets the verify and unpack steps fetch their inputs through one object, so each step opens
	 * its own archive reader when it needs one.
	 */
	protected interface IVerifyUnpackUtility {

		/**
		 * get hashcodes for the unpack process
		 * 
		 * @return hashcodes
		 * @throws IOException
		 */
		public IHashCodes getHashCodes() throws IOException;

		/**
		 * get IArchiveReader for the unpack process
		 * 
		 * @return archive reader
		 * @throws IOException
		 */
		public IArchiveReader getArchiveReader() throws IOException;

	}

	/**
	 * Binds a source directory and a base name. Hash codes are loaded through the outer instance,
	 * and the archive is the file "<name>.dat" in the same directory.
	 */
	private class VerifyUnpackUtility implements IVerifyUnpackUtility {

		private final File directory;
		private final String name;

		public VerifyUnpackUtility(File directory, String name) {
			this.directory = directory;
			this.name = name;
		}

		public IHashCodes getHashCodes() throws IOException {
			return UnpackImpl.this.loadHashCodes(directory, name);
		}

		public IArchiveReader getArchiveReader() throws IOException {
			// For name "pack" this opens "pack.dat" in the given directory. A new reader is
			// returned on every call, and the caller must close it.
			final File archiveFile = new File(directory, name + ".dat");
			ToolSet.checkCanRead(archiveFile);
			return new ZipArchiveReader(archiveFile);
		}

	}

	private IVerifyServices verifyServices;

	public UnpackImpl() {
		this(new UnpackServicesImpl(), new VerifyServicesImpl());
	}

	public UnpackImpl(IUnpackServices unpackServices,
			IVerifyServices verifyServices) {
		super(unpackServices);
		setVerifyServices(verifyServices);
	}

	private IUnpackServices getUnpackServices() {
		return (IUnpackServices) getServices();
	}

	private IVerifyServices getVerifyServices() {
		return verifyServices;
	}

	/**
	 * Rejects null at construction so that later verify calls can use the services without a null
	 * check.
	 */
	private void setVerifyServices(IVerifyServices verifyServices) {
		if (verifyServices == null) {
			throw new NullPointerException();
		}
		this.verifyServices = verifyServices;
	}

	/**
	 * Both the hash-code load failure and any failure while opening or verifying the archive are
	 * rethrown as FileNotFoundException, keeping the original exception as the cause. The reader
	 * is closed in the inner finally before that wrapping happens.
	 */
	protected IReport verify(IVerifyUnpackUtility verifyUnpackUtility)
			throws FileNotFoundException {

		IHashCodes hashCodes;
		try {
			hashCodes = verifyUnpackUtility.getHashCodes();
		} catch (IOException e) {
			final FileNotFoundException fnfe = new FileNotFoundException(e
					.getMessage());
			fnfe.initCause(e);
			throw fnfe;
		}

		if ( LOGGER.isLoggable(Level.INFO)) {
			final String message = ManualManagerUIActivator.getHashpackString("hashpack-023");
			LOGGER.log(Level.INFO, message);
		}
		
		IReport report;
		IArchiveReader archiveReader;
		try {
			archiveReader = verifyUnpackUtility.getArchiveReader();
			try {
				report = verify(hashCodes, archiveReader);
			} finally {
				archiveReader.close();
			}
		} catch (Exception e) {
			final FileNotFoundException fnfe = new FileNotFoundException(e
					.getMessage());
			fnfe.initCause(e);
			throw fnfe;
		}

		if (report.isSuccessfull()) {
			if ( LOGGER.isLoggable(Level.INFO)) {
				String pattern  = ManualManagerUIActivator.getHashpackString("hashpack-034");
				final String message = MessageFormat.format(pattern,report.isSuccessfull());
				LOGGER.log(Level.INFO, message);
			}
		}
		else {
			if ( LOGGER.isLoggable(Level.SEVERE)) {
				final String message = ManualManagerUIActivator.getHashpackString("hashpack-err-032");
				LOGGER.log(Level.SEVERE, message);
			}
		}	

		return report;
	}

	/**
	 * Checks the directory but not the name; the unpack path additionally validates the name with
	 * NameValidator.
	 */
	public IReport verify(File directory, String name)
			throws FileNotFoundException {

		ToolSet.checkIsDirectory(directory);

		ToolSet.checkCanRead(directory);

		final IVerifyUnpackUtility verifyUnpackUtility = new VerifyUnpackUtility(
				directory, name);

		return verify(verifyUnpackUtility);
	}

	/**
	 * Entry results come from the unpack services, which receive the tool version stored with the
	 * hash codes. The check code is verified separately against the verify services.
	 */
	private IReport verify(IHashCodes hashCodes, IArchiveReader archiveReader)
			throws IOException {

		final Map<String, Result> results = getUnpackServices()
				.verifyHashCodes(hashCodes.getHashCodes(),
						hashCodes.getToolVersion(), archiveReader);

		final Result result = verifyCheckCode(hashCodes, getVerifyServices());

		final ReportImpl report = new ReportImpl();

		report.setDetail(results);

		report.setCheckCodeResult(result);

		return report;
	}

	/**
	 * The archive is read twice. verify opens and closes one reader, and extraction reopens a
	 * fresh reader, so the two never share a stream position. When the report is not successful,
	 * nothing is written and the failed report is returned.
	 */
	protected IReport unpack(IVerifyUnpackUtility verifyUnpackUtility,
			File outDirectory, boolean force) throws IOException {

		final IReport report = verify(verifyUnpackUtility);

		if (report.isSuccessfull()) {
			if ( LOGGER.isLoggable(Level.INFO)) {
				final String message = ManualManagerUIActivator.getHashpackString("hashpack-027");
				LOGGER.log(Level.INFO, message);
			}
			final IArchiveReader archiveReader = verifyUnpackUtility
					.getArchiveReader();
			try {
				// Without force, every target path is passed to ToolSet.checkFileNotExist before
				// any file is written. A clash can therefore stop the run before extraction
				// starts, not halfway through.
				if (force == false) {
					for (Iterator<String> i = archiveReader.getEntryNameList()
							.iterator(); i.hasNext();) {
						final String filename = i.next();
						final File file = resolveEntryFile(outDirectory, filename);
						ToolSet.checkFileNotExist(file);
					}
				}
				for (Iterator<String> i = archiveReader.getEntryNameList()
						.iterator(); i.hasNext();) {
					final String filename = i.next();

					if ( LOGGER.isLoggable(Level.INFO)) {
						String pattern  = ManualManagerUIActivator.getHashpackString("hashpack-028");
						final String message = MessageFormat.format(pattern,filename);
						LOGGER.log(Level.INFO, message);
					}
					final File file = resolveEntryFile(outDirectory, filename);
					// For entry "docs/a.txt", lastIndexOf gives 4, so "docs" is created under
					// outDirectory before the file is opened. An entry with no '/' is written
					// directly into outDirectory.
					int lastPathIndex = filename.lastIndexOf('/');
					if (lastPathIndex >= 0) {
						String lastPathName = filename.substring(0,
								lastPathIndex);
						File lastPath  = new File(outDirectory, lastPathName);
						if (lastPath.exists() == false) {
							lastPath.mkdirs();
						}
                                        }
					// The output stream is opened before the entry stream. Each one is closed in
					// its own finally, so a failing copy still releases both.
					final OutputStream out = new FileOutputStream(file);
					try {
						final InputStream in = archiveReader
								.readEntry(filename);
						try {
							ToolSet.copy(in, out);
						} finally {
							in.close();
						}
					} finally {
						out.close();
					}
				}
			} finally {
				archiveReader.close();
			}
		}

		return report;
	}

	public IReport unpack(File directory, String name, File outDirectory,
			boolean force) throws IOException {

		// Null arguments fail immediately, before any file-system check runs.
		if ((directory == null) || (name == null) || (outDirectory == null)) {
			throw new NullPointerException();
		}

		ToolSet.checkIsDirectory(directory);

		ToolSet.checkIsDirectory(outDirectory);

		ToolSet.checkCanWrite(outDirectory);

		ToolSet.checkCanRead(directory);

		new NameValidator().check(name);

		final IVerifyUnpackUtility verifyUnpackUtility = new VerifyUnpackUtility(
				directory, name);
		return unpack(verifyUnpackUtility, outDirectory, force);
	}

	/**
	 * Both paths are canonicalised, so ".." segments and links are resolved before comparison.
	 * With outDirectory "/out", "a/b.txt" gives "/out/a/b.txt". "../x" gives "/x", which lacks the
	 * prefix "/out/" and throws. The appended separator also stops "/outside" from matching
	 * "/out".
	 */
	private static File resolveEntryFile(File outDirectory, String filename)
			throws IOException {
		final File base = outDirectory.getCanonicalFile();
		final File file = new File(base, filename).getCanonicalFile();
		final String basePath = base.getPath().endsWith(File.separator) ? base
				.getPath() : base.getPath() + File.separator;
		if (!file.getPath().startsWith(basePath)) {
			throw new IOException("Entry is outside of the output directory: "
					+ filename);
		}
		return file;
	}

	/**
	 * Reads the unpacker name from the bundled service configuration.
	 */
	public static String getName() {
		// If the resource cannot be opened or loaded, the failure is logged at SEVERE and the
		// lookup runs on whatever was loaded. The result is null when the "-name" key is absent.
		final Properties properties = new Properties();
		try {
			final InputStream in = UnpackImpl.class.getClassLoader()
					.getResourceAsStream("META-INF/service/unpacker.cfg");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			if ( LOGGER.isLoggable(Level.SEVERE)) {
				String pattern  = ManualManagerUIActivator.getHashpackString("hashpack-err-022");
				final String message = MessageFormat.format(pattern,"META-INF/service/unpacker.cfg");
				LOGGER.log(Level.SEVERE, message);
			}
		}

		return properties.getProperty("-name");
	}

}
