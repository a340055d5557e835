package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.addons.revision.RevisionException;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.configuration.IStorageConfigurationViewer;
import com.briviza.pdom.configuration.StorageConfiguration;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.ds.cache.CacheFactory;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.impl.PNameListImpl;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.log.LocalizedLogger;
import com.briviza.pdom.query.XMLQueryHelperFactory;
import com.briviza.pdom.repository.IContainerLocker;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.DictionaryFile;
import com.briviza.pdom.util.FileUtils;
import com.briviza.pdom.util.ShortCachedDictionary;
import com.briviza.pdom.util.StringDecoder;
import com.briviza.pdom.util.StringEncoder;
import com.briviza.query.XMLQueryHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

/**
 * The context allows accessing and manipulating the global object of a PDOM. A
 * context Allows accessing and managing persists business and technical data
 * from the input file. <br>
 * The context lifecycle is not synchronized. The implementation must be
 * synchronized to ensure consistency.
 * 
 */
public final class ContextImpl implements Context {

	/**
	 * Initial size of the buffer for decompressing data.
	 */
	private static final int DECOMPRESSION_BUFFER_INITIAL_SIZE = 32 * 1024;

	/**
	 * Factor by which the buffer for decompressing data is resized when it is
	 * not enough
	 */
	private static final int DECOMPRESSION_BUFFER_GROW_RATIO = 2;

	private DataServer dataServer;

	private Storage storage;

	// parent objects
	private final XMLQueryHelperFactory xmlQueryHelperFactory;

	// ds objects
	private IndexStorage indexStorage;

	/**
	 * The configuration of the storage building and opening.
	 */
	private IStorageConfigurationViewer storageConfiguration;
	private IRuntimeConfigurationViewer runtimeConfiguration;

	private boolean isOpen = true;

	private Deflater compresser = null;

	/**
	 * Unique identification of the tag names.
	 */
	private Dictionary tagNamesDictionary;

	/**
	 * Unique identification of the prefix and namespace uri names.
	 */
	private Dictionary nsNamesDictionary;

	private boolean isFlushInProgress;

	/**
	 * Mapping of prefix id with uri ids.
	 * <ul>
	 * <li>The key is the prefix mapped id
	 * <li>The value if the uri id string
	 */
	private PNameListImpl prefixUriMappings;

	private StringDecoder utfDecoder;
	private StringEncoder utfEncoder;

	private final IContainerLocker mContainerLocker;
	private ContextManager mContextManager;

	/**
	 * Construction order matters: dictionaries and the index storage must exist before the storage
	 * file is opened or created, and the data server is built last, after the storage.
	 */
	ContextImpl(File iFile,
			final IStorageConfigurationViewer iStorageConfiguration,
			final IRuntimeConfigurationViewer iRuntimeConfiguration,
			final ContextManager iContextManager,
			final IContainerLocker iContainerLocker,
			final Integer iContainerCode, final String iContainerName)
			throws IOException, PDOMException {
		try {

			storageConfiguration = iStorageConfiguration;
			runtimeConfiguration = iRuntimeConfiguration;
			mContextManager = iContextManager;
			mContainerLocker = iContainerLocker;
			mContainerCode = iContainerCode;
			mContainerName = iContainerName;

			// get charset
			Charset charset = Charset.forName(storageConfiguration.getCharset());

			// load utf support
			utfDecoder = new StringDecoder(charset.newDecoder());
			utfEncoder = new StringEncoder(charset.newEncoder());

			// XML Schema handling
			tagNamesDictionary = new ShortCachedDictionary(utfEncoder,
					utfDecoder, mContextManager, true);
			prefixUriMappings = new PNameListImpl(mContextManager);
			nsNamesDictionary = new ShortCachedDictionary(utfEncoder,
					utfDecoder, mContextManager, true);

			xmlQueryHelperFactory = new XMLQueryHelperFactory(mContextManager);

			// Initialize indexes
			if (storageConfiguration.isIndexed()
					|| storageConfiguration.isFTIndexed()
					|| storageConfiguration.isSTRIdIndexed()
					|| storageConfiguration.isAdditionalDataIndexed()) {
				indexStorage = new IndexStorage(iFile, this, this);
				indexStorage.initFullTextTokensDictionary(true, utfEncoder,
						utfDecoder, mContextManager, storageConfiguration
								.getFTWordMaxSize());
				indexStorage.initAttributeValuesDictionary(true, utfEncoder,
						utfDecoder, mContextManager, storageConfiguration
								.getSTRMaxAttributeValueLength());
			}

			// Only an existing file gets a data server that follows the runtime thread-safety
			// flag. A freshly created file always gets the asynchronized one.
			if (exists(iFile)) {
				storage = new Storage(iFile, this, PDOM.getReleaseVersion());

				// Opens indexes
				// Deserialization if required
				if (getIndexStorage() != null) {
					indexStorage.open();
				}

				initDataServer(runtimeConfiguration.isThreadSafe());

			} else {
				storage = new Storage(iFile, this);
				// Create the storage for new index entries
				if (getIndexStorage() != null) {
					indexStorage.create();
				}

				initDataServer(false);
			}
			if (getLogger().isInfoEnabled()) {
				Object[] msgArgs = { getFile(), getFile().getCanonicalPath() };
				getLogger().info("Initializing_the_storage", msgArgs);
			}

			dataServer.setCache(CacheFactory.getInstance().getCache(
					runtimeConfiguration.getCacheSize(),
					runtimeConfiguration.getCacheExpirationTime(), storage),
					runtimeConfiguration.getCacheCleaningPeriod());

			isOpen = true;
		} catch (PDOMException e) {
			// A failed construction releases the file channel before the exception propagates.
			if (null != storage) {
				// Release the file channel to prevent a lock
				storage.releaseFileChannel();
			}
			throw e;
		} catch (IOException e) {
			if (null != storage) {
				// Release the file channel to prevent a lock
				storage.releaseFileChannel();
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#cancel()
	 */
	public void cancel() throws PDOMException {
		try {
			// Release the file channel without any flush
			storage.releaseFileChannel();
			if (indexStorage != null) {
				indexStorage.releaseStreams();
			}
		} catch (IOException e) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE,
					"cancel can not be performed", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#close()
	 */
	public void close() throws IOException, PDOMException {

		if (dataServer != null) {
			// The flag stays raised while the data server and storage close, so callers see
			// closing as a flush in progress.
			isFlushInProgress = true;

			try {
				if (dataServer.isOpen()) {
					dataServer.close();
				}
			} finally {
				if (getLogger().isInfoEnabled()) {
					Object[] msgArgs = { getFile(), getFile().getCanonicalPath() };
					getLogger().info("Closing_the_storage", msgArgs);
				}

				// Close the table of content
				storage.close();

				isFlushInProgress = false;
			}

			// With the data server cleared, a second close skips the storage steps and only resets
			// the flags.
			dataServer = null;
		}

		isOpen = false;

		// After close these getters return null.
		nsNamesDictionary = null;
		tagNamesDictionary = null;
		prefixUriMappings = null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#closeQuietly()
	 */
	public void closeQuietly() {

		// Each step is wrapped on its own, so the storage is still closed after the data server
		// fails to close.
		if (dataServer != null) {
			isFlushInProgress = true;

			if (dataServer.isOpen()) {
				try {
					dataServer.close();
				} catch (PDOMException e) {
					getLogger().error("Exception_closing_context", e);
				}
			}

			if (getLogger().isInfoEnabled()) {
				try {
					Object[] msgArgs = { getFile(),
							getFile().getCanonicalPath() };
					getLogger().info("Closing_the_storage", msgArgs);
				} catch (IOException e) {
					getLogger().error("Exception_closing_context", e);
				}
			}

			try {
				// Close the table of content
				storage.close();
			} catch (IOException e) {
				getLogger().error("Exception_closing_context", e);
			} catch (PDOMException e) {
				getLogger().error("Exception_closing_context", e);
			}

			isFlushInProgress = false;

			dataServer = null;
		}

		isOpen = false;

		nsNamesDictionary = null;
		tagNamesDictionary = null;
		prefixUriMappings = null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#copy(java.io.File)
	 */
	public boolean copy(File file) throws IOException {
		File dst;
		// When the target is an existing directory, the copy keeps the current file name inside
		// it.
		if (file.exists() && file.isDirectory()) {
			dst = new File(file, getFile().getName());
		} else {
			dst = file;
		}
		// Never overwrites: an existing destination returns false before anything is copied.
		if (dst.exists()) {
			return false;
		}
		if (storageConfiguration.isIndexed()
				|| storageConfiguration.isFTIndexed()
				|| storageConfiguration.isAdditionalDataIndexed()) {
			// Indexes are copied before the main file, and if that copy fails the main file is not
			// copied.
			if (!indexStorage.copy(dst)) {
				return false;
			}
		}
		FileUtils.copy(getFile(), dst);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#delete()
	 */
	public synchronized boolean delete() throws IOException, PDOMException {
		boolean result = storage.delete();
		if (indexStorage != null) {
			// Because of the short-circuit, the index files are not deleted when deleting the
			// storage failed.
			result = result && indexStorage.delete();
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#exists(java.io.File)
	 */
	public synchronized boolean exists(File iFile) {
		// A zero-length file is treated as absent, so the constructor creates a new storage over
		// it instead of opening it.
		return iFile != null && iFile.exists() && iFile.length() != 0;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#flush()
	 */
	public synchronized void flush() throws IOException, PDOMException {
		// If any flush step throws, the flag is left set.
		isFlushInProgress = true;

		// The data server goes first because flushing it updates the offsets that the index then
		// saves.
		dataServer.flush();

		// Save the index with offsets that have been updated by the flush of
		// the storage
		// Flush the index before the storage in order to aim at having the same
		// table of content as in the persistence part if a crash occurs
		if (storageConfiguration.isIndexed()
				|| storageConfiguration.isFTIndexed()
				|| storageConfiguration.isSTRIdIndexed()
				|| storageConfiguration.isAdditionalDataIndexed()) {
			indexStorage.flush();
		}

		// Flush must write the dirty index/text page of the
		// previous steps to the persitency of the page index
		storage.flush();

		isFlushInProgress = false;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getAttributeValuesDictionary()
	 */
	public DictionaryFile getAttributeValuesDictionary() throws PDOMException {
		DictionaryFile lResult = indexStorage.getAttributeValuesDictionary();

		// Created on first access with false, where the constructor passes true.
		if (lResult == null) {
			lResult = indexStorage.initAttributeValuesDictionary(false,
					utfEncoder, utfDecoder, mContextManager, storageConfiguration
							.getSTRMaxAttributeValueLength());
		}

		return lResult;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getCharset()
	 */
	public String getCharset() {
		return this.storageConfiguration.getCharset();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getCompressedWriteBuffer(byte[], int)
	 */
	public ByteBuffer getCompressedWriteBuffer(byte[] buffer, int length) {
		// The buffer starts at 32 KiB and doubles each time the output does not fit. Compressing
		// to 70 000 bytes goes 32768, then 65536, then 131072, and only the bytes written so far
		// are copied at each step.
		byte[] result = new byte[DECOMPRESSION_BUFFER_INITIAL_SIZE];
		// Compress the bytes
		if (null == compresser) {
			// A single Deflater is kept and reused across calls, and it is reset after each call.
			// Its level is read from the configuration only on first use.
			compresser = new Deflater(storageConfiguration.getCompressionLevel()
					.toInt());
		}

		compresser.setInput(buffer, 0, length);
		// Calling finish marks all the input as given, so finished() becomes true once the last
		// compressed byte has been produced.
		compresser.finish();
		int offset = 0;
		offset += compresser.deflate(result);
		while (!compresser.finished()) {
			byte[] tmp = new byte[result.length * DECOMPRESSION_BUFFER_GROW_RATIO];
			System.arraycopy(result, 0, tmp, 0, offset);
			result = tmp;
			offset += compresser.deflate(result, offset, result.length - offset);
		}
		compresser.reset();
		if (getLogger().isDebugEnabled()) {
			getLogger().debug(
					"Compressed " + length + " bytes into " + offset);
		}

		// Trimmed to the exact compressed length so the returned buffer holds no padding.
		byte[] compacted = new byte[offset];
		System.arraycopy(result, 0, compacted, 0, offset);

		return ByteBuffer.wrap(compacted);
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getCompressionLevel()
	 */
	public ECompressionLevel getCompressionLevel() {
		return storageConfiguration.getCompressionLevel();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getContainerName()
	 */
	public String getContainerName() {
		return mContainerName;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getDataServer()
	 */
	public DataServer getDataServer() {
		return dataServer;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getDecompressedReadBuffer(byte[], int)
	 */
	public ByteBuffer getDecompressedReadBuffer(byte[] buffer, int length) {
		byte[] result = new byte[DECOMPRESSION_BUFFER_INITIAL_SIZE];
		// Decompress the bytes
		Inflater decompresser = new Inflater();
		decompresser.setInput(buffer, 0, length);
		int offset;
		try {
			offset = decompresser.inflate(result);
			// Same doubling scheme as compression: 32768, then 65536, then 131072 bytes, until the
			// stream is complete.
			while (!decompresser.finished()) {
				byte[] tmp = new byte[result.length
						* DECOMPRESSION_BUFFER_GROW_RATIO];
				System.arraycopy(result, 0, tmp, 0, offset);
				result = tmp;
				offset += decompresser.inflate(result, offset, result.length
						- offset);

			}

		} catch (DataFormatException e) {
			// This error should not happen in a normal flow. If it's the case
			// there is a corruption of the data in the storage
			AssertionError ae = new AssertionError(
					"Error decompressing " + result.length
							+ " bytes using decompresser " + decompresser);
			ae.initCause(e);
			throw ae;
		}
		decompresser.end();
		if (getRuntimeConfiguration().getLocalizedLogger().isDebugEnabled()) {
			getRuntimeConfiguration().getLocalizedLogger().debug(
					"Decompressed " + length + " bytes into " + offset);
		}

		byte[] decompacted = new byte[offset];
		System.arraycopy(result, 0, decompacted, 0, offset);

		return ByteBuffer.wrap(decompacted);
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getDocumentCode(long)
	 */
	public int getDocumentCode(final long nb) throws PDOMException {
		return storage.getDocumentCode(nb);
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getDtdFragmentStorage()
	 */
	public DTDFragmentStorage getDtdFragmentStorage() {
		return this.storage.getDTDFragmentStorage();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getFile()
	 */
	public File getFile() {
		// Relies on the storage, so it fails if called before the constructor has assigned it.
		return getStorage().getFile();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getFullTextTokensDictionary()
	 */
	public DictionaryFile getFullTextTokensDictionary() throws PDOMException {

		DictionaryFile lResult = indexStorage.getFullTextTokensDictionary();

		if (lResult == null) {
			lResult = indexStorage.initFullTextTokensDictionary(false, utfEncoder,
					utfDecoder, mContextManager, storageConfiguration
							.getFTWordMaxSize());
		}

		return lResult;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getIndexationLogger()
	 */
	public LocalizedLogger getIndexationLogger() {
		return getRuntimeConfiguration().getLocalizedIndexationLogger();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getIndexStorage()
	 */
	public IndexStorage getIndexStorage() throws UnavailableDataException {
		if (!isOpen) {
			throw new UnavailableDataException(getUri(),
					"The pdom is not opened.");
		}

		return indexStorage;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getLocaleFormatter()
	 */
	public LocaleFormatter getLocaleFormatter() {
		// Falls back to the formatter held by PDOMException when no runtime configuration is set.
		if (getRuntimeConfiguration() != null) {
			return getRuntimeConfiguration().getLocaleFormatter();
		}
		return PDOMException.getLocaleFormatter();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getLogger()
	 */
	public LocalizedLogger getLogger() {
		return getRuntimeConfiguration().getLocalizedLogger();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getNodesPerPage()
	 */
	public int getNodesPerPage() {
		return storageConfiguration.getNodesPerPage();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getNSNamesDictionary()
	 */
	public Dictionary getNSNamesDictionary() {
		return nsNamesDictionary;
	}

	/**
	 * Returns the rate in percentage of used data against the physical file
	 * size. <code>100 - x = defragmentable space</code>
	 * 
	 * @return the defragmentation rate.
	 */
	public int getPhysicalDefragmentionRate() {
		// Percentage of used page bytes over the span from the minimum offset to the postamble.
		// For example, 600 bytes in pages over a span from 100 to 1100 gives 100 * 600 / 1000 =
		// 60, so 40 percent can be defragmented. If the span is zero, the double division gives
		// infinity or NaN, and the int cast turns these into Integer.MAX_VALUE or 0.
		return (int) (100 * (storage.getPageIndex().getTotalPagesSize() / (double) (storage
				.getPageIndex().getPostambleOffset() - storage.getPageIndex()
				.getMinOffset())));
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getPrefixUriMappings()
	 */
	public PNameListImpl getPrefixUriMappings() {
		return prefixUriMappings;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getRuntimeConfiguration()
	 */
	public IRuntimeConfigurationViewer getRuntimeConfiguration() {
		return runtimeConfiguration;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getStorage()
	 */
	public Storage getStorage() {
		return storage;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getStorageConfiguration()
	 */
	public StorageConfiguration getStorageConfiguration() {
		// Returns null when the viewer is not a StorageConfiguration. Every caller that
		// dereferences the result (isIdIndexed, rename, revision handling, query helpers) then
		// throws a NullPointerException.
		if (storageConfiguration instanceof StorageConfiguration) {
			return StorageConfiguration.class.cast(storageConfiguration);
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getTagNamesDictionary()
	 */
	public Dictionary getTagNamesDictionary() {
		return tagNamesDictionary;
	}

	/**
	 * Gets the timestamp of the context. This is normally the timestamp of last
	 * modification of the file.
	 * 
	 * @return long
	 */
	public long getTimestamp() {
		return storage.getTimestamp();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getUri()
	 */
	public URI getUri() {
		return getFile().toURI();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getUtfDecoder()
	 */
	public StringDecoder getUtfDecoder() {
		return utfDecoder;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getUtfEncoder()
	 */
	public StringEncoder getUtfEncoder() {
		return utfEncoder;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getXmlQueryHelper()
	 */
	public XMLQueryHelper getXmlQueryHelper() {
		return getXmlQueryHelper(null);
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#getXmlQueryHelper(org.w3c.dom.Document)
	 */
	public XMLQueryHelper getXmlQueryHelper(Document iDoc) {
		// No query helper is available unless a structural, full-text or id index exists. The
		// document is cast to PDocumentImpl, so other Document types throw; null passes through.
		if (!storageConfiguration.isIndexed()
				&& !storageConfiguration.isFTIndexed()
				&& !getStorageConfiguration().isSTRIdIndexed()) {
			return null;
		}
		return xmlQueryHelperFactory
				.getXmlQueryHelperInstance((PDocumentImpl) iDoc);
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isAdditionalDataIndexed()
	 */
	public boolean isAdditionalDataIndexed() {
		return storageConfiguration.isAdditionalDataIndexed();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isCompressed()
	 */
	public boolean isCompressed() {
		return this.storageConfiguration.isCompressed();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isFlushInProgress()
	 */
	public boolean isFlushInProgress() {
		return isFlushInProgress;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isFTIndexed()
	 */
	public boolean isFTIndexed() {
		return storageConfiguration.isFTIndexed();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isIdIndexed()
	 */
	public boolean isIdIndexed() {
		return getStorageConfiguration().isSTRIdIndexed();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isOpen()
	 */
	public boolean isOpen() {
		return isOpen;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isReadWrite()
	 */
	public boolean isReadWrite() {
		return getRuntimeConfiguration().isReadWrite();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isStructuralIndexed()
	 */
	public boolean isStructuralIndexed() {
		return storageConfiguration.isIndexed();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isThreadSafe()
	 */
	public boolean isThreadSafe() {
		return getRuntimeConfiguration().isThreadSafe();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#isWithNodeIdentification()
	 */
	public boolean isWithNodeIdentification() {
		return storageConfiguration.isWithIdentifier();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#lockContainer()
	 */
	public void lockContainer() {
		// Locking is a no-op unless a locker was supplied and the runtime is thread-safe. When it
		// does lock, getKey throws if the container code is null.
		if ((null != mContainerLocker) && isThreadSafe()) {
			mContainerLocker.lock(this.getKey());
		}

	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#removeDocument(int)
	 */
	public void removeDocument(int pIdToDelete) throws DOMException,
			PDOMException {
		// The index entries are removed first because they are found through the document still
		// held in the storage.
		if (this.isStructuralIndexed()
				|| this.isFTIndexed()
				|| this.isAdditionalDataIndexed()) {
			this.indexStorage.removeDocument(storage.getDocument(pIdToDelete));
		}
		storage.removeDocument(pIdToDelete);
	}

	@Deprecated
	public boolean rename(String filename) {
		File newFile = new File(getFile().getParent(), filename);

		if (newFile.exists()) {
			return false;
		}

		boolean indexesRenameSuccess = true;

		if (storageConfiguration.isIndexed()
				|| storageConfiguration.isFTIndexed()
				|| getStorageConfiguration().isSTRIdIndexed()
				|| storageConfiguration.isAdditionalDataIndexed()) {
			// The index files are renamed before the main file, once the target is known to be
			// free.
			indexesRenameSuccess = indexStorage.rename(filename);
		}

		if (!newFile.exists() && indexesRenameSuccess) {
			return storage.rename(newFile);
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#revisionEndDocument(java.lang.String)
	 */
	public void revisionEndDocument(String uri) {
		try {
			getStorageConfiguration().revisionEndDocument(uri);
		} catch (RevisionException re) {
			// Revision problems are only logged as warnings and never thrown to the caller.
			for (Iterator it = re.getMessages(); it.hasNext();) {

				getLogger().warn(it.next());

			}
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#revisionStartDocument()
	 */
	public void revisionStartDocument() {
		getStorageConfiguration().revisionStartDocument();
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#setClean(java.lang.Object)
	 */
	public void setClean(Object iTarget) throws PDOMException {
		// Silently ignored until the storage and its status exist, since components can report
		// before the constructor has assigned the storage.
		if (this.storage == null || this.storage.getStatus() == null) {
			return;
		}

		try {
			// Targets are matched by identity, and the first match wins. The full-text and
			// additional-data checks come after the configuration test, so these index getters are
			// only called when that index is enabled.
			if (iTarget == indexStorage) {
				this.storage.getStatus().reset(Status.IS_STRUCTURAL_INDEX_DIRTY_MASK);
			} else if (this.storageConfiguration.isFTIndexed()
					&& iTarget == indexStorage.getTextIndex()) {
				this.storage.getStatus().reset(Status.IS_TEXT_INDEX_DIRTY_MASK);
			} else if (this.storageConfiguration.isAdditionalDataIndexed()
					&& iTarget == indexStorage.getAdditionalDataIndex()) {
				this.storage.getStatus().reset(Status.IS_ADDITIONAL_DATA_INDEX_DIRTY_MASK);
			} else if (iTarget == tagNamesDictionary) {
				// All four dictionaries share bit 8, so cleaning any one of them clears it for the
				// others too.
				this.storage.getStatus().reset(Status.IS_DICTIONARY_DIRTY_MASK);
			} else if (iTarget == nsNamesDictionary) {
				this.storage.getStatus().reset(Status.IS_DICTIONARY_DIRTY_MASK);
			} else if (iTarget == storage.getPageIndex()) {
				this.storage.getStatus().reset(Status.IS_PAGE_INDEX_DIRTY_MASK);
			} else if (iTarget == prefixUriMappings) {
				this.storage.getStatus().reset(Status.IS_NAMELIST_DIRTY_MASK);
			} else if (dataServer.equals(iTarget)) {
				this.storage.getStatus().reset(Status.IS_NODE_PAGE_DIRTY_MASK);
			} else if (iTarget == indexStorage.getFullTextTokensDictionary()) {
				this.storage.getStatus().reset(Status.IS_DICTIONARY_DIRTY_MASK);
			} else if (iTarget == indexStorage.getAttributeValuesDictionary()) {
				this.storage.getStatus().reset(Status.IS_DICTIONARY_DIRTY_MASK);
			} else if (iTarget == "metadata") {
				this.storage.getStatus().reset(Status.IS_METADATA_DIRTY_MASK);
			} else {
				// Any other target throws, including a null one, which fails with a
				// NullPointerException on getClass.
				throw new IllegalArgumentException("The status handler target ("
						+ iTarget.getClass() + " is now allowed");
			}

		} catch (final IOException e) {
			throw new PDOMException(
					getUri(),
					ExceptionSource.CAUSE.PERSISTENCY,
					"Could not set the status of " + iTarget.getClass()
							+ " to clean.");
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#setDirty(java.lang.Object)
	 */
	public void setDirty(Object target) throws PDOMException {

		if (this.storage == null || this.storage.getStatus() == null) {
			return;
		}

		try {
			// Bit 256 is set on every call, even when the target is later rejected. Bit 256 is
			// never reset in setClean.
			this.storage.getStatus().set(Status.IS_TIMESTAMP_DIRTY_MASK);
			if (target == indexStorage) {
				// Index targets also raise bit 128. That bit is cleared only through the
				// "metadata" target in setClean.
				this.storage.getStatus().set(Status.IS_STRUCTURAL_INDEX_DIRTY_MASK);
				this.storage.getStatus().set(Status.IS_METADATA_DIRTY_MASK);
			} else if (this.storageConfiguration.isFTIndexed()
					&& target == indexStorage.getTextIndex()) {
				this.storage.getStatus().set(Status.IS_TEXT_INDEX_DIRTY_MASK);
				this.storage.getStatus().set(Status.IS_METADATA_DIRTY_MASK);
			} else if (this.storageConfiguration.isAdditionalDataIndexed()
					&& target == indexStorage.getAdditionalDataIndex()) {
				this.storage.getStatus().set(Status.IS_ADDITIONAL_DATA_INDEX_DIRTY_MASK);
				this.storage.getStatus().set(Status.IS_METADATA_DIRTY_MASK);
			} else if (target == tagNamesDictionary) {
				this.storage.getStatus().set(Status.IS_DICTIONARY_DIRTY_MASK);
			} else if (target == nsNamesDictionary) {
				this.storage.getStatus().set(Status.IS_DICTIONARY_DIRTY_MASK);
			} else if (target == storage.getPageIndex()) {
				this.storage.getStatus().set(Status.IS_PAGE_INDEX_DIRTY_MASK);
			} else if (target == prefixUriMappings) {
				this.storage.getStatus().set(Status.IS_NAMELIST_DIRTY_MASK);
			} else if (dataServer.equals(target)) {
				this.storage.getStatus().set(Status.IS_NODE_PAGE_DIRTY_MASK);
			} else if (target == indexStorage.getFullTextTokensDictionary()) {
				this.storage.getStatus().set(Status.IS_DICTIONARY_DIRTY_MASK);
			} else if (target == indexStorage.getAttributeValuesDictionary()) {
				this.storage.getStatus().set(Status.IS_DICTIONARY_DIRTY_MASK);
			} else {
				// A null target ends in a NullPointerException from toString, not in this
				// exception.
				throw new IllegalArgumentException("The status handler target ("
						+ target.toString() + " is not allowed");
			}

		} catch (final IOException e) {
			throw new PDOMException(
					getUri(),
					ExceptionSource.CAUSE.PERSISTENCY,
					"Could not set the status of " + target.toString()
							+ " to dirty.");
		}
	}

	/* (non-Javadoc)
	 * @see com.briviza.pdom.ds.Context#unlockContainer()
	 */
	public void unlockContainer() {
		// Mirrors lockContainer, so it must be called under the same conditions to release the
		// same key.
		if ((null != mContainerLocker) && isThreadSafe()) {
			mContainerLocker.unlock(this.getKey());
		}
	}

	/**
	 * Code of the container that contains this context
	 */
	private final Integer mContainerCode;

	/**
	 * Name of the container that contains this context
	 */
	private final String mContainerName;

	/**
	 * Returns Container code to use as a key in locking mechanism of the
	 * Container Locker.
	 * 
	 * @return Container code
	 */
	private final Integer getKey() {
		if (mContainerCode == null) {
			throw new AssertionError("container code is null !!!");
		}
		return mContainerCode;
	}

	/**
	 * Initializes the data server using either an asynchronized or a
	 * synchronized data server according to a flag.
	 * 
	 * @param pSynchronized
	 *            The flag.
	 * @throws PDOMException
	 *             Thrown if an error occurs.
	 */
	private final void initDataServer(final boolean pSynchronized)
			throws PDOMException {
		// Selects the data server implementation. The constructor passes false for new files
		// whatever the runtime thread-safety setting.
		if (!pSynchronized) {
			dataServer = new AsynchronizedDataServer(this, this);
		} else {
			dataServer = new SynchronizedDataServer(this, this);
		}
	}
}
