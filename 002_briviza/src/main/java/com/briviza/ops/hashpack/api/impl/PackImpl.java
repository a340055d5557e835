/*
 * Builds a package from files under a base directory so their content can be checked against hash
 * codes later. It produces either three outputs (a hash-code list, a zip archive and a runnable
 * unpacker jar) or one self-extracting jar that holds the list and archive as entries beside the
 * unpacker classes. Both public pack methods wrap the hash computation, with or without a key
 * store, in an IHashCodesGenerator. They pass it to a private pack that validates the directories
 * and the name and then dispatches on sfx. The resource lists copied into the jars are computed
 * once at class load, and a cached manifest template is copied for each jar so that only the main
 * class and title differ.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.api.IPack;
import com.briviza.ops.hashpack.archive.dao.IArchiveWriter;
import com.briviza.ops.hashpack.archive.dao.zip.InnerArchiveArchiveReader;
import com.briviza.ops.hashpack.archive.dao.zip.ZipArchiveWriter;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.tool.SfxUnpacker;
import com.briviza.ops.hashpack.tool.Unpacker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

public class PackImpl extends AbstractHashPack implements IPack {
	
	/**
	 * INFO and SEVERE messages are looked up and formatted only when that level is enabled, so
	 * disabled logging costs no resource lookups.
	 */
	private static Logger LOGGER = Logger.getLogger("log.hashpack");
	
	private IHash hash;
	
	/**
	 * Class-loader resource paths copied into the plain unpacker jar, built once in the static
	 * block below.
	 */
	private static final String[] UNPACKER_CLASSES;
	
	/**
	 * Resource paths for the self-extracting jar: the same shared keys plus the SFX unpacker and
	 * the inner-archive reader classes.
	 */
	private static final String[] SFX_UNPACKER_CLASSES;

	private static final String UNPACKER_TITLE = "unpacker";

	static {
		// read classes from property file
		final Class<PackImpl> clazz = PackImpl.class;
		// The resource path is built from the package name, so this package gives
		// com/briviza/ops/hashpack/api/impl/unpacker-files.properties, looked up through the class
		// loader.
		final String fileName = clazz.getPackage().getName().replace('.', '/') + "/unpacker-files.properties";
		final Properties properties = new Properties();
		// A missing resource gives null here; the NullPointerException that follows is wrapped by
		// the catch below like any read failure.
		final InputStream in = clazz.getClassLoader().getResourceAsStream(fileName);
		try {
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (final Exception e) {
			// Any failure to read the list makes class initialization fail, so no PackImpl can be
			// created.
			throw new ExceptionInInitializerError(e);
		}
		
		// create list of files using property file
		final Set classNames = properties.keySet();
		// Each list starts from its own copy of the keys so extras added to one do not appear in
		// the other; the set also drops duplicates.
		final Set unpackerClassNames = new HashSet(classNames);
		unpackerClassNames.add(Unpacker.class.getName().replace('.', '/') + ".class");
		unpackerClassNames.add("com/briviza/ops/hashpack/tool/unpacker-help.properties");
		// Array order follows HashSet iteration and is unspecified, so the order of jar entries
		// written by addFiles is too.
		UNPACKER_CLASSES = (String[]) unpackerClassNames.toArray(new String[0]);
		final Set sfxUnpackerClassNames = new HashSet(classNames);
		sfxUnpackerClassNames.add(SfxUnpacker.class.getName().replace('.', '/') + ".class");
		sfxUnpackerClassNames.add("com/briviza/ops/hashpack/tool/sfxunpacker-help.properties");
		sfxUnpackerClassNames.add(SfxUnpackImpl.class.getName().replace('.', '/') + ".class");
		// Nested and anonymous classes compile to separate Outer$Inner class files, so each one
		// must be listed by its full path to be found at unpack time.
		sfxUnpackerClassNames.add("com/briviza/ops/hashpack/api/impl/SfxUnpackImpl$SfxVerifyUnpackUtility.class");
		sfxUnpackerClassNames.add(InnerArchiveArchiveReader.class.getName().replace('.', '/') + ".class");
		sfxUnpackerClassNames.add("com/briviza/ops/hashpack/archive/dao/zip/InnerArchiveArchiveReader$InnerZipInputStream.class");
		sfxUnpackerClassNames.add("com/briviza/ops/hashpack/api/impl/SfxUnpackImpl$1.class");
		SFX_UNPACKER_CLASSES = (String[]) sfxUnpackerClassNames.toArray(new String[0]);
	}

	/**
	 * Creates the packer with a default HashImpl.
	 */
	public PackImpl() {
		this(new HashImpl());
	}
	
	/**
	 * The base class gets its services from the given hash object, and this object keeps the hash
	 * for computing hash codes.
	 */
	public PackImpl(final HashImpl hash) {
		super(hash.getServices());
		setHash(hash);
	}
	
	IHash getHash() {
		return this.hash;
	}

	private void setHash(final IHash hash) {
		this.hash = hash;
	}

	/**
	 * Unsigned variant: key and certificate exceptions are caught and printed, not rethrown, so
	 * the caller sees only IOException. The private overload takes force before sfx, so the two
	 * flags are swapped in the call below.
	 */
	public void pack(final File baseDirectory, final File[] files, final File outDirectory, final String name, final boolean sfx, final boolean force) throws IOException {
		final IHashCodesGenerator hashCodesGenerator = new IHashCodesGenerator() {
			public IHashCodes generateHashCodes(final File baseDirectory, final File[] files) throws IOException {
				// The hash codes are computed only when the chosen pack path calls the generator,
				// which happens after the output checks.
				return PackImpl.this.getHash().computeHashCodes(baseDirectory, files);
			}
		};
		try {
			pack(baseDirectory, files, outDirectory, name, force, sfx, hashCodesGenerator);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (CertificateException ce) {
			ce.printStackTrace();
		}
	}
	
	/**
	 * Signed variant: hash codes are computed with the key store, and key and certificate failures
	 * reach the caller.
	 */
	public void pack(final File baseDirectory, final File[] files, final File outDirectory, final String name, final boolean sfx, final boolean force, final IKeyStore keyStore)
			throws IOException, InvalidKeyException, CertificateException {
		final IHashCodesGenerator hashCodesGenerator = new IHashCodesGenerator() {
			public IHashCodes generateHashCodes(final File baseDirectory, final File[] files) throws IOException, InvalidKeyException, CertificateException {
				return PackImpl.this.getHash().computeHashCodes(baseDirectory, files, keyStore);
			}
		};
		pack(baseDirectory, files, outDirectory, name, force, sfx, hashCodesGenerator);
	}

	/**
	 * Checks run in a fixed order (null output directory, both directories exist, read and write
	 * access, name) before anything is hashed or written.
	 */
	private void pack(final File baseDirectory, final File[] files, final File outDirectory, final String name, final boolean force, final boolean sfx, final IHashCodesGenerator hashCodesGenerator)
			throws IOException, InvalidKeyException, CertificateException {
		if (outDirectory == null)	throw new NullPointerException();
		ToolSet.checkIsDirectory(baseDirectory);
		ToolSet.checkIsDirectory(outDirectory);
		ToolSet.checkCanRead(baseDirectory);
		ToolSet.checkCanWrite(outDirectory);
		new NameValidator().check(name);
		if (sfx) {
			packSfx(baseDirectory, files, outDirectory, name, force, hashCodesGenerator);
		} else {
			packNoSfx(baseDirectory, files, outDirectory, name, force, hashCodesGenerator);
		}
	}

	private void packNoSfx(final File baseDirectory, File[] files, final File outDirectory, final String name, final boolean force, final IHashCodesGenerator hashCodesGenerator) throws IOException, InvalidKeyException, CertificateException {
		// Output names derive from name: for example "docs" gives docs.lst, docs.dat and
		// docs-unpacker.jar in outDirectory.
		final File lstFile = new File(outDirectory, name + ".lst");
		final File archiveFile = new File(outDirectory, name + ".dat");
		final File unpackerFile = new File(outDirectory, name + "-unpacker.jar");
		// Without force, any existing output aborts the run. With force, outputs are overwritten,
		// and the old list, archive and unpacker are dropped from the inputs so packing outDirectory
		// does not pack its own previous output.
		if (!force) {
			ToolSet.checkFileNotExist(lstFile);
			ToolSet.checkFileNotExist(archiveFile);
			ToolSet.checkFileNotExist(unpackerFile);
		} else {
			files = ToolSet.removeFromArray(files, lstFile);
			files = ToolSet.removeFromArray(files, archiveFile);
			files = ToolSet.removeFromArray(files, unpackerFile);
		}
		// If no inputs remain, for example when only old outputs were passed, the run aborts with
		// a localized message before any file is written.
		if (files.length == 0) {
			final String message = ManualManagerUIActivator.getHashpackString("hashpack-err-031");
			throw new IOException(message);
		}
		// Hash codes are computed before any output stream is opened, so a hashing or key-store
		// failure leaves no new files behind.
		final IHashCodes hashCodes = hashCodesGenerator.generateHashCodes(baseDirectory, files);
		// Each output is closed in a finally, but a failure in a later step leaves the earlier
		// files written on disk.
		OutputStream out = new FileOutputStream(lstFile);
		try {
			getHashCodesWriter().write(out, hashCodes);
		} finally {
			out.close();
		}
		out = new FileOutputStream(archiveFile);
		try {
			createArchive(baseDirectory, files, out);
		} finally {
			out.close();
		}
		// The name is stored under "-name" in the bundled argument file as a default argument
		// value.
		final Properties properties = new Properties();
		properties.setProperty("-name", name);
		// The title becomes, for example, "docs unpacker", and the main class is Unpacker, so the
		// jar runs with java -jar.
		final Manifest manifest = createManifest(name + ' ' + "unpacker", Unpacker.class);
		// JarOutputStream writes the manifest as the first entry when it is constructed.
		final JarOutputStream jos = new JarOutputStream(new FileOutputStream(unpackerFile), manifest);
		try {
			addDefaultArgumentsFile(properties, jos);
			addFiles(UNPACKER_CLASSES, jos);
		} finally {
			jos.close();
		}
		
		if (LOGGER.isLoggable(Level.INFO)) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-036");
			final String messageFileLst = MessageFormat.format(pattern, ToolSet.getFileName(lstFile));
			final String messageFileArchive = MessageFormat.format(pattern, ToolSet.getFileName(archiveFile));	
			final String messageFileUnpacker = MessageFormat.format(pattern, ToolSet.getFileName(unpackerFile));	
			
			LOGGER.log(Level.INFO, messageFileLst);
			LOGGER.log(Level.INFO, messageFileArchive);
			LOGGER.log(Level.INFO, messageFileUnpacker);
		}
	}

	private void packSfx(final File baseDirectory, File[] files, final File outDirectory, final String name, final boolean force, final IHashCodesGenerator hashCodesGenerator) throws IOException, InvalidKeyException, CertificateException {
		// The SFX mode has one output, for example docs-sfx.jar, and only that file is checked or
		// removed from the inputs.
		final File sfxFile = new File(outDirectory, name + "-sfx.jar");
		if (!force) {
			ToolSet.checkFileNotExist(sfxFile);
		} else {
			files = ToolSet.removeFromArray(files, sfxFile);
		}
		if (files.length == 0) {
			final String message = ManualManagerUIActivator.getHashpackString("hashpack-err-031");
			throw new IOException(message);
		}
		final IHashCodes hashCodes = hashCodesGenerator.generateHashCodes(baseDirectory, files);
		final Properties properties = new Properties();
		properties.setProperty("-name", name);
		// Same manifest template as the plain unpacker, but the jar starts SfxUnpacker.
		final Manifest manifest = createManifest(name + ' ' + "unpacker", SfxUnpacker.class);
		final JarOutputStream jos = new JarOutputStream(new FileOutputStream(sfxFile), manifest);
		try {
			// Entries go in as list, archive, argument file, then classes. SfxUnpackImpl later
			// finds the list and the nested archive by these same name-based entry names.
			ZipEntry entry = new ZipEntry(name + ".lst");
			jos.putNextEntry(entry);
			try {
				getHashCodesWriter().write(jos, hashCodes);
			} finally {
				jos.closeEntry();
			}
			entry = new ZipEntry(name + ".dat");
			jos.putNextEntry(entry);
			try {
				// The archive is a zip written as one entry of the jar. createArchive ends its
				// writer with finish, not a close, and jos is still written to afterwards.
				createArchive(baseDirectory, files, jos);
			} finally {
				jos.closeEntry();
			}
			addDefaultArgumentsFile(properties, jos);
			addFiles(SFX_UNPACKER_CLASSES, jos);
		} finally {
			jos.close();
		}
		
		if (LOGGER.isLoggable(Level.INFO)) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-036");
			final String messageFileSfx = MessageFormat.format(pattern, ToolSet.getFileName(sfxFile));
			
			LOGGER.log(Level.INFO, messageFileSfx);
		}
	}

	/**
	 * Both jar kinds carry their default arguments in the same fixed entry, written as a
	 * Properties file.
	 */
	private void addDefaultArgumentsFile(final Properties properties, final JarOutputStream out) throws IOException {
		final ZipEntry entry = new ZipEntry("META-INF/service/unpacker.cfg");
		out.putNextEntry(entry);
		try {
			// Properties.store writes the given text as a comment line followed by a timestamp
			// comment, then the key=value lines.
			properties.store(out, "default argument values");
		} finally {
			out.closeEntry();
		}
	}

	private void createArchive(final File baseDirectory, final File[] files, final OutputStream out) throws IOException {
		final IArchiveWriter archiveWriter = new ZipArchiveWriter(out);
		try {
			if (LOGGER.isLoggable(Level.INFO)) {
				
				final String message = ManualManagerUIActivator.getHashpackString("hashpack-026");
				
				LOGGER.log(Level.INFO, message);
			}
			// Files are written in reverse array order, each under its path relative to
			// baseDirectory.
			for (int i = files.length - 1; i >= 0; i--) {
				final File file = files[i];
				final String filename = ToolSet.getRelativeFileName(baseDirectory, file);
				if (LOGGER.isLoggable(Level.INFO)) {
					
					String pattern = ManualManagerUIActivator.getHashpackString("hashpack-015");
					final String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
					
					LOGGER.log(Level.INFO, message);
				}
				final InputStream in = new FileInputStream(file);
				try {
					archiveWriter.writeEntry(filename, in);
				} finally {
					in.close();
				}
			}
		} finally {
			// finish runs even when an entry fails, and the caller then closes the underlying
			// stream.
			archiveWriter.finish();
		}
	}

	/**
	 * Template manifest, built on the first getManifest call and reused for every jar this
	 * instance writes; createManifest never changes it.
	 */
	private Manifest manifest;

	private Manifest getManifest() {
		if (manifest == null) {
			manifest = new Manifest();
			final Attributes attributes = manifest.getMainAttributes();
			// String.valueOf(1.0) gives "1.0" and String.valueOf(1.1) gives "1.1", the formats the
			// manifest attributes expect.
			attributes.put(Attributes.Name.MANIFEST_VERSION, String.valueOf(1.0));
			attributes.put(new Attributes.Name("Created-By"), MessageFormat.format("{0} ({1})", new Object[] { System.getProperty("java.version"), System.getProperty("java.vendor") }));
			// A sealed jar requires all classes of each of its packages to come from this jar.
			attributes.put(Attributes.Name.SEALED, String.valueOf(true));
			attributes.put(Attributes.Name.SPECIFICATION_TITLE, UNPACKER_TITLE);
			attributes.put(Attributes.Name.SPECIFICATION_VENDOR, "Airbus");
			attributes.put(Attributes.Name.SPECIFICATION_VERSION, String.valueOf(1.1));
			attributes.put(Attributes.Name.IMPLEMENTATION_VENDOR, "Airbus SWD4 (Steria)");
			attributes.put(Attributes.Name.IMPLEMENTATION_VERSION, String.valueOf(getVersion()));
		}
		return manifest;
	}

	private Manifest createManifest(final String title, final Class mainClass) {
		// The Manifest copy constructor copies the attributes, so setting the main class and title
		// does not change the cached template.
		final Manifest manifest = new Manifest(getManifest());
		final Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MAIN_CLASS, mainClass.getName());
		attributes.put(Attributes.Name.IMPLEMENTATION_TITLE, title);
		return manifest;
	}

	/**
	 * Copies each listed class-loader resource into the jar under the same path, so the class
	 * files sit where a class loader expects them.
	 */
	private void addFiles(final String[] fileNames, final JarOutputStream out) throws IOException {
		final ClassLoader classLoader = getClass().getClassLoader();
		for (int i = fileNames.length - 1; i >= 0; i--) {
			final String fileName = fileNames[i];
			final InputStream in = classLoader.getResourceAsStream(fileName);
			// A missing resource aborts with an unchecked exception; the caller's finally still
			// closes the partly written jar.
			if (in == null) {
				final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-023");
				final Object[] arguments = new Object[] { fileName };
				if (LOGGER.isLoggable(Level.SEVERE)) {
					
					final String message = MessageFormat.format(pattern, arguments);
					
					LOGGER.log(Level.SEVERE, message);
				}
				// The message is formatted again because the logged copy exists only when SEVERE
				// is enabled.
				throw new RuntimeException(MessageFormat.format(pattern, arguments));
			}
			try {
				final ZipEntry entry = new ZipEntry(fileName);
				out.putNextEntry(entry);
				try {
					ToolSet.copy(in, out);
				} finally {
					out.closeEntry();
				}
			} finally {
				in.close();
			}
		}
	}

	/**
	 * Lets both public pack methods share one validation and writing path while differing only in
	 * how hash codes are computed.
	 */
	private interface IHashCodesGenerator {
		public IHashCodes generateHashCodes(File baseDirectory, File[] files) throws IOException, InvalidKeyException, CertificateException;
	}
}
