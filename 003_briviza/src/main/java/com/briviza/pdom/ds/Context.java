/*
 * Declares the per-file PDOM context: its lifecycle (flush, close, cancel, copy, delete, rename),
 * its storage, indexes and dictionaries, string codecs, compression, configuration and loggers,
 * and container locking. It extends StatusHandler, so components report themselves dirty or clean
 * through it. ContextImpl opens or creates the storage and index storage in its constructor, and
 * clears the dictionaries on close.
 */
package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.configuration.StorageConfiguration;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.impl.PNameListImpl;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.log.LocalizedLogger;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.DictionaryFile;
import com.briviza.pdom.util.StringDecoder;
import com.briviza.pdom.util.StringEncoder;
import com.briviza.query.XMLQueryHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

public interface Context extends StatusHandler {
	/**
	 * ContextImpl releases the file channel and index streams without flushing, so unflushed
	 * changes are lost.
	 */
	public abstract void cancel() throws PDOMException;

	public abstract void close() throws IOException, PDOMException;

	public abstract void closeQuietly();

	public abstract boolean copy(File file) throws IOException;

	public abstract boolean delete() throws IOException, PDOMException;

	/**
	 * An empty file counts as absent, so ContextImpl creates new storage for it rather than
	 * opening it.
	 */
	public abstract boolean exists(File file);

	/**
	 * ContextImpl flushes the data server, then index storage, then storage, so the page index
	 * records offsets written by the earlier steps.
	 */
	public abstract void flush() throws IOException, PDOMException;

	public abstract DictionaryFile getAttributeValuesDictionary()
			throws PDOMException;

	public abstract String getCharset();

	/**
	 * ContextImpl deflates the bytes from index 0 up to the given int, doubling a 32 KiB buffer
	 * until done.
	 */
	public abstract ByteBuffer getCompressedWriteBuffer(byte[] buffer, int off);

	public abstract ECompressionLevel getCompressionLevel();

	public abstract String getContainerName();

	public abstract DataServer getDataServer() throws PDOMException;

	/**
	 * ContextImpl inflates the bytes into a doubling buffer and throws AssertionError on corrupt
	 * data.
	 */
	public abstract ByteBuffer getDecompressedReadBuffer(byte[] buffer,
			int length);

	public abstract int getDocumentCode(long pid) throws PDOMException;

	public abstract DTDFragmentStorage getDtdFragmentStorage();

	public abstract File getFile();

	public abstract DictionaryFile getFullTextTokensDictionary()
			throws PDOMException;

	public abstract LocalizedLogger getIndexationLogger();

	/**
	 * ContextImpl throws UnavailableDataException once closed and returns null when no indexing is
	 * configured.
	 */
	public abstract IndexStorage getIndexStorage() throws PDOMException;

	public abstract LocaleFormatter getLocaleFormatter();

	public abstract LocalizedLogger getLogger();

	public abstract int getNodesPerPage();

	public abstract Dictionary getNSNamesDictionary() throws PDOMException;

	/**
	 * ContextImpl computes 100 × used page bytes / (postamble offset − minimum offset), so 600 of
	 * 800 gives 75.
	 */
	public abstract int getPhysicalDefragmentionRate();

	public abstract PNameListImpl getPrefixUriMappings() throws PDOMException;

	public abstract IRuntimeConfigurationViewer getRuntimeConfiguration();

	public abstract Storage getStorage() throws PDOMException;

	public abstract StorageConfiguration getStorageConfiguration();

	public abstract Dictionary getTagNamesDictionary() throws PDOMException;

	public abstract long getTimestamp();

	public abstract URI getUri();

	public abstract StringDecoder getUtfDecoder();

	public abstract StringEncoder getUtfEncoder();

	public abstract XMLQueryHelper getXmlQueryHelper();

	public abstract XMLQueryHelper getXmlQueryHelper(Document iDoc);

	public abstract boolean isCompressed();

	public abstract boolean isAdditionalDataIndexed();

	/**
	 * Flush might take time. Then some data are not available outside the
	 * flush.
	 */
	public abstract boolean isFlushInProgress();

	public abstract boolean isFTIndexed();

	/**
	 * Return true if the Id attribute (or its subproperty for additional data)
	 * of Elements is indexed in a local PDOM index.
	 * 
	 * @return true if indexed.
	 */
	public boolean isIdIndexed();

	public abstract boolean isOpen();

	public abstract boolean isReadWrite();

	public abstract boolean isStructuralIndexed();

	public abstract boolean isThreadSafe();

	public abstract boolean isWithNodeIdentification();

	/**
	 * ContextImpl locks only when it has a locker and the runtime is thread-safe, keyed by
	 * container code.
	 */
	public abstract void lockContainer() throws PDOMException;

	public abstract void removeDocument(int pIdToDelete) throws DOMException, PDOMException;

	public abstract boolean rename(String newName);

	public abstract void revisionEndDocument(String uri);

	public abstract void revisionStartDocument();

	public abstract void unlockContainer();
}
