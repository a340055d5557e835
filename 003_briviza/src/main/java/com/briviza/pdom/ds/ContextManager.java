package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.configuration.IStorageConfigurationViewer;
import com.briviza.pdom.configuration.StorageConfiguration;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.impl.PNameListImpl;
import com.briviza.pdom.log.LocaleFormatter;
import com.briviza.pdom.log.LocalizedLogger;
import com.briviza.pdom.repository.IContainerLocker;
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

/**
 *
 * A container manager able to open container if needed during a stored process execution.
 *
 */
public final class ContextManager implements Context {
	/**
	 * the underlying manager on which delegation is done
	 */
	private ContextImpl mContext;

	/** delegate that can recover a container copy */
	private final IContextRecoverer mRecoverer;

	/**
	 *
	 * Constructor
	 *
	 * @param file corresponding storing file
	 * @param storageConfiguration must not be <code>null</code>
	 * @param runtimeConfiguration must not be <code>null</code>
	 * @param recoverer can be <code>null</code>, if <code>null</code>, delegation to another delegate to recover a container copy is not possible
	 * @param containerLocker used to lock a container, can be <code>null</code>
     * @param nodesPerPage number of nodes per page
     * @param charset charset used
	 * @throws StatusException if the container is opened with concurrency problem
	 * @throws IOException if some read/write error happens
	 * @throws PDOMException if the context is already closed
	 */
	public ContextManager(File file, IStorageConfigurationViewer storageConfiguration, IRuntimeConfigurationViewer runtimeConfiguration, IContextRecoverer recoverer, IContainerLocker containerLocker, Integer nodesPerPage, String charset) throws StatusException, IOException, PDOMException {
		// Set before the delegate is built, because the delegate receives this manager in its
		// constructor and the recoverer must already be in place.
		mRecoverer = recoverer;
		// The underlying context gets this wrapper rather than itself, so the structures it builds
		// refer back to the recovering manager.
		mContext = new ContextImpl(file, storageConfiguration, runtimeConfiguration,this,containerLocker,nodesPerPage,charset);
		// The data server and storage are re-pointed at this manager so their later lookups go
		// through the recovering accessors, not the raw delegate.
		mContext.getDataServer().setContext(this);
		mContext.getStorage().setContext(this);
		// The index storage can be absent; it is re-pointed only when present.
		if (null != mContext.getIndexStorage()) {
			mContext.getIndexStorage().setContext(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void cancel() throws PDOMException {
		// Lifecycle and configuration calls go to the current delegate without recovery, so
		// closing an already closed container does not reopen it first.
		mContext.cancel();
	}

	/**
	 * {@inheritDoc}
	 */
	public void close() throws IOException, PDOMException {
		mContext.close();
	}

	/**
	 * {@inheritDoc}
	 */
	public void closeQuietly() {
		mContext.closeQuietly();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean copy(File destination) throws IOException {
		return mContext.copy(destination);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean delete() throws IOException, PDOMException {
		return mContext.delete();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean exists(File file) {
		return mContext.exists(file);
	}

	/**
	 * {@inheritDoc}
	 */
	public void flush() throws IOException, PDOMException {
		mContext.flush();
	}

	/**
	 * {@inheritDoc}
	 */
	public DictionaryFile getAttributeValuesDictionary() throws PDOMException {
		// Accessors that reach stored structures reopen a closed container first; plain
		// configuration getters read the current delegate even when it is closed.
		recoverIfClosed();
		return mContext.getAttributeValuesDictionary();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getCharset() {
		return mContext.getCharset();
	}

	/**
	 * {@inheritDoc}
	 */
	public ByteBuffer getCompressedWriteBuffer(byte[] bytes, int sizeOfContent) {
		return mContext.getCompressedWriteBuffer(bytes, sizeOfContent);
	}

	/**
	 * {@inheritDoc}
	 */
	public ECompressionLevel getCompressionLevel() {
		return mContext.getCompressionLevel();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getContainerName() {
		return mContext.getContainerName();
	}

	/**
	 * {@inheritDoc}
	 */
	public DataServer getDataServer() throws PDOMException {
		recoverIfClosed();
		return mContext.getDataServer();
	}

	/**
	 * {@inheritDoc}
	 */
	public ByteBuffer getDecompressedReadBuffer(byte[] bytes, int sizeOfContent) {
		return mContext.getDecompressedReadBuffer(bytes, sizeOfContent);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getDocumentCode(long ordpathNodeOid) throws PDOMException {
		recoverIfClosed();
		return mContext.getDocumentCode(ordpathNodeOid);
	}

	/**
	 * {@inheritDoc}
	 */
	public DTDFragmentStorage getDtdFragmentStorage() {
		return mContext.getDtdFragmentStorage();
	}

	/**
	 * {@inheritDoc}
	 */
	public File getFile() {
		return mContext.getFile();
	}

	/**
	 * {@inheritDoc}
	 */
	public DictionaryFile getFullTextTokensDictionary() throws PDOMException {
		recoverIfClosed();
		return mContext.getFullTextTokensDictionary();
	}

	/**
	 * {@inheritDoc}
	 */
	public IndexStorage getIndexStorage() throws PDOMException {
		recoverIfClosed();
		return mContext.getIndexStorage();
	}

	/**
	 * {@inheritDoc}
	 */
	public LocalizedLogger getIndexationLogger() {
		return mContext.getIndexationLogger();
	}

	/**
	 * {@inheritDoc}
	 */
	public LocaleFormatter getLocaleFormatter() {
		return mContext.getLocaleFormatter();
	}

	/**
	 * {@inheritDoc}
	 */
	public LocalizedLogger getLogger() {
		return mContext.getLogger();
	}

    /**
     * {@inheritDoc}
     */
    public int getNodesPerPage() {
        return mContext.getNodesPerPage();
    }
    
	/**
	 * {@inheritDoc}
	 */
	public Dictionary getNSNamesDictionary() throws PDOMException {
		recoverIfClosed();
		return mContext.getNSNamesDictionary();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getPhysicalDefragmentionRate() {
		return mContext.getPhysicalDefragmentionRate();
	}

	/**
	 * {@inheritDoc}
	 */
	public PNameListImpl getPrefixUriMappings() throws PDOMException {
		recoverIfClosed();
		return mContext.getPrefixUriMappings();
	}

	/**
	 * {@inheritDoc}
	 */
	public IRuntimeConfigurationViewer getRuntimeConfiguration() {
		return mContext.getRuntimeConfiguration();
	}

	/**
	 * {@inheritDoc}
	 */
	public Storage getStorage() throws PDOMException {
		recoverIfClosed();
		return mContext.getStorage();
	}

	/**
	 * {@inheritDoc}
	 */
	public StorageConfiguration getStorageConfiguration() {
		return mContext.getStorageConfiguration();
	}

	/**
	 * {@inheritDoc}
	 */
	public Dictionary getTagNamesDictionary() throws PDOMException {
		recoverIfClosed();
		return mContext.getTagNamesDictionary();
	}

	/**
	 * {@inheritDoc}
	 */
	public long getTimestamp() {
		return mContext.getTimestamp();
	}

	/**
	 * Retrieve the reference on the undrlying container.
	 */
	public ContextImpl getUnderlyingContext() {
		// The delegate is replaced whenever a recovery happens, so a reference obtained earlier
		// can point to the closed instance.
		return mContext;
	}

	/**
	 * {@inheritDoc}
	 */
	public URI getUri() {
		return mContext.getUri();
	}

	/**
	 * {@inheritDoc}
	 */
	public StringDecoder getUtfDecoder() {
		return mContext.getUtfDecoder();
	}

	/**
	 * {@inheritDoc}
	 */
	public StringEncoder getUtfEncoder() {
		return mContext.getUtfEncoder();
	}

	/**
	 * {@inheritDoc}
	 */
	public XMLQueryHelper getXmlQueryHelper() {
		return mContext.getXmlQueryHelper();
	}

	/**
	 * {@inheritDoc}
	 */
	public XMLQueryHelper getXmlQueryHelper(Document document) {
		return mContext.getXmlQueryHelper(document);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isCompressed() {
		return mContext.isCompressed();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isAdditionalDataIndexed() {
		return mContext.isAdditionalDataIndexed();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isFlushInProgress() {
		return mContext.isFlushInProgress();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isFTIndexed() {
		return mContext.isFTIndexed();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isIdIndexed() {
		return mContext.isIdIndexed();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isOpen() {
		return mContext.isOpen();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isReadWrite() {
		return mContext.isReadWrite();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isStructuralIndexed() {
		return mContext.isStructuralIndexed();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isThreadSafe() {
		return mContext.isThreadSafe();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isWithNodeIdentification() {
		return mContext.isWithNodeIdentification();
	}

	/**
	 * {@inheritDoc}
	 */
	public void lockContainer() {
		mContext.lockContainer();
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeDocument(int documentCode) throws DOMException, PDOMException {
		// Removal reopens a closed container first, like the stored-data accessors.
		recoverIfClosed();
		mContext.removeDocument(documentCode);
	}

	/**
	 * {@inheritDoc}
	 * @deprecated
	 */
	@Deprecated
	public boolean rename(String newFilePath) {
		return mContext.rename(newFilePath);
	}

	/**
	 * {@inheritDoc}
	 */
	public void revisionEndDocument(String documentName) {
		mContext.revisionEndDocument(documentName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void revisionStartDocument() {
		mContext.revisionStartDocument();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setClean(Object element) throws PDOMException {
		mContext.setClean(element);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDirty(Object element) throws PDOMException {
		mContext.setDirty(element);
	}

	/**
	 * {@inheritDoc}
	 */
	public void unlockContainer() {
		mContext.unlockContainer();
	}

	/**
	 * Cover closed container by recovering a copy so that operation can continue.
	 * @throws PDOMException if no recoverer is given, the container can not be recovered
	 */
	private void recoverIfClosed() throws PDOMException {
		// The open state is read from the current delegate, which may be one produced by an
		// earlier recovery.
		if(!isOpen()) {
			if(mRecoverer == null) {
				// Without a recoverer, a closed container cannot be used again and every
				// stored-data accessor fails here.
				throw new UnavailableDataException(getUri(), "This container is closed and could not be reopened");
			}
			// From here on every delegated call goes to the recovered copy instead of the closed
			// one.
			mContext = mRecoverer.recover(mContext);
		}
	}

}
