/*
 * Stores byte arrays keyed by an ordpath node identifier plus a qualified name, in a B-tree kept
 * in a single file container under the base path. The container and storage are built lazily by
 * initStorages, which is reached through create, open or readMetaData. load reads the metadata
 * stream given to the constructor, then opens, then drops the stream so hasBeenLoaded turns true.
 * getValue, insert, remove, flush and setSynchronizationMode all use the storage, so create, open
 * or load must run first. Inserts and non-empty removals mark the index dirty, flush marks it
 * clean, and close releases both the storage and the container.
 */
package com.briviza.pdom.index.impl.btree.additionalDataIndex;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.ILoadStatus;
import com.briviza.pdom.ds.IndexStorage;
import com.briviza.pdom.ds.MetaDataContainer;
import com.briviza.pdom.ds.Persistent;
import com.briviza.pdom.ds.StatusHandler;
import com.briviza.pdom.index.AdditionalDataIndex;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.BTreeConfiguration;
import com.briviza.pdom.index.impl.xxl.BTreeHelper;
import com.briviza.pdom.index.impl.xxl.BTreeStorage;
import com.briviza.pdom.index.impl.xxl.CompressableSingleFileContainer;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.util.FileUtils;
import com.briviza.pdom.util.Synchronizable;
import com.briviza.query.NodeIdentification;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import xxl.core.cursors.Cursor;
import xxl.core.indexStructures.BTree;

/**
 * B-Tree implementation of the {@link AdditionalDataIndex}
 */
public final class BTreeAdditionalDataIndex implements AdditionalDataIndex, Persistent, MetaDataContainer, Synchronizable, ILoadStatus {

	/** Cache memory configuration for the different indices */
	private final BTreeConfiguration mBTreeConfiguration;

	/** The container used by the additional data index */
	private CompressableSingleFileContainer mBTreeFileContainer;

	/** Index storage information */
	private final IndexStorage mIndexStorage;

	/** The path containing all the P-DOM files */
	private final String mBasePath;

	/** Open in read-write mode */
	private final boolean mIsReadWrite;

	/** The persistency status handler */
	private final StatusHandler mStatusHandler;

	/** The additional data storage container */
	private BTreeStorage mAdditionalDataIndexStorage;

	/** Input stream on the additional data index metadata, used for lazy loading */
	private DataInputStream mBTreeAdditionalDataIndexMetaDataInputStream;

	/**
	 * Constructor of the additional data index
	 * @param aBasePath the path to the P-DOM access files
	 * @param aIsReadWrite managed mode
	 * @param aStatusHandler the status handler to handle persistency
	 * @param aBTreeConfiguration the b-tree configuration for memory and disk access
	 * @param aIndexStorage the storage information
	 * @param aBTreeAdditionalDataIndexMetaDataInputStream the data input stream to the additional data meta data
	 */
	public BTreeAdditionalDataIndex(final String aBasePath, final boolean aIsReadWrite, final StatusHandler aStatusHandler, final BTreeConfiguration aBTreeConfiguration, final IndexStorage aIndexStorage,
			final DataInputStream aBTreeAdditionalDataIndexMetaDataInputStream) {
		// Only references are kept here; no file is touched and no container is built until
		// initStorages runs.
		this.mBasePath = aBasePath;
		this.mIsReadWrite = aIsReadWrite;
		this.mStatusHandler = aStatusHandler;
		this.mIndexStorage = aIndexStorage;
		this.mBTreeAdditionalDataIndexMetaDataInputStream = aBTreeAdditionalDataIndexMetaDataInputStream;
		this.mBTreeConfiguration = aBTreeConfiguration;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void close() {
		// NO DATA SHOULD BE EXPOSED IN ANY CACHE AFTER A CLOSE INVOCATION
		if (this.mAdditionalDataIndexStorage != null) {
			// The storage is closed before the container it was built on, and each field is reset
			// to null so a later open or create goes back through initStorages and builds fresh
			// instances.
			this.mAdditionalDataIndexStorage.close();
			this.mAdditionalDataIndexStorage = null;
		}

		if (this.mBTreeFileContainer != null) {
			this.mBTreeFileContainer.close();
			this.mBTreeFileContainer = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void create() throws PDOMException {
		// Existing files under the same prefixed name are never overwritten; create fails with a
		// usage error instead.
		if (this.exists()) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "The additional data index cannot be created because of existing files in the " + this.mBasePath + " base path.");
		}
		this.initStorages();

		this.mAdditionalDataIndexStorage.create();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean delete() {
		// Works from the base path and the prefixed name alone, the same name initStorages uses,
		// so it does not need the storages to have been built.
		return BTreeHelper.delete(this.mBasePath, this.mIndexStorage.getPrefix() + "additional-data-index");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean exists() {
		return BTreeHelper.exists(this.mBasePath, this.mIndexStorage.getPrefix() + "additional-data-index");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void flush() throws PDOMException {
		// In read-only mode nothing is written, yet the status is still marked clean below.
		if (this.mIsReadWrite) {
			// the flush operation is required to write data to disk
			this.mAdditionalDataIndexStorage.flush();

			// and the metadata
			this.mBTreeFileContainer.flush();
		}

		// STATUS MANAGEMENT
		this.mStatusHandler.setClean(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getValue(final NodeIdentification aNodeIdentification, final String aQName) throws PDOMException {
		// Stays null when no entry matches, so a missing node and name pair yields null rather
		// than an exception.
		byte[] result = null;
		if (aNodeIdentification != null) {
			if (OrdpathNodeIdentification.class.isInstance(aNodeIdentification)) {

				final OrdpathNodeIdentification nodeid = OrdpathNodeIdentification.class.cast(aNodeIdentification);

				// A null or empty name is rejected, matching insert, which never stores such a
				// key.
				if ((aQName != null) && (!aQName.isEmpty())) {

					final BTree bTree = this.mAdditionalDataIndexStorage.getBTree();

					// Using the same key as both ends of the interval turns the range query into a
					// point lookup; only the first match is read.
					final AdditionalDataIndexKey key = new AdditionalDataIndexKey(nodeid.getOrdpath(), aQName);
					final Cursor it = bTree.query(new QuickInterval1D(key, key));
					if (it.hasNext()) {
						final AdditionalDataIndexValue value = AdditionalDataIndexValue.class.cast(it.next());
						result = value.getAdditionalDataValue();
					}

				} else {
					throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot request the additional data index without specifying the key.");
				}
			} else {
				throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot request the additional data if the given node is not a OrdpathNodeIdentification");
			}
		} else {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot request the additional data index without specifying the node identifier.");
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasBeenLoaded() {
		// load nulls the stream in its finally block, so the index counts as loaded after any load
		// call, even a failed one; a null stream passed to the constructor reports loaded from the
		// start.
		return (this.mBTreeAdditionalDataIndexMetaDataInputStream == null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void insert(final NodeIdentification aNodeIdentification, final String aQName, final byte[] aData) throws PDOMException {
		if (aNodeIdentification != null) {
			if (OrdpathNodeIdentification.class.isInstance(aNodeIdentification)) {
				final OrdpathNodeIdentification ordpathIdentification = OrdpathNodeIdentification.class.cast(aNodeIdentification);
				if ((aQName != null) && (!aQName.isEmpty())) {
					// Zero-length data is refused as well as null.
					if ((aData != null) && (aData.length > 0)) {

						final AdditionalDataIndexKey key = new AdditionalDataIndexKey(ordpathIdentification.getOrdpath(), aQName);
						// The value also carries the node identification, which remove later
						// compares against.
						final AdditionalDataIndexValue value = new AdditionalDataIndexValue(key, ordpathIdentification, aData);
						// Dirty is set before the insert, so the status shows a change even if the
						// insert throws.
						this.mStatusHandler.setDirty(this);
						this.mAdditionalDataIndexStorage.getBTree().insert(value);

					} else {
						throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Addition data to insert is invalid (unset)");
					}
				} else {
					throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot insert an additional data if the given key is unset");
				}
			} else {
				throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot insert an additional data if the given node is not a OrdpathNodeIdentification");
			}
		} else {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot insert an additional data if the given node id is unset");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void load() throws PDOMException {
		try {
			// readMetaData builds the storages first, so the initStorages call inside open finds
			// them already set and reuses them.
			this.readMetaData(this.mBTreeAdditionalDataIndexMetaDataInputStream);
			this.open();
		} catch (final IOException e) {
			throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not read the additional-data metadata", e);
		} finally {
			// The stream is closed and dropped whether reading succeeds or fails, so its contents
			// are consumed at most once.
			FileUtils.closeQuietly(this.mBTreeAdditionalDataIndexMetaDataInputStream);
			this.mBTreeAdditionalDataIndexMetaDataInputStream = null;
			this.mIndexStorage.getContext().getLogger().info("Closing_additional_index_metadata");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void open() {
		this.initStorages();

		this.mAdditionalDataIndexStorage.open();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readMetaData(final DataInputStream aDataStream) throws IOException {
		this.initStorages();

		// Reading order, storage first and then container, must match the order writeMetaData
		// uses.
		this.mAdditionalDataIndexStorage.readMetaData(aDataStream);
		this.mBTreeFileContainer.readMetaData(aDataStream);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void remove(final NodeIdentification aNodeIdentification) throws PDOMException {
		if (aNodeIdentification != null) {
			if (OrdpathNodeIdentification.class.isInstance(aNodeIdentification)) {

				// Matches are gathered first and removed only after the scan, so the tree is not
				// changed while the cursor walks it.
				final List<AdditionalDataIndexValue> toRemove = new LinkedList<AdditionalDataIndexValue>();

				// SEARCH FOR NODE IDENTIFERS IN THE (SLOW) "COMPANION" B-TREE.
				final Cursor it = this.mAdditionalDataIndexStorage.getBTree().query();
				// The whole tree is scanned because the request gives no name to build a key from;
				// every entry for the node, one per name, is collected.
				while (it.hasNext()) {
					final AdditionalDataIndexValue entry = AdditionalDataIndexValue.class.cast(it.next());
					final NodeIdentification nodeid = entry.getNodeIdentification();

					// ADD ENTRY THAT WILL BE REMOVED LATER
					if (nodeid.equals(aNodeIdentification)) {
						toRemove.add(entry);
					}
				}

				// Dirty is set only when something will be removed, so a removal with no match
				// leaves the status unchanged.
				if (!toRemove.isEmpty()) {
					this.mStatusHandler.setDirty(this);
				}

				// BULK REMOVAL FROM B-TREE
				for (final AdditionalDataIndexValue indexValue : toRemove) {
					this.mAdditionalDataIndexStorage.getBTree().remove(indexValue);
				}

			} else {
				throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot remove the additional data from index: given node id is not an ordpath node identification");
			}
		} else {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot remove the additional data from index: given node id is unset");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSynchronizationMode(final MODE aSynchronizationMode) {
		// Both the storage and the container must already exist here.
		this.mAdditionalDataIndexStorage.setSynchronizationMode(aSynchronizationMode);
		this.mBTreeFileContainer.setSynchronizationMode(aSynchronizationMode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeMetaData(final DataOutputStream aDataStream) throws IOException {
		// Storage metadata is written before container metadata, the order readMetaData reads them
		// back in.
		final DataOutputStream dataStream = new DataOutputStream(aDataStream);
		this.mAdditionalDataIndexStorage.writeMetaData(dataStream);
		this.mBTreeFileContainer.writeMetaData(dataStream);
		dataStream.flush();
	}

	/**
	 * Initialization of the containers
	 */
	private void initStorages() {
		// Only the storage is checked because the container and the storage are always created
		// together here.
		if (this.mAdditionalDataIndexStorage == null) {
			// Base path, prefix and name are joined with no separator added; compression flag and
			// level come from the index storage.
			this.mBTreeFileContainer = new CompressableSingleFileContainer(this.mBasePath + this.mIndexStorage.getPrefix() + "additional-data-index", this.mIsReadWrite,
					this.mIndexStorage.isCompressed(), this.mIndexStorage.getContext().getCompressionLevel());
			this.mAdditionalDataIndexStorage = new BTreeStorage(this.mBTreeFileContainer, new AdditionalDataIndexDescriptor(), this.mBTreeConfiguration);
		}
	}
}
