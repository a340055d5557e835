package com.briviza.pdom;

import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.configuration.IStorageConfigurationViewer;
import com.briviza.pdom.ds.ContextManager;
import com.briviza.pdom.ds.IContextRecoverer;
import com.briviza.pdom.ds.Status;
import com.briviza.pdom.ds.StatusException;
import com.briviza.pdom.ds.UnavailableDataException;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.log.ParametrizedLog;
import com.briviza.pdom.repository.ContainerDocument;
import com.briviza.pdom.repository.IContainerLocker;
import com.briviza.pdom.repository.IPDOMProgressController;
import com.briviza.pdom.repository.RepositoryUpdateReport;
import com.briviza.pdom.repository.report.DocumentReport;
import com.briviza.pdom.repository.report.EReportType;
import com.briviza.pdom.repository.report.ErrorCode;
import com.briviza.pdom.sax.PDOMHandler;
import com.briviza.pdom.sax.PDOMSGMLParser;
import com.briviza.pdom.sax.SASSAXParserFactoryImpl;
import com.briviza.pdom.sax.SAXParserFactoryImpl;
import com.briviza.pdom.sax.SasProgressListener;
import com.briviza.pdom.sax.XMLInputSource;
import com.briviza.pdom.util.CancelHandler;
import com.briviza.pdom.util.ILockCacheValue;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.ProcessActionListener;
import com.briviza.pdom.util.ProgressHandler;
import com.briviza.query.XMLQueryHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xml.resolver.CatalogManager;
import org.apache.xml.resolver.tools.CatalogResolver;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The Persistent DOM (PDOM) engine. It is a java library allowing to manipulate DOM documents stored into a file.
 * 
 */
public class PDOM implements ILockCacheValue<Integer> {
    /**
     * True unless the system property is explicitly false. Only a false value turns warnIsNotOpen
     * into a logged error instead of an exception.
     */
    private static final boolean THROW_EXCEPTION_ON_NON_OPENED_STORAGE_ACCESS = !PrefixedProperties.isSystemPropertyFalse("throw-exception-on-non-opened-storage");
	/** The PDOM engine package name */
	public static final String PDOM_PACKAGE_NAME = PDOM.class.getPackage().getName();
	/** The system properties prefix */
	public static final String PROPERTIES_PREFIX = "pdom.";
	/** The name of the property used to set the tmp directory name */
	public static final String TEMP_DIR_PROPERTY_NAME = "temp.dir";
	/** The name of the property used to set the path to the default configuration file */
	public static final String DEFAULT_CONFIGURATION_FILE_PROPERTY_NAME = "default-configuration-file";
	/** The name of the property used to set the default file suffix */
	public static final String DEFAULT_FILE_SUFFIX_PROPERTY_NAME = "default-file-suffix";
	/** The default suffix */
	public static final String DEFAULT_FILE_SUFFIX = ".pdom";
	/** Invalid version means no version */
	public static final int INVALID_VERSION = -1;
	/** Name of the property that sets the deletion warnings to info level */
	public static final String SET_DELETION_WARNINGS_TO_INFO_LEVEL = "set-deletion-warnings-to-info-level";
	/** Name of the key containing property which enables {@link Status}. */
	public static final String USE_STATUS_PROPERTY_NAME = "use-status";
	/**
	 * <p>
	 * Release version of PDOM.
	 * </p>
	 */
	private static String RELEASE_VERSION;

	static {
		// The specification version comes from the jar manifest and is null when the classes are
		// not loaded from such a jar.
		if (PDOM.class.getPackage().getSpecificationVersion() == null) {
			Logger.getAnonymousLogger().warning("No version for package " + PDOM.class.getPackage() + " could be found in the MANIFEST.MF file. The version number \"" + PDOM.UNKNOWN_RELEASE_VERSION + "\" will be used. ");
			RELEASE_VERSION = PDOM.UNKNOWN_RELEASE_VERSION;
		}
		else {
			RELEASE_VERSION = PDOM.class.getPackage().getSpecificationVersion();
		}
	}
	/**
	 * Being a static final String set from a literal, this is a compile-time constant, so the
	 * static block above can read it even though it is declared later.
	 */
	private static final String UNKNOWN_RELEASE_VERSION = "-1";
	/** Used in passing code for debug purposes */
	public static final boolean DEBUG = false;
	/** The last Status when failing to open storage. */
	protected Status mLastFailedOpenStatus = null;
	/** The context manager (could be in read only or read/write mode) of the last opened PDOM */
	private ContextManager mLastUsedContext;
	/** The context recoverer (if used). */
	private final IContextRecoverer mContextRecoverer;
	/** The container locker (if used). */
	private final IContainerLocker mContainerLocker;
	/** The container code (if used). */
	private final Integer mContainerCode;
	/** The container name (if used). */
	private final String mContainerName;
	/** Document code used when creating a document */
	private static final int DEFAULT_DOCUMENT_CODE = 0;
	/** Document name used when creating a document */
	private static final String DEFAULT_DOCUMENT_NAME = "document-name";
	/** Container name used when creating a document */
	private static final String CONTAINER_NAME_PLACEHOLDER_UNUSED = null;
	/** Container name used when creating a document */
	private static final String DEFAULT_CONTAINER_NAME = "container-name";
	/**
	 * <p>
	 * Feature string to enable xerces continue_after_fatal_error parse mechanism.
	 * </p>
	 */
	private static final String CONTINUE_AFTER_FATAL_ERROR = "http://apache.org/xml/features/continue-after-fatal-error";

	/**
	 * Constructor.
	 */
	public PDOM() {
		this(null, null, null, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param contextRecoverer
	 *            the context recoverer (may be <code>null</code>).
	 * @param containerLocker
	 *            the container locker (may be <code>null</code>).
	 * @param containerCode
	 *            the container code (may be <code>null</code>).
	 * @param containerName
	 *            the container name (may be <code>null</code>).
	 */
	public PDOM(final IContextRecoverer contextRecoverer, final IContainerLocker containerLocker, final Integer containerCode, final String containerName) {
		mContextRecoverer = contextRecoverer;
		mContainerLocker = containerLocker;
		mContainerCode = containerCode;
		mContainerName = containerName;
	}

	/**
	 * Builds a temporary file. The file is stored in the temporary folder given by the temp directory property, or in
	 * the default temporary folder. The file name ends with the default file suffix.
	 * 
	 * @param aHint
	 *            The file name will begin with this prefix. The characters '/' and '\' are replaced by the separator
	 *            of the current platform and only the last path element is kept. If it contains an extension, the
	 *            extension is dropped. The prefix is padded to at least 3 characters. A null hint means that the
	 *            file name's prefix will contain the current file system time in milliseconds.
	 * @return the <code>File</code> pointing to the temporary file.
	 * @throws PDOMException
	 *             if the file could not be created.
	 */
	public static File createTempFile(final String aHint) throws PDOMException {
		String lHint = null;
		final String lDirectoryName = PrefixedProperties.getSystemProperty(TEMP_DIR_PROPERTY_NAME);
		if (aHint == null) {
			// A millisecond timestamp always has at least 3 digits, so it needs no padding.
			lHint = String.valueOf(System.currentTimeMillis());
		}
		else {
			lHint = aHint.replace('/', File.separatorChar);
			lHint = lHint.replace('\\', File.separatorChar);

			// Only the last path element is kept. For example, "x\\y/doc" gives "doc" on any
			// platform.
			if (lHint.indexOf(File.separator) != -1) {
				lHint = lHint.substring(lHint.lastIndexOf(File.separator) + 1);
			}

			// The last dot is kept and the extension after it is dropped. The prefix is then
			// padded, because File.createTempFile rejects prefixes shorter than 3 characters. For
			// example, "dir/report.xml" gives "report.", and "a.x" gives "a._".
			if (lHint.indexOf(".") != -1) {
				lHint = lHint.substring(0, lHint.lastIndexOf(".") + 1);
			}
			while (lHint.length() < 3) {
				lHint = lHint + "_";
			}
		}
		File lFile;
		try {
			if (lDirectoryName == null) {
				lFile = File.createTempFile(lHint, getDefaultTempFileSuffix());
			}
			else {
				lFile = File.createTempFile(lHint, getDefaultTempFileSuffix(), new File(lDirectoryName));
			}
		}
		catch (final IOException anException) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Could not build a temporary file using hint=" + lHint + ", suffix=" + getDefaultTempFileSuffix() + ", temp-directory-name=" + lDirectoryName);
		}
		return lFile;
	}

	/**
	 * Gets the PDOM engine release version.
	 * 
	 * @return the release version.
	 */
	public static String getReleaseVersion() {
		return RELEASE_VERSION;
	}

	/**
	 * Gives back the default file suffix
	 * 
	 * @return the file suffix
	 */
	private static final String getDefaultTempFileSuffix() {
		final String sysSuffix = PrefixedProperties.getSystemProperty(DEFAULT_FILE_SUFFIX_PROPERTY_NAME);
		if (sysSuffix != null) {
			return sysSuffix;
		}
		return DEFAULT_FILE_SUFFIX;
	}

	/**
	 * Gets a {@link SAXParser} depending of the input source.
	 * 
	 * @param anInputSource
	 *            the input source
	 * @return the {@link SAXParser}
	 * @throws PDOMException
	 *             if creation of parser fails
	 */
	private static final SAXParser getSaxParser(final InputSource anInputSource) throws PDOMException {
		final SAXParserFactory lFactory = getSAXParserFactory(anInputSource);
		SAXParser lParser = null;
		try {
			lParser = lFactory.newSAXParser();
		}
		catch (final ParserConfigurationException aParserConfigurationException) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Could not build an XML parser", aParserConfigurationException);
		}
		catch (final SAXException aSAXException) {
			throw new PDOMException(ExceptionSource.CAUSE.JAXP, aSAXException.getMessage(), aSAXException);
		}
		return lParser;
	}

	/**
	 * Gets the {@link SAXParserFactory} corresponding to the InputSource type
	 * 
	 * @param anInputSource
	 *            : input source
	 * @return the {@link SAXParserFactory} corresponding to the input source type
	 */
	private static SAXParserFactory getSAXParserFactory(final InputSource anInputSource) {
		SAXParserFactory lFactory = null;
		// An exact class-name match, not instanceof, so only SGMLInputSource itself gets the SAS
		// factory. Subclasses get the XML one.
		if ("com.briviza.pdom.sax.SGMLInputSource".equals(anInputSource.getClass().getName())) {
			lFactory = SASSAXParserFactoryImpl.newInstance();
		}
		else {
			lFactory = SAXParserFactoryImpl.getInstance();
		}
		return lFactory;
	}

	/**
	 * Closes the PDOM.
	 * 
	 * @throws PDOMException
	 *             if the file could not be closed.
	 */
	public final void close() throws PDOMException {
		if (isOpen()) {
			try {
				// The context is closed before the log line. An IOException from getCanonicalPath
				// while logging is reported in the same way as a close failure.
				mLastUsedContext.close();
				if (getPdomLogger().isInfoEnabled()) {
					final Object[] lArgs = { mLastUsedContext.getFile(), mLastUsedContext.getFile().getCanonicalPath() };
					getPdomLogger().debug("Closing_pdom", lArgs);
				}
			}
			catch (final IOException anIOException) {
				throw new PDOMException(mLastUsedContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Failed closing the PDOM file");
			}
		}
		else {
			throw new PDOMException(mLastUsedContext == null ? null : mLastUsedContext.getUri(), ExceptionSource.CAUSE.USAGE, "The PDOM is already closed");
		}
	}

	/**
	 * Copies the PDOM file. The PDOM is closed first if it is open.
	 * 
	 * @param aFile
	 *            the new file name
	 * @return <code>true</code> if the PDOM file has been successfully copied
	 * @throws PDOMException
	 *             if no previously opened PDOM file was specified.
	 * @throws FileNotFoundException
	 *             if the PDOM file has not already been created.
	 */
	public final boolean copy(final File aFile) throws PDOMException, FileNotFoundException {
		// The file must be closed before it is copied. A FileNotFoundException is passed through,
		// while any other IOException yields false.
		if (isOpen()) {
			close();
		}
		if (mLastUsedContext != null) {
			if (getPdomLogger().isInfoEnabled()) {
				final Object[] lArgs = { mLastUsedContext.getFile(), mLastUsedContext.getFile().getAbsolutePath(), aFile, aFile.getAbsolutePath() };
				getPdomLogger().info("Copying_the_pdom_file", lArgs);
			}
			try {
				return mLastUsedContext.copy(aFile);
			}
			catch (final FileNotFoundException aFileNotFoundException) {
				throw aFileNotFoundException;
			}
			catch (final IOException anIOException) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Creates a PDOM from an XML InputSource.
	 * 
	 * @param theInputSource
	 *            the {@link InputSource} containing the XML data. An
	 *            <code>IOException</code> or an <code>SAXException</code> is thrown if it cannot be parsed properly.
	 * @param aFileWhereToStore
	 *            the storage file (if <code>null</code> a file is generated in the temporary directory).
	 * @throws PDOMException
	 *             if the parsing failed or the storage file could not be found or created (or URI is invalid).
	 */
	public final void create(final InputSource theInputSource, final File aFileWhereToStore) throws PDOMException {
		create(theInputSource, aFileWhereToStore, ConfigurationFactory.createGenerationConfiguration());
	}

	/**
	 * Creates a PDOM from an XML InputSource.
	 * 
	 * @param theInputSource
	 *            the {@link InputSource} containing the XML data. An
	 *            <code>IOException</code> or an <code>SAXException</code> is thrown if it cannot be parsed properly.
	 * @param aFileWhereToStore
	 *            the storage file (if <code>null</code> a file is generated in the temporary directory).
	 * @param aGenerationConfiguration
	 *            the generation configuration (could be <code>null</code>).
	 * @throws PDOMException
	 *             if the parsing failed or the storage file could not be found or created (or URI is invalid).
	 */
	public final void create(final InputSource theInputSource, final File aFileWhereToStore, final GenerationConfiguration aGenerationConfiguration) throws PDOMException {
		try {
			this.create(theInputSource, aFileWhereToStore, aGenerationConfiguration, DEFAULT_DOCUMENT_CODE, DEFAULT_DOCUMENT_NAME, DEFAULT_CONTAINER_NAME);
		}
		catch (final CanceledActionException aCanceledActionException) {
			// Without a progress controller nothing can cancel, so a cancel here is reported as a
			// usage error.
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cancel is impossible in this use case");
		}
	}

	/**
	 * Creates multi-document PDOM from list of InputSource.
	 * 
	 * @param theContainerDocuments
	 *            the list of container Documents (See {@link com.briviza.pdom.repository.ContainerDocument}
	 * @param aFileWhereToStore
	 *            the storage file (if <code>null</code> a file is generated in the temporary directory).
	 * @param aGenerationConfiguration
	 *            the generation configuration (could be <code>null</code>).
	 * @param aProgressHandler
	 *            the progress handler
	 * @param aReportHandler
	 *            the Report to record behaviour of creation (Parsing, SAS Invocation)
	 * @throws PDOMException
	 *             if the parsing failed or the storage file could not be found or created (or URI is invalid).
	 * @throws CanceledActionException
	 *             if the action was canceled.
	 */
	public final void create(final List<ContainerDocument> theContainerDocuments, final File aFileWhereToStore, final GenerationConfiguration aGenerationConfiguration, final ProcessActionListener aProgressHandler, final RepositoryUpdateReport aReportHandler) throws PDOMException, CanceledActionException {
		boolean lException = false;
		try {
			GenerationConfiguration lConfiguration;
			try {
				// Either way the configuration is taken through getClone.
				if (aGenerationConfiguration == null) {
					lConfiguration = ConfigurationFactory.createGenerationConfiguration().getClone();
				}
				else {
					lConfiguration = aGenerationConfiguration.getClone();
				}
				File lStorageFile;
				if (aFileWhereToStore != null) {
					lStorageFile = aFileWhereToStore;
				}
				else {
					// When no storage file is given, the list must not be empty, because the first
					// entry's class name seeds the temporary file name.
					lStorageFile = PDOM.createTempFile(theContainerDocuments.get(0).getClass().getSimpleName());
				}
				openFile(lStorageFile, lConfiguration.getStorageConfiguration(), lConfiguration.getRuntimeConfiguration());
			}
			catch (final PDOMException anException) {
				// With a report handler, a failure to open the storage produces one
				// INTERNAL_PROBLEM entry per document, and the method returns without throwing.
				// Without one, the exception propagates.
				if (aReportHandler != null) {
					for (final ContainerDocument lContainerDocument : theContainerDocuments) {
						aReportHandler.addEntry(new DocumentReport(EReportType.ERROR, lContainerDocument.getDocName(), lContainerDocument.getContainerName(), anException, ErrorCode.INTERNAL_PROBLEM));
					}
				}
				else {
					throw anException;
				}
				return;
			}
			SAXParser lParser = null;
			InputSource lInputSource = null;
			Document lInputDocument = null;
			// Every document container is working on its own scope, so a new
			// pdom handler is built for every document
			PDOMHandler lPHandler = null;
			// An empty document list still needs an empty storage status
			if (theContainerDocuments.isEmpty() && (!(mLastUsedContext.getStorage().getStatus().isBitSet(Status.IS_SIGNIFICATIVE_MASK)))) {
				try {
					mLastUsedContext.getStorage().setEmptyStatus();
				}
				catch (final IOException anIOException) {
					throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not create pdom file " + mLastUsedContext.getFile() + ".");
				}
			}
			for (final ContainerDocument doc : theContainerDocuments) {
				if (getPdomLogger().isDebugEnabled()) {
					getPdomLogger().debug("Document [" + doc.getDocName() + "] is currently being added...");
				}
				ProgressHandler lProgressHandler = null;
				CancelHandler lCancelHandler = null;
				if (!((aReportHandler != null) && (aReportHandler.isCorrupted()))) { // If
					// already
					// corrupted,
					// skip
					// the
					// documents
					lInputSource = doc.getInputSource();
					if (lInputSource == null) {
						lInputDocument = doc.getInputDocument();
						// Neither an InputSource nor a Document is available
						if (lInputDocument == null) {
							throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not create pdom file " + mLastUsedContext.getFile() + ". Underlying InputSource or Document is null");
						}
					}
					FileInputStream lOpenedStream = null;
					try {
						if (lInputSource != null) {
							lParser = getSaxParser(lInputSource);
							// Classes are matched by exact name, so a subclass of SGMLInputSource
							// takes the XML path. The cast relies on the SAS factory returning a
							// PDOMSGMLParser.
							if ("com.briviza.pdom.sax.SGMLInputSource".equals(lInputSource.getClass().getName())) {
								((PDOMSGMLParser) lParser).setLogger(getPdomLogger());
								if (aProgressHandler != null) {
									((PDOMSGMLParser) lParser).setProgressListener(new SasProgressListener(aProgressHandler));
								}

							}
							else {
								final String lSystemIdString = lInputSource.getSystemId();
								if (lSystemIdString != null) {
									// The system id is first read as a URI. File(URI) throws
									// IllegalArgumentException for a URI that is not an absolute
									// file URI, and the string is then read as a plain path. If
									// neither opens, any byte stream already set on the source is
									// kept.
									try {
										try {
											final URI lURI = new URI(lSystemIdString);
											lOpenedStream = new FileInputStream(new File(lURI));
											lInputSource.setByteStream(lOpenedStream);
										}
										catch (URISyntaxException | IllegalArgumentException e) {
											lOpenedStream = new FileInputStream(new File(lSystemIdString));
											lInputSource.setByteStream(lOpenedStream);
										}
									}
									catch (FileNotFoundException e) {
										// Too bad, hopefully a byte stream was
										// already set though
									}
								}
								if (aProgressHandler != null) {
									try {
										// The progress handler is built after the byte stream is
										// set, and it reads from the same input source.
										lProgressHandler = new ProgressHandler(aProgressHandler, lInputSource);
									}
									catch (final IOException anIOException) {
										throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not create pdom file " + mLastUsedContext.getFile() + " from input source " + lInputSource.getSystemId(), anIOException);
									}
								}
							}
						}
						try {
							// Cancelling is possible only when the listener is also an
							// IPDOMProgressController.
							if ((aProgressHandler != null) && (aProgressHandler instanceof IPDOMProgressController)) {
								lCancelHandler = new CancelHandler(aProgressHandler);
							}
							// A new handler is built for each document, so each document is stored
							// under its own code and container name.
							lPHandler = new PDOMHandler(mLastUsedContext, doc.getDocCode(), doc.getContainerName(), lProgressHandler, lCancelHandler);
							if (lInputSource != null) {
								lParser.setProperty("http://xml.org/sax/properties/lexical-handler", lPHandler);
								// The declaration handler is registered only for indexed storage
								// or SGML input. The lexical handler is always registered.
								if (lConfiguration.isIndexed() || ("com.briviza.pdom.sax.SGMLInputSource".equals(lInputSource.getClass().getName()))) {
									lParser.setProperty("http://xml.org/sax/properties/declaration-handler", lPHandler);
								}
								// Only XMLInputSource goes through the XMLReader with catalogs and
								// continue-after-fatal-error. Other sources use the plain parse
								// call.
								if ("com.briviza.pdom.sax.XMLInputSource".equals(lInputSource.getClass().getName())) {
									lParser.getXMLReader().setContentHandler(lPHandler);
									lParser.getXMLReader().setErrorHandler(lPHandler);
									lParser.getXMLReader().setDTDHandler(lPHandler);
									// Builds the entity resolver from the
									// catalogs of the input source
									final List<String> lCatalogs = ((XMLInputSource) lInputSource).getCatalogs();
									final StringBuffer catalogs = new StringBuffer();

									// Builds a ';'-separated list of file URIs and skips null
									// entries. For example, ["a.cat", "b.cat"] gives
									// "file:/.../a.cat;file:/.../b.cat".
									for (int i = 0; i < lCatalogs.size(); i++) {
										String lCatalog = lCatalogs.get(i);
										if (null != lCatalog) {
											final File lFile = new File(lCatalog);
											lCatalog = lFile.toURI().toString();
											catalogs.append(lCatalog);
											if (i < (lCatalogs.size() - 1)) {
												catalogs.append(";");
											}
										}
									}
									// In case the catalogs List is empty, we
									// won't use any catalog resolver
									if (!catalogs.toString().isEmpty()) {
										if (getPdomLogger().isDebugEnabled()) {
											getPdomLogger().debug("Using the following catalog files: " + catalogs.toString() + ".");
										}
										// Explicitly set the property values
										// on the shared static manager.
										final CatalogManager lCatalogManager = CatalogManager.getStaticManager();
										// With the static catalog turned off, each CatalogResolver
										// gets a fresh catalog read from the files set here,
										// rather than a cached catalog that holds an earlier
										// document's files.
										lCatalogManager.setUseStaticCatalog(false);
										lCatalogManager.setIgnoreMissingProperties(true);
										lCatalogManager.setCatalogFiles(catalogs.toString());

										lParser.getXMLReader().setEntityResolver(new CatalogResolver(lCatalogManager));
									}
									// Xerces keeps parsing after a fatal error. The PDOMHandler,
									// registered as error handler, then decides how each error is
									// reported.
									lParser.getXMLReader().setFeature(CONTINUE_AFTER_FATAL_ERROR, true);
									lParser.getXMLReader().parse(lInputSource);
								}
								else {
									lParser.parse(lInputSource, lPHandler);
								}
							}
							else {
								// Parse the DOM tree: EXPLODE the document
								// structures
								new DOMParser().parse(lInputDocument, lPHandler, aProgressHandler);
							}

							if (aReportHandler != null) {
								aReportHandler.addEntry(new DocumentReport(EReportType.SUCCESS, doc.getDocName(), doc.getContainerName()));
							}
						}
						catch (final IOException anIOException) {
							throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not create pdom file " + mLastUsedContext.getFile() + " from input source " + (lInputSource == null ? null : lInputSource.getSystemId()), anIOException);
						}
						catch (final SAXException aSAXException) {
							// A cancel reaches this point wrapped in a SAXException. It is
							// unwrapped and rethrown as it is, so the caller sees the cancel
							// itself and not a creation failure.
							if (aSAXException.getException() instanceof CanceledActionException) {
								throw (CanceledActionException) aSAXException.getException();
							}
							// The wrapped PDOMException keeps its cause category. That category
							// decides below whether the report marks the storage as corrupted.
							if (aSAXException.getException() instanceof PDOMException) {
								throw new PDOMException((((PDOMException) aSAXException.getException()).getPdomCause()), "Could not create pdom file " + mLastUsedContext.getFile() + " from input source " + (lInputSource == null ? null : lInputSource.getSystemId()), aSAXException);
							}
							else {
								throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not create pdom file " + mLastUsedContext.getFile() + " from input source " + (lInputSource == null ? null : lInputSource.getSystemId()), aSAXException);
							}
						}
					}
					catch (final PDOMException anException) {
						if (aReportHandler != null) {
							// Only a PERSISTENCY failure marks the report as corrupted. Every
							// later document is then skipped, while other failures just record an
							// entry and go on to the next document.
							if (anException.getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
								aReportHandler.addEntry(new DocumentReport(EReportType.ERROR, doc.getDocName(), doc.getContainerName(), anException, ErrorCode.PERSISTENCY_CORRUPTED));
								aReportHandler.setCorrupted(true);
							}
							else {
								aReportHandler.addEntry(new DocumentReport(EReportType.ERROR, doc.getDocName(), doc.getContainerName(), anException, ErrorCode.INTERNAL_PROBLEM));
							}
						}
						else {
							throw anException;
						}
					}
					finally {
						if (lOpenedStream != null) {
							try {
								lOpenedStream.close();
							}
							catch (final IOException anIOException) {
								// Nothing more can be done with the stream
							}
						}
					}
				}
				else {
					aReportHandler.addEntry(new DocumentReport(EReportType.ERROR, doc.getDocName(), doc.getContainerName(), RepositoryUpdateReport.getAlreadyCorruptedException(), ErrorCode.PERSISTENCY_ALREADY_CORRUPTED));
				}
				if (getPdomLogger().isDebugEnabled()) {
					getPdomLogger().debug("Document [" + doc.getDocName() + "] has been added.");
				}
			}
			// With a report handler, a corrupted storage is left open here. Without one, every
			// path that gets this far closes it.
			if (aReportHandler != null) {
				if (!aReportHandler.isCorrupted()) {
					close();
				}
			}
			else {
				close();
			}
		}
		catch (final PDOMException aPDOMException) {
			lException = true;
			throw aPDOMException;
		}
		finally {
			// Only a PDOMException sets lException. A CanceledActionException leaves the context
			// as it is and does not close it quietly.
			if ((lException) && (null != mLastUsedContext)) {
				mLastUsedContext.closeQuietly();
			}
		}
	}

	/**
	 * Deletes the PDOM file.
	 * 
	 * @return <code>true</code> if the PDOM file has been successfully deleted
	 * @throws PDOMException
	 *             if no previously opened PDOM file was specified.
	 */
	public final boolean delete() throws PDOMException {
		// The file is closed before it is deleted. A missing file becomes a USAGE exception, and
		// other IO failures yield false.
		if (isOpen()) {
			close();
		}
		if (mLastUsedContext != null) {
			if (getPdomLogger().isInfoEnabled()) {
				final Object[] lArgs = { mLastUsedContext.getFile(), mLastUsedContext.getFile().getAbsolutePath() };
				getPdomLogger().info("Deleting_the_pdom_file", lArgs);
			}
			try {
				return mLastUsedContext.delete();
			}
			catch (final FileNotFoundException aFileNotFoundException) {
				throw new PDOMException(ExceptionSource.CAUSE.USAGE, aFileNotFoundException.getMessage(), aFileNotFoundException);
			}
			catch (final IOException anIOException) {
				return false;
			}
		}
		// With no previous context, exists() is false, so this returns true.
		return (!exists());
	}

	/**
	 * Looks for the PDOM file.
	 * 
	 * @return <code>true</code> if the file exists
	 */
	public final boolean exists() {
		return ((mLastUsedContext != null) && mLastUsedContext.exists(mLastUsedContext.getFile()));
	}

	/**
	 * Forces the update of the file.
	 * <p>
	 * If PDOM is read-only, nothing is done.
	 * </p>
	 * 
	 * @throws PDOMException
	 *             if the PDOM could not be flushed.
	 */
	public final void flush() throws PDOMException {
		if ((!(isOpen()))) {
			warnIsNotOpen();
		}
		// A read-only context has nothing to write, so the flush is skipped.
		if (mLastUsedContext.isReadWrite()) {
			try {
				mLastUsedContext.flush();
			}
			catch (final IOException anExc) {
				throw new PDOMException(mLastUsedContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Error flushing pdom " + toString(), anExc);
			}
		}
	}

	/**
	 * Gets the context manager.
	 * 
	 * @return the context.
	 */
	public final ContextManager getContext() {
		return mLastUsedContext;
	}

	/**
	 * Gets the PDOM file.
	 * 
	 * @return the pdom file.
	 * @throws PDOMException
	 *             if no previously opened PDOM file was specified.
	 */
	public final File getFile() throws PDOMException {
		if (mLastUsedContext != null) {
			return mLastUsedContext.getFile();
		}
		throw new PDOMException(ExceptionSource.CAUSE.USAGE, "No previously opened PDOM.");
	}

	/**
	 * Gets the PDOM file release version.
	 * 
	 * @return the PDOM file release version.
	 * @throws PDOMException
	 *             if the PDOM is not open
	 */
	public final String getFileReleaseVersion() throws PDOMException {
		if (!isOpen()) {
			warnIsNotOpen();
			return null;
		}
		return (mLastUsedContext.getStorage().getFileReleaseVersion());
	}

	@Override
	public Integer getKey() {
		// The lock cache key is the container code. Only instances built with a non-null code can
		// be used as cache values.
		if (mContainerCode == null) {
			throw new AssertionError("mContainerCode is null !!!");
		}
		return mContainerCode;
	}

	/**
	 * Only useful for virgin open.
	 * 
	 * @return current status or last failed open status
	 * @throws PDOMException
	 *             if on of PDOM rules has been infringed
	 */
	public final Status getLastStatus() throws PDOMException {
		// The failed open status is returned only when no context was ever created. Otherwise the
		// status comes from the current context's storage.
		if (mLastUsedContext == null) {
			return (mLastFailedOpenStatus);
		}
		return (mLastUsedContext.getStorage().getStatus());
	}

	/**
	 * Gets the root <code>Document</code> of the opened PDOM.
	 * 
	 * @return the root <code>Document</code> or <code>null</code> if the PDOM is not open.
	 * @throws PDOMException
	 *             if one of the PDOM rules has been infringed.
	 */
	public final Document getOpenedDocument() throws PDOMException {
		if (isOpen()) {
			return (Document) mLastUsedContext.getDataServer().getNode(mLastUsedContext.getDataServer().getPNodeImpl(0, 0, Node.DOCUMENT_NODE));
		}
		warnIsNotOpen();
		return null;
	}

	/**
	 * Gets the runtime configuration (may be displayed).
	 * 
	 * @return the configuration (<code>null</code> if no PDOM was previously opened).
	 */
	public final IRuntimeConfigurationViewer getRuntimeConfiguration() {
		if (mLastUsedContext != null) {
			return mLastUsedContext.getRuntimeConfiguration();
		}
		return null;
	}

	/**
	 * Gets the storage configuration (may be displayed).
	 * 
	 * @return the configuration (<code>null</code> if no PDOM was previously opened).
	 */
	public final IStorageConfigurationViewer getStorageConfiguration() {
		if (mLastUsedContext != null) {
			return mLastUsedContext.getStorageConfiguration();
		}
		return null;
	}

	/**
	 * Gets the current timestamp of the modification count.
	 * 
	 * @return the current value of the transaction counter
	 * @throws PDOMException
	 *             if one the PDOM rules have been infringed
	 */
	public long getTimestamp() throws PDOMException {
		if (!isOpen()) {
			warnIsNotOpen();
		}
		return (mLastUsedContext.getTimestamp());
	}

	/**
	 * Gets the <code>XMLQueryHelper</code> allowing to execute Xpath queries.
	 * 
	 * @return the query helper for the specified PDOM file.
	 * @throws PDOMException
	 *             if the query helper could not be created.
	 */
	public final XMLQueryHelper getXMLQueryHelper() throws PDOMException {
		if (!isOpen()) {
			warnIsNotOpen();
			return null;
		}
		return mLastUsedContext.getXmlQueryHelper();
	}

	/**
	 * Looks for the PDOM status.
	 * 
	 * @return <code>true</code> if the PDOM is open.
	 */
	public final boolean isOpen() {
		return ((mLastUsedContext != null) && mLastUsedContext.isOpen());
	}

	/**
	 * Opens the last used PDOM file.
	 * 
	 * @return the root <code>Document</code> of the PDOM.
	 * @throws PDOMException
	 *             if the last used PDOM file has been deleted.
	 */
	public Document open() throws PDOMException {
		// With no previous context, getStorageConfiguration is null, and the call ends in the "No
		// PDOM was previously opened" exception.
		return (open(getStorageConfiguration()));
	}

	/**
	 * Opens the desired PDOM file using the specific configuration (could be different from the current configuration).
	 * 
	 * @param theFile
	 *            the file to open.
	 * @param theRuntimeConfiguration
	 *            the runtime configuration.
	 * @param theStorageConfiguration
	 *            the storage configuration.
	 * @return The root <code>Document</code> of the PDOM.
	 * @throws PDOMException
	 *             if the file has been deleted, has not a suitable form, has not a valid status, ...
	 */
	public final Document open(final File theFile, final IRuntimeConfigurationViewer theRuntimeConfiguration, final IStorageConfigurationViewer theStorageConfiguration) throws PDOMException {
		if ((theFile != null) && (theFile.exists())) {
			IStorageConfigurationViewer lStorageConfigurationViewer = null;
			// A GenerationConfiguration is unwrapped to its storage part. The storage
			// configuration is used through the clone returned by getClone.
			if (theStorageConfiguration instanceof GenerationConfiguration) {
				lStorageConfigurationViewer = GenerationConfiguration.class.cast(theStorageConfiguration).getStorageConfiguration();
			}
			else {
				lStorageConfigurationViewer = theStorageConfiguration;
			}
			final IStorageConfigurationViewer lStorageConfiguration = (IStorageConfigurationViewer) lStorageConfigurationViewer.getClone();
			IRuntimeConfigurationViewer lRuntimeConfigurationViewer = null;

			// With no runtime configuration, a default one is created. It is then completed from
			// the storage configuration below.
			if (theRuntimeConfiguration == null) {
				lRuntimeConfigurationViewer = ConfigurationFactory.createRuntimeConfiguration(null);
			}
			else if (theRuntimeConfiguration instanceof GenerationConfiguration) {
				lRuntimeConfigurationViewer = GenerationConfiguration.class.cast(theRuntimeConfiguration).getRuntimeConfiguration();
			}
			else {
				lRuntimeConfigurationViewer = theRuntimeConfiguration;
			}

			final IRuntimeConfigurationViewer lRuntimeConfiguration = ConfigurationFactory.completeRuntimeConfiguration(lStorageConfiguration, lRuntimeConfigurationViewer);

			// A different file from the last one is always reopened, and openFile closes the
			// current one first. The same file is reopened only when it is closed, so an open file
			// keeps its old configurations and the ones passed in are ignored.
			if ((mLastUsedContext != null) && (!(theFile.equals(mLastUsedContext.getFile())))) {
				openFile(theFile, lStorageConfiguration, lRuntimeConfiguration);
			}
			else if (!isOpen()) {
				openFile(theFile, lStorageConfiguration, lRuntimeConfiguration);
			}

			return (getOpenedDocument());
		}
		final Object[] lArgs = { theFile, theFile == null ? null : theFile.getAbsolutePath() };
		final String lMessage = getPdomLocaleFormatter().format("The_pdom_file_does_not_exist", lArgs);
		throw new PDOMException(ExceptionSource.CAUSE.USAGE, lMessage, new FileNotFoundException(lMessage));
	}

	/**
	 * Opens the desired PDOM file using the current runtime configuration.
	 * 
	 * @param theFile
	 *            the file to open.
	 * @param theStorageConfiguration
	 *            the storage configuration.
	 * @return The root <code>Document</code> of the PDOM.
	 * @throws PDOMException
	 *             if the file has been deleted, has not a suitable form, has not a valid status, ...
	 */
	public Document open(final File theFile, final IStorageConfigurationViewer theStorageConfiguration) throws PDOMException {
		// Reuses the runtime configuration of the last context when there is one.
		if (mLastUsedContext != null) {
			return (open(theFile, mLastUsedContext.getRuntimeConfiguration(), theStorageConfiguration));
		}
		return (open(theFile, ConfigurationFactory.createRuntimeConfiguration(null), theStorageConfiguration));
	}

	/**
	 * Opens the last used PDOM.
	 * 
	 * @param theRuntimeConfiguration
	 *            the new PDOM configuration.
	 * @param theStorageConfiguration
	 *            the new storage configuration.
	 * @return The root <code>Document</code> of the PDOM.
	 * @throws PDOMException
	 *             if the PDOM file has been deleted, has not a suitable form, has not a valid version, ...
	 */
	public final Document open(final IRuntimeConfigurationViewer theRuntimeConfiguration, final IStorageConfigurationViewer theStorageConfiguration) throws PDOMException {
		if (mLastUsedContext == null) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "No PDOM was previously opened.");
		}
		if (isOpen()) {
			// Closing first forces the same-file branch in open(File, ...) to reopen with the new
			// configurations instead of keeping the current ones.
			close();
		}
		return (open(mLastUsedContext.getFile(), theRuntimeConfiguration, theStorageConfiguration));
	}

	/**
	 * Opens the last used PDOM using a new storage configuration.
	 * 
	 * @param theStorageConfiguration
	 *            the new storage configuration.
	 * @return the root <code>Document</code> of the PDOM.
	 * @throws PDOMException
	 *             if the PDOM file has been deleted, has not a suitable form, has not a valid version, ...
	 */
	public final Document open(final IStorageConfigurationViewer theStorageConfiguration) throws PDOMException {
		if (mLastUsedContext == null) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "No PDOM was previously opened.");
		}
		return (open(mLastUsedContext.getRuntimeConfiguration(), theStorageConfiguration));
	}

	/**
	 * Removes a Document from the Repository.
	 * 
	 * @param aDocCode each document within a container has a unique code
	 * @throws DOMException if a node is not found
	 * @throws PDOMException if the document could not be removed
	 */
	public void removeDocument(final int aDocCode) throws DOMException, PDOMException {
		mLastUsedContext.removeDocument(aDocCode);
	}

	/**
	 * Renames the PDOM file.
	 * 
	 * @param theFileName
	 *            the new file name
	 * @return <code>true</code> if the PDOM file has been successfully renamed
	 * @throws IllegalArgumentException
	 *             if the new file name is undefined
	 */
	@Deprecated
	public final boolean rename(final String theFileName) throws PDOMException, IllegalArgumentException {
		if ((theFileName == null) || (theFileName.length() == 0)) {
			throw new IllegalArgumentException(getPdomLocaleFormatter().format("The_new_file_name_cannot_be_null_or_empty", LocaleFormatter.NO_ARGUMENT));
		}
		// The file is closed before it is renamed.
		if (isOpen()) {
			close();
		}
		if (mLastUsedContext != null) {
			final String lFileName = theFileName;
			if (getPdomLogger().isInfoEnabled()) {
				final Object[] lArgs = { mLastUsedContext.getFile(), mLastUsedContext.getFile().getAbsolutePath(), lFileName };
				getPdomLogger().info("Renaming_the_pdom_file", lArgs);
			}
			return (mLastUsedContext.rename(lFileName));
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder lResult = new StringBuilder();
		lResult.append("release-version=").append(getReleaseVersion());
		if (mLastUsedContext == null) {
			lResult.append("\nfile=undefined\nis-open=false");
		}
		else {
			try {
				lResult.append("\nfile=").append(mLastUsedContext.getFile().getCanonicalPath());
			}
			catch (final IOException anIoException) {
				lResult.append("\nfile=").append(mLastUsedContext.getFile());
			}

			if (isOpen()) {
				try {
					final Status lStatus = mLastUsedContext.getStorage().getStatus();
					lResult.append("\nis-open=true");
					lResult.append("\nstatus=").append(lStatus.getValue()).append(" ").append(lStatus.toString()).append("\nstorage=").append(mLastUsedContext.toString());
				}
				catch (final PDOMException anException) {
					// This should not happen because storage is defined
				}
			}
			else {
				lResult.append("\nis-open=false");
			}
		}
		return lResult.toString();
	}

	/**
	 * Creates a PDOM from an XML InputSource.
	 * 
	 * @param theInputSource
	 *            the {@link InputSource} containing the XML data. An
	 *            <code>IOException</code> or an <code>SAXException</code> is thrown if it cannot be parsed properly.
	 * @param aFileWhereToStore
	 *            the storage file (if <code>null</code> a file is generated in the temporary directory).
	 * @param aGenerationConfiguration
	 *            the generation configuration (could be <code>null</code>).
	 * @param aDocCode
	 *            the document code.
	 * @param aDocName
	 *            the document name.
	 * @param aContainerName
	 *            the container name.
	 * @throws PDOMException
	 *             if the parsing failed or the storage file could not be found or created (or URI is invalid).
	 */
	private final void create(final InputSource theInputSource, final File aFileWhereToStore, final GenerationConfiguration aGenerationConfiguration, final int aDocCode, final String aDocName, final String aContainerName) throws PDOMException, CanceledActionException {
		// One-element list with no progress or report handler, so any failure is thrown instead of
		// being recorded.
		final List<ContainerDocument> lDocuments = new ArrayList<ContainerDocument>(1);
		lDocuments.add(new ContainerDocument(theInputSource, aDocCode, aDocName, aContainerName));
		create(lDocuments, aFileWhereToStore, aGenerationConfiguration, null, null);
	}

	/**
	 * Gets the PDOM locale formatter.
	 * 
	 * @return the locale formatter.
	 */
	private final LocaleFormatter getPdomLocaleFormatter() {
		if (mLastUsedContext != null) {
			return (mLastUsedContext.getLocaleFormatter());
		}
		return (PDOMException.getLocaleFormatter());
	}

	/**
	 * Gets the PDOM logger.
	 * 
	 * @return the logger.
	 */
	private final ParametrizedLog getPdomLogger() {
		if (mLastUsedContext != null) {
			return (mLastUsedContext.getLogger());
		}
		return (PDOMException.getLocalizedLogger());
	}

	/**
	 * Opens (and creates if it does not exist) and initializes the PDOM. Uses the new storage configuration.
	 * 
	 * @param theFile
	 *            the file to open.
	 * @param theStorageConfiguration
	 *            the storage configuration.
	 * @param theRuntimeConfiguration
	 *            the runtime configuration of the PDOM.
	 * @throws PDOMException
	 *             if the PDOM cannot be opened or created.
	 */
	private void openFile(final File theFile, final IStorageConfigurationViewer theStorageConfiguration, final IRuntimeConfigurationViewer theRuntimeConfiguration) throws PDOMException {
		if (isOpen()) {
			close();
		}
		try {
			// If construction throws, mLastUsedContext keeps the previous, already closed context.
			mLastUsedContext = new ContextManager(theFile, theStorageConfiguration, theRuntimeConfiguration, mContextRecoverer, mContainerLocker, mContainerCode, mContainerName);
			getPdomLogger().info("[" + mLastUsedContext.getContainerName() + "] context opened.");
		}
		catch (final StatusException aStatusException) {
			// The failed status is kept for getLastStatus, and the open succeeds only when it is
			// cleared below.
			mLastFailedOpenStatus = aStatusException.getStatus();
			throw aStatusException;
		}
		catch (final FileNotFoundException aFileNotFoundException) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, aFileNotFoundException.getMessage(), aFileNotFoundException);
		}
		catch (final IOException anIOException) {
			throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not create the PDOM file " + theFile, anIOException);
		}
		mLastFailedOpenStatus = null;
	}

	/**
	 * Raises (or not )an exception or an error when PDOM is not open.
	 * 
	 * @throws PDOMException
	 *             if the PDOM is not open.
	 */
	private final void warnIsNotOpen() throws PDOMException {
		String lReason = getPdomLocaleFormatter().format("The_PDOM_is_not_open", LocaleFormatter.NO_ARGUMENT);
		if ((mLastUsedContext != null) && (mLastUsedContext.getFile() != null)) {
			final Object[] lObjects = { mLastUsedContext.getFile() };
			lReason = lReason + getPdomLocaleFormatter().format("You_may_want_to_use", lObjects);
		}
		// When only logging, callers that do not return after warnIsNotOpen carry on with the
		// context as it is.
		if (THROW_EXCEPTION_ON_NON_OPENED_STORAGE_ACCESS) {
			throw new UnavailableDataException(mLastUsedContext == null ? null : mLastUsedContext.getUri(), lReason);
		}
		getPdomLogger().error(lReason);
	}
}
