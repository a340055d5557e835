package com.briviza.ics.util.btree;

import com.briviza.ics.util.btree.container.CompressableSingleFileContainer;
import com.briviza.ics.util.lock.LockFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.concurrent.locks.ReadWriteLock;

import xxl.core.collections.containers.Container;
import xxl.core.collections.containers.SynchronizedContainer;
import xxl.core.collections.containers.io.BufferedContainer;
import xxl.core.collections.containers.io.ConverterContainer;
import xxl.core.comparators.ComparableComparator;
import xxl.core.functions.Constant;
import xxl.core.functions.Function;
import xxl.core.indexStructures.BTree;
import xxl.core.indexStructures.ORTree;
import xxl.core.io.LRUBuffer;
import xxl.core.io.converters.Converter;
import xxl.core.predicates.Predicate;
import xxl.core.util.Interval1D;

/**
 * BTreeManager handle {@link BTree} file and keep information for open/close operations.
 */
public abstract class BTreeManager {
	/**
	 * Size of block within the BTree.
	 */
	protected static final int BLOCK_SIZE = 65536;
	/**
	 * Minimum threshold to split a BTree.
	 */
	protected static final double SPLIT_MIN_RATIO = 0.8;
	/**
	 * Maximum threshold to split a BTree.
	 */
	private static final double SPLIT_MAX_RATIO = 0.9;
	/**
	 * Size of the buffer used by the BTree.
	 */
	private static final int BUFFER_SIZE = 10;

	/**
	 * The container designed to store the data of the tree.
	 */
	private Container treeContainer;

	/**
	 * Directory containing the {@link BTree} files.
	 */
	private final String path;

	/**
	 * the B-Tree lock.
	 */
	private ReadWriteLock lock = null;

	/**
	 * Container based on a file.
	 */
	private CompressableSingleFileContainer compressedFileContainer;

	/**
	 * Indicates if the {@link BTree} file is open in Read/Write mode.
	 */
	private final boolean isReadWrite;

	/**
	 * Default constructor.
	 *
	 * @param path
	 * 			the path to the main {@link BTree}.
	 * @param isReadWrite
	 * 			indicates if the {@link BTree} must be open in either read/write or read-only mode.
	 */
	public BTreeManager(final String path, final boolean isReadWrite) {
		this.path = path;
		this.isReadWrite = isReadWrite;
		// Every open and close of a tree in this manager runs under the write lock of this lock.
		this.lock = LockFactory.getLock();
	}


	/**
	 * Closes files open by the {@link BTreeManager}.
	 *
	 * @throws IOException
	 * 			if an IOException occurs with requested {@link BTree} files.
	 */
	public abstract void close() throws IOException;

	/**
	 * Closes the requested {@link BTree}.
	 *
	 * @param tree
	 * 			the {@link BTree} to close.
	 * @param fileName
	 * 			the name of the file to write {@link BTree} metadata.
	 * @param simpleConverter
	 * 			the converter used to serialize the current {@link BTree} data.
	 * @throws IOException
	 * 			if an IOException occurs with Main files.
	 */
	public void close(BTree tree, String fileName, Converter<Object> simpleConverter) throws IOException {
		// The write lock keeps another open or close from replacing or closing the shared file
		// container while the metadata is written.
		lock.writeLock().lock();
		try {
			// A null tree is a no-op; the lock is still released.
			if (tree != null) {
				closeBTree(tree, getPath(), fileName, simpleConverter);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Flushes and synchronizes the existing {@link BTree} file.
	 *
	 * @throws IOException
	 * 			if an IOException occurs with requested file.
	 */
	public void flush() throws IOException {
		// Flush is a full close and reopen, so the metadata reaches disk. If close throws, open is
		// not attempted.
		close();
		open();
	}

	/**
	 * The path where data are stored.
	 *
	 * @return the path to the {@link BTree} files directory.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Opens all necessary files used by {@link BTreeManager}.
	 *
	 * @throws IOException
	 * 			if an I/O error occurs creating {@link BTree} files.
	 */
	public abstract void open() throws IOException;

	/**
	 * Checks if requested file exists.
	 *
	 * @param fileName
	 * 			the name of the file to test.
	 * @return true when the file exists.
	 */
	protected boolean fileExists(String fileName) {
	   // The name is appended to path without a separator, so path must end with one, e.g. "/idx/"
	   // + "meta.bin". A directory with that name counts as absent.
	   File file = new File(path + fileName);

	   return file.exists() && file.isFile();
	}

	/**
	 * Creates the descriptor converter, based on Converters provided.
	 *
	 * @param simpleConverter
	 * 			the simple converter use to store the keys.
	 * @param comparator
	 * 			the used to know the lower and greater interval border of the descriptor.
	 * @return the descriptor converter.
	 */
	protected abstract Converter<Object> getDescriptorConverter(Converter<Object> simpleConverter, Comparator<?> comparator);

	/**
	 * Opens the {@link BTree} used either to query or to create entries within a {@link BTree}.
	 *
	 * @param bTreeFileName
	 * 			the file containing the {@link BTree} object.
	 * @param metaDataFileName
	 * 			the name of the metadata {@link BTree} file.
	 * @param keyConverter
	 * 			the converter used for the keys of the {@link BTree} nodes.
	 * @param simpleConverter
	 * 			the converter object used to store data within the {@link BTree}.
	 * @param keyDescriptor
	 * 			the key descriptor used to instantiate objects within {@link BTree}.
	 * @param underflows
	 * 			the first node predicate given to the {@link BTree}.
	 * @param overflows
	 * 			the second node predicate given to the {@link BTree}.
	 * @return the opened {@link BTree}.
	 * @throws IOException
	 * 			if an I/O error occurs creating {@link BTree} files.
	 */
	protected BTree open(String bTreeFileName, String metaDataFileName, Converter<Object> keyConverter, Converter<Object> simpleConverter
			, Function<?,?> keyDescriptor, Predicate<?> underflows, Predicate<?> overflows)
			throws IOException {
		lock.writeLock().lock();
		BTree bTree = null;
		try {
			// This field is replaced on every open. closeBTree closes the container held here,
			// which is always the one from the most recent open.
			compressedFileContainer = new CompressableSingleFileContainer(getPath() + bTreeFileName, BLOCK_SIZE,
					isReadWrite, true);

			// The file container is created before the tree, so openBTree can read its metadata
			// into it.
			bTree = openBTree(getPath(), metaDataFileName, compressedFileContainer,keyConverter, simpleConverter, keyDescriptor,
					underflows, overflows);
		} catch (IOException e) {
			compressedFileContainer.close();
			throw e;
		} finally {
			lock.writeLock().unlock();
		}
		return bTree;
	}

	/**
	 * Close a {@link BTree}.
	 *
	 * @param tree
	 * 			the {@link BTree} to close.
	 * @param basePath
	 * 			the metadata {@link BTree} path.
	 * @param fileName
	 * 			the {@link BTree} metadata file name.
	 * @param simpleConverter
	 * 			the converter object used to store data within the {@link BTree}.
	 * @throws IOException
	 * 			if an error occurs writing meta data.
	 */
	private void closeBTree(BTree tree, final String basePath, final String fileName, Converter<Object> simpleConverter) throws IOException {
	    // This is the synchronized, buffered container wrapping the file container, not the file
	    // container itself.
	    Container container = (Container) tree.getContainer.invoke();
	    DataOutputStream daos = null;
	  	try {
	  		// A read-only manager writes no metadata but still closes both containers.
	  		if (isReadWrite) {
		   	    daos = new DataOutputStream(new FileOutputStream(basePath + fileName));
		   		((Container) tree.getContainer.invoke()).flush();
		   	    // Metadata layout: the height as an int, then, only if the height is above 0, the
		   	    // root interval and the root node id, then the container metadata. openBTree reads
		   	    // the same order, so both must change together.
		   	    daos.writeInt(tree.height());
		   	    if (tree.height() > 0) {
		   	    	Interval1D interval = ((Interval1D)tree.rootDescriptor());
		   	    	getDescriptorConverter(simpleConverter, ComparableComparator.STRING_COMPARATOR).write(daos, interval);
		   	    	container.objectIdConverter().write(daos, tree.rootEntry().id());
		   	    }
				// The container metadata is written last and even for an empty tree, matching
				// openBTree, which always reads it.
				compressedFileContainer.writeMetaData(daos);
	  		}
	  	} finally {
	  		if (daos != null) {
	  			daos.close();
	  		}
			compressedFileContainer.close();
			container.close();
		}
	}

	/**
	 * Opens a {@link BTree}.
	 *
	 * @param basePath
	 * 			the path where all {@link BTree} files reside.
	 * @param metaDatafileName
	 * 			the name of the binary file storing all {@link BTree} metadata.
	 * @param container
	 * 			the {@link BTree} using container.
	 * @param keyConverter
	 * 			the converter used for the keys of the {@link BTree} nodes.
	 * @param simpleConverter
	 * 			the converter object used to store data within the {@link BTree}.
	 * @param keyDescriptor
	 * 			the key descriptor used to instantiate objects within {@link BTree}.
	 * @param underflows
	 * 			the first node predicate given to the {@link BTree}.
	 * @param overflows
	 * 			the second node predicate given to the {@link BTree}.
	 * @return the opened {@link BTree}.
	 * @throws IOException
	 * 			if an error occurs reading file data.
	 */
	private BTree openBTree(final String basePath, final String metaDatafileName, CompressableSingleFileContainer container,
			Converter<Object> keyConverter, Converter<Object> simpleConverter, Function<?, ?> keyDescriptor
			, Predicate<?> underflows, Predicate<?> overflows) throws IOException {
		BTree tree = new BTree();
		// Layers from inside out: the node converter serializes nodes into the file container, an
		// LRU buffer caches 10 nodes, and the synchronized wrapper guards shared access.
		treeContainer = new SynchronizedContainer(new BufferedContainer(
				new  ConverterContainer(container, tree.nodeConverter(keyConverter,simpleConverter, new ComparableComparator())), new LRUBuffer(BUFFER_SIZE), true));
		ORTree.IndexEntry indexEntry = null;

		// Without a metadata file, indexEntry stays null and the tree starts empty.
		if (fileExists(metaDatafileName)) {
			try(DataInputStream dais = new DataInputStream(new FileInputStream(basePath + metaDatafileName))) {
				int height = dais.readInt();
				// A height of 0 means the tree is empty.
				if (height != 0) {
					// The root entry is rebuilt with the stored height, then given its interval
					// and its container id, in the order closeBTree wrote them.
					indexEntry = (ORTree.IndexEntry)tree.createIndexEntry(height);
					indexEntry = indexEntry.initialize((Interval1D)getDescriptorConverter(simpleConverter, ComparableComparator.STRING_COMPARATOR).read(dais));
					indexEntry = (ORTree.IndexEntry)indexEntry.initialize(container.objectIdConverter().read(dais));
				}
				// Read even when the height is 0, because closeBTree always writes it.
				container.readMetaData(dais);
			}
		}

		// The same container serves both the node and the entry lookups. The split ratios are
		// fixed at 0.8 and 0.9.
		tree.initialize(indexEntry,keyDescriptor, new Constant(treeContainer), new Constant(treeContainer)
				, underflows, overflows, new Constant(SPLIT_MIN_RATIO),
				new Constant(SPLIT_MAX_RATIO));

		return tree;
	}
}
