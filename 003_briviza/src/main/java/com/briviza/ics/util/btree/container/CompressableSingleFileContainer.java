package com.briviza.ics.util.btree.container;

import com.briviza.ics.util.lock.LockFactory;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.ds.MetaDataContainer;
import com.briviza.pdom.index.impl.xxl.BlockData;
import com.briviza.pdom.util.CompressableBytes;
import com.briviza.pdom.util.IntegerCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.DataFormatException;

import xxl.core.collections.containers.AbstractContainer;
import xxl.core.collections.containers.Container;
import xxl.core.functions.Function;
import xxl.core.io.Block;
import xxl.core.io.FilesystemOperations;
import xxl.core.io.JavaFilesystemOperations;
import xxl.core.io.converters.FixedSizeConverter;

/**
 * This class is used when compression for the data stream is desired. It writes
 * one file (named *.ctr) the data it stores without providing any wrapping.
 * 
 */
public final class CompressableSingleFileContainer extends AbstractContainer
		implements Container, MetaDataContainer {

	// The RandomAccessFile could be open for read-write access
	private final static String FILE_READ_WRITE_ACCESS = "rw";
	// The RandomAccessFile could be open for read-only access
	private final static String FILE_READ_ONLY_ACCESS = "r";
	// The extension of container file
	private final static String CLUSTERS_CONTAINER_FILE_EXTENSION = ".ctr";
	// The data block size of meta data store within the container
	private final static int META_DATA_BLOCK_SIZE = 16;
	// Initial number of *Compressable bytes* to initialize the list with
	private final static int DEFAULT_FREE_COMPRESSABLE_BYTES_LIST_SIZE = 10;
	// A offset value used for defining an invalid offset within the container
	private final static Long INVALID_OFFSET = Long.valueOf(-1);
	// A *BlockData* which will mark a block as not written to the container
	private final static BlockData EMPTY = new BlockData(INVALID_OFFSET, 0);

	// The prefix for all artefacts that are saved by this class
	protected final String mPrefix;
	// A component in charge with managing the low level access to files
	protected final transient FilesystemOperations mFileSystemOperations;
	// The random access file used for write-read data access
	protected RandomAccessFile mClustersContainerFile;

	/**
	 * The maximum block size, stored as the first int of the meta data and replaced by
	 * readMetaData.
	 */
	protected int mClustersBytesCount;
	// Local cache for *Integer* objects
	protected final IntegerCache mLocalIntegerCache;

	// Maps the ids of all elements to their block data
	private final Map<Integer, BlockData> mBlocksMap;
	// Maps a container offset to a block id, that is placed at that very offset
	private final TreeMap<Long, Integer> mOffsetToIdMap;
	// List of free indices (ids) that container could store data to.
	private final List<Integer> mFreeIds;

	// The access mode to the container file
	private final String mFileAccessMode;
	/**
	 * Pool of reusable compression buffers, filled with 10 instances in the constructor.
	 */
	private List<CompressableBytes> mFreeCompressableBytes;
	// lock used for compressable bytes (the mFreeCompressableBytes lock)
	private final ReentrantReadWriteLock mLockCompressablePool = new ReentrantReadWriteLock();
	// Converts a integer to/from binary format
	private final FixedSizeConverter<Integer> mFixedSizeConverter;
	// Used to check whether the data stored within container is/should be
	// compressed
	private final boolean mIsCompressed;
	// The lock used for container file operations
	private final ReadWriteLock lockContainerFile;

	/**
	 * The level passed to compress in update. The constructor always sets DEFAULT_COMPRESSION.
	 */
	private ECompressionLevel mCompressionLevel;

	/**
	 * Creates the compressable container
	 * 
	 * @param auBasicFileName
	 *            The base name for artifacts using this container
	 * @param aiMaximumBlockSize
	 *            Maximum blocks size of data within container
	 * @param abReadWriteMode
	 *            The access mode to the container (true for read-write)
	 * @param aIsCompressed
	 *            Whether the data written within container is compressed
	 */
	public CompressableSingleFileContainer(String auBasicFileName, int aiMaximumBlockSize,
			boolean abReadWriteMode, boolean aIsCompressed) {
		super();
		mPrefix = auBasicFileName;
		mClustersBytesCount = aiMaximumBlockSize;
		mIsCompressed = aIsCompressed;
		mCompressionLevel = ECompressionLevel.DEFAULT_COMPRESSION;
		mFileSystemOperations = JavaFilesystemOperations.DEFAULT_INSTANCE;
		if (abReadWriteMode) {
			mFileAccessMode = FILE_READ_WRITE_ACCESS;
		} else {
			mFileAccessMode = FILE_READ_ONLY_ACCESS;
		}
		mBlocksMap = new TreeMap<Integer, BlockData>();
		mOffsetToIdMap = new TreeMap<Long, Integer>();
		mLocalIntegerCache = new IntegerCache();
		mFreeIds = new ArrayList<Integer>(0);
		initFreeCompressableBytes();
		lockContainerFile = LockFactory.getLock();
		// Ids are stored as 4-byte ints (Integer.SIZE / 8), and ids read back are taken from the
		// local Integer cache.
		mFixedSizeConverter = new FixedSizeConverter<Integer>(Integer.SIZE / 8) {
			private static final long serialVersionUID = -6784368800061834287L;

			@Override
			public Integer read(DataInput dataInput, Integer integer)
					throws IOException {
				return mLocalIntegerCache.valueOf(dataInput.readInt());
			}

			@Override
			public void write(DataOutput dataOutput, Integer integer)
					throws IOException {
				dataOutput.writeInt(integer);
			}
		};
	}

	/**
	 * @see xxl.core.collections.containers.Container#clear()
	 */
	@Override
	public void clear() {
		// Only the in-memory maps are emptied. The file and mFreeIds are left as they are.
		mBlocksMap.clear();
		mOffsetToIdMap.clear();
	}

	/**
	 * @see xxl.core.collections.containers.Container#close()
	 */
	@Override
	public void close() {
		if (mClustersContainerFile != null) {
			try {
				mClustersContainerFile.close();
			} catch (IOException anException) {
				throw new RuntimeException(anException.getMessage());
			}
		}
		// Setting the field to null lets the next openFiles() reopen the file.
		mClustersContainerFile = null;
	}

	/**
	 * @see xxl.core.collections.containers.Container#contains(Object)
	 */
	@Override
	public boolean contains(Object key) {
		openFiles();
		// EMPTY is compared by identity, so an id that has been reserved but never updated counts
		// as used but not contained.
		return mBlocksMap.containsKey(key) && mBlocksMap.get(key) != EMPTY;
	}

	/**
	 * @see xxl.core.collections.containers.Container#get(Object, boolean)
	 */
	@Override
	public Object get(Object key, boolean writable) {
		openFiles();

		if (contains(key)) {
			try {
				BlockData lBlockData = mBlocksMap.get(key);
				Long lOffset = lBlockData.getOffset();
				int liSize = lBlockData.getSize();

				CompressableBytes lCompressableBytes = getCompressableBytes();
				// The stored length is set before reading, because readData fills
				// getCompressedData() with liSize bytes.
				lCompressableBytes.setCompressedDataLength(liSize);

				// The seek and read on the shared file happen under the write lock, as do the
				// writes in update and writeMetaData.
				lockContainerFile.writeLock().lock();
				try {
					readData(lOffset, liSize, lCompressableBytes.getCompressedData());
				} finally {
					lockContainerFile.writeLock().unlock();
				}

				int liReturnSize;
				byte[] lArray;

				if (mIsCompressed) {
					lCompressableBytes.decompress();

					liReturnSize = lCompressableBytes.getDecompressedDataLength();

					lArray = new byte[liReturnSize];
					// The decompressed bytes are copied out because the buffer goes back to the
					// pool and is reused.
					System.arraycopy(lCompressableBytes.getDecompressedData(), 0, lArray, 0, liReturnSize);
				} else {
					lArray = new byte[liSize];
					System.arraycopy(lCompressableBytes.getCompressedData(), 0, lArray, 0, liSize);
					liReturnSize = liSize;
				}

				releaseCompressableBytes(lCompressableBytes);

				return new Block(lArray, 0, liReturnSize);
				
			} catch (DataFormatException e) {
				throw new RuntimeException(e.getMessage());
			}
		} else {
			// A reserved id with no data written also ends up here.
			throw new NoSuchElementException(
					"Trying to get non-existent block " + key.toString());
		}
	}

	/**
	 * @see xxl.core.collections.containers.Container#ids()
	 */
	@Override
	public Iterator<Integer> ids() {
		return mBlocksMap.keySet().iterator();
	}

	/**
	 * @see xxl.core.collections.containers.Container#isUsed(Object)
	 */
	@Override
	public boolean isUsed(Object key) {
		return mBlocksMap.containsKey(key);
	}

	/**
	 * @see xxl.core.collections.containers.Container#objectIdConverter()
	 */
	@Override
	public FixedSizeConverter<?> objectIdConverter() {
		return mFixedSizeConverter;
	}

	private void initFreeCompressableBytes() {
		if (mFreeCompressableBytes == null) {
			mLockCompressablePool.writeLock().lock();
			try {
				if (mFreeCompressableBytes == null) {
					mFreeCompressableBytes = new ArrayList<CompressableBytes>(
							DEFAULT_FREE_COMPRESSABLE_BYTES_LIST_SIZE);
					for (int i = 0; i < DEFAULT_FREE_COMPRESSABLE_BYTES_LIST_SIZE; i++) {
						mFreeCompressableBytes.add(new CompressableBytes());
					}
				}
			} finally {
				mLockCompressablePool.writeLock().unlock();
			}
		}
	}

	/**
	 * Reads the meta data at current DataInputStream position and closes the
	 * given stream.
	 */
	@Override
	public void readMetaData(DataInputStream dataInputStream) throws IOException {
		DataInputStream lMetaDataBackend = null;

		try {

			mClustersBytesCount = dataInputStream.readInt();

			int liCountBlocks = dataInputStream.readInt();

			// Each record is 16 bytes: an int id (4), a long offset (8) and an int size (4). Three
			// blocks therefore need 48 bytes.
			byte[] lMetaDataInfoBytes = new byte[liCountBlocks * META_DATA_BLOCK_SIZE];

			dataInputStream.readFully(lMetaDataInfoBytes);

			ByteArrayInputStream mByteArrayInputStream = new ByteArrayInputStream(lMetaDataInfoBytes);
			// The caller's stream is closed once the records have been copied into memory, as the
			// Javadoc states.
			dataInputStream.close();

			lMetaDataBackend = new DataInputStream(mByteArrayInputStream);

			int lId;
			int liPreviousId = -1;
			BlockData lBlockData;
			Long lRawOffset;
			
			for (int i = 0; i < liCountBlocks; i++) {

				lId = lMetaDataBackend.readInt();
				Integer liId = mLocalIntegerCache.valueOf(lId);

				lRawOffset = lMetaDataBackend.readLong();
				lBlockData = new BlockData(lRawOffset,
						lMetaDataBackend.readInt());

				mBlocksMap.put(liId, lBlockData);
				mOffsetToIdMap.put(lRawOffset, liId);

				// add possible free ids
				while (liPreviousId < lId - 1) {
					liPreviousId++;
					mFreeIds.add(mLocalIntegerCache.valueOf(liPreviousId));
				}
				liPreviousId++;
			}
		} finally {
			if (lMetaDataBackend != null) {
				lMetaDataBackend.close();
			}
		}
	}

	/**
	 * @see xxl.core.collections.containers.Container#remove(Object)
	 */
	@Override
	public void remove(Object key) {
		openFiles();
		Integer liId = (Integer) key;

		if (!isUsed(key)) {
			throw new NoSuchElementException(String.valueOf(liId));
		}
		if (size() == 1) {
			try {
				mClustersContainerFile.setLength(0);
			} catch (IOException aException) {
				throw new RuntimeException(aException.getMessage());
			}
			mBlocksMap.clear();
			mOffsetToIdMap.clear();
			mFreeIds.clear();
			openFiles();
		} else {
			BlockData lBlockData = mBlocksMap.get(liId);
			long loOffset = lBlockData.getOffset();

			try {
				// The file is only shortened when the block ends exactly at the end of the file.
				// Any other freed bytes stay as a gap that the following block can take on its
				// next update.
				if (loOffset + lBlockData.getSize() == mClustersContainerFile
						.length()) {
					mClustersContainerFile.setLength(loOffset);
				}
			} catch (IOException aException) {
				throw new RuntimeException(aException.getMessage());
			}
			Long lOffset = lBlockData.getOffset();

			// The offset must be read from the block data before the id is removed from
			// mBlocksMap.
			mOffsetToIdMap.remove(lOffset);
			mBlocksMap.remove(liId);
			mFreeIds.add(liId);
		}
	}

	/**
	 * @see xxl.core.collections.containers.Container#reserve(Function)
	 */
	@Override
	public Object reserve(Function function) {

		Integer liFreeId;
		// The first id is 0, and freed ids are reused before the id space grows. For example, with
		// ids 0..4 in use and none free, the next id is 5.
		if (mBlocksMap.isEmpty()) {
			liFreeId = mLocalIntegerCache.valueOf(0);
			mFreeIds.clear();
		} else {
			if (mFreeIds.isEmpty()) {
				int liLastKey = ((TreeMap<Integer, BlockData>) mBlocksMap).lastKey();
				liFreeId = mLocalIntegerCache.valueOf(liLastKey + 1);
			} else {
				liFreeId = mFreeIds.get(0);
				mFreeIds.remove(0);
			}
		}

		// The shared EMPTY instance marks the id as taken with nothing written yet, and update
		// appends such a block at the end of the file.
		mBlocksMap.put(liFreeId, EMPTY);
		return liFreeId;
	}

	/**
	 * @see xxl.core.collections.containers.Container#size()
	 */
	@Override
	public int size() {
		return mBlocksMap.size();
	}

	/**
	 * @see xxl.core.collections.containers.Container#update(Object, Object,
	 *      boolean)
	 */
	@Override
	public void update(Object key, Object value, boolean writable) {
		openFiles();
		try {

			if (!isUsed(key)) {
				throw new RuntimeException("Could not find block id="
						+ key.toString());
			}
			
			Block lBlock = (Block) value;

			CompressableBytes lCompressableBytes;
			byte[] bytesToWrite;
			int liSize;
			
			if (mIsCompressed) {
				lCompressableBytes = getCompressableBytes();

				// Only the first lBlock.size bytes of the block array are compressed.
				lCompressableBytes.compress(lBlock.array, 0, lBlock.size, mCompressionLevel);
				bytesToWrite = lCompressableBytes.getCompressedData();
				liSize = lCompressableBytes.getCompressedDataLength();
			} else {
				lCompressableBytes = null;

				bytesToWrite = lBlock.array;
				liSize = lBlock.size;
			}
			
			Long lRealOffset;
			Integer liId = (Integer) key;
			BlockData lBlockDataOnId = mBlocksMap.get(liId);
			if (EMPTY == lBlockDataOnId) {
				lRealOffset = mClustersContainerFile.length();
			} else {
				// The usable space includes any gap left before this block. For example, a left
				// block at 0 with size 10 and a right block at 30 give 20 bytes starting at offset
				// 10.
				Long[] lOffsets = getBoundingBlockOffsets(lBlockDataOnId);
				long loAvailableSpace = lOffsets[1] - lOffsets[0];

				lRealOffset = lBlockDataOnId.getOffset();
				// The old offset is unmapped first, so it no longer points at this id whichever
				// offset is chosen below.
				mOffsetToIdMap.remove(lRealOffset);

				// When there is no right neighbour, the block is written from the left bound
				// whatever its size, since the file simply grows. Otherwise, data larger than the
				// gap goes to the end of the file. In the example, 25 bytes append and 15 bytes go
				// to offset 10.
				if (!lOffsets[1].equals(INVALID_OFFSET) && liSize > loAvailableSpace) {
					lRealOffset = mClustersContainerFile.length();
				} else {
					lRealOffset = lOffsets[0];
				}
			}

			mOffsetToIdMap.put(lRealOffset, liId);
			mBlocksMap.put(liId, new BlockData(lRealOffset, liSize));

			lockContainerFile.writeLock().lock();
			try {
				mClustersContainerFile.seek(lRealOffset);
				mClustersContainerFile.write(bytesToWrite, 0, liSize);
			} finally {
				lockContainerFile.writeLock().unlock();
			}

			if (mIsCompressed) {
				// A pooled buffer is only taken in the compressed branch, so only that branch
				// returns one.
				releaseCompressableBytes(lCompressableBytes);
			}
			
		} catch (IOException aException) {
			throw new RuntimeException(aException.getMessage());
		}
	}

	/**
	 * Writes the meta data at current DataOutputStream position and closes the
	 * given stream.
	 */
	@Override
	public void writeMetaData(DataOutputStream dataOutputStream)
			throws IOException {

		lockContainerFile.writeLock().lock();
		try {
			int liCountBlocks = size();
			// The extra 16 bytes cover the two int header fields written before the records.
			ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream(
					liCountBlocks * META_DATA_BLOCK_SIZE
							+ META_DATA_BLOCK_SIZE);
			DataOutputStream lMetaDataBackend = new DataOutputStream(
					lByteArrayOutputStream);

			// only blocks already written to the container are stored
			int liWrittenBlocks = 0;
			for (BlockData lData : mBlocksMap.values()) {
				if (EMPTY != lData) {
					liWrittenBlocks++;
				}
			}

			lMetaDataBackend.writeInt(mClustersBytesCount);
			// This is the number of records written, not size(), so that readMetaData reads
			// exactly the records emitted below.
			lMetaDataBackend.writeInt(liWrittenBlocks);

			BlockData lBlockData = null;
			Integer liId = null;
			for (Iterator<Integer> iter = ids(); iter.hasNext();) {
				liId = iter.next();
				lBlockData = mBlocksMap.get(liId);

				if (EMPTY != lBlockData) {
					lMetaDataBackend.writeInt(liId);
					lMetaDataBackend.writeLong(lBlockData.getOffset());
					lMetaDataBackend.writeInt(lBlockData.getSize());
				}
			}

			lMetaDataBackend.flush();
			lMetaDataBackend.close();

			dataOutputStream.write(lByteArrayOutputStream.toByteArray());
			dataOutputStream.flush();
		} finally {
			// The given stream is closed even when writing fails.
			dataOutputStream.close();
			lockContainerFile.writeLock().unlock();
		}
	}

	/**
	 * Returns the interval in which one cluster could store data
	 * 
	 * @param aBlockData
	 *            Information about cluster size and container file offset
	 * @return [start_offset_for_one_cluster;end_offset_for_one_cluster)
	 */
	private Long[] getBoundingBlockOffsets(BlockData aBlockData) {
		long loOffset = aBlockData.getOffset();
		// floorKey(offset - 1) and ceilingKey(offset + 1) skip the block's own offset, so only its
		// neighbours by file position are found.
		Long lOffsetLeft = mOffsetToIdMap.floorKey(new Long(loOffset - 1));
		Long lOffsetRight = mOffsetToIdMap.ceilingKey(new Long(loOffset + 1));

		Long[] laOffsets = new Long[2];
		// The result is [end of left neighbour, start of right neighbour). A missing left
		// neighbour gives 0, and a missing right neighbour gives INVALID_OFFSET (-1).
		if (lOffsetLeft == null) {
			laOffsets[0] = Long.valueOf(0);
		} else {
			BlockData lLeft = mBlocksMap.get(mOffsetToIdMap.get(lOffsetLeft));
			laOffsets[0] = lOffsetLeft + lLeft.getSize();
		}

		if (lOffsetRight == null) {
			laOffsets[1] = INVALID_OFFSET;
		} else {
			laOffsets[1] = lOffsetRight;
		}

		return laOffsets;
	}

	/**
	 * Buffers are taken from the end of the pool. When the pool is empty a new one is made, and
	 * releasing it later grows the pool past its initial 10.
	 */
	private CompressableBytes getCompressableBytes() {
		CompressableBytes lCompressableBytes = null;
		
		lockContainerFile.writeLock().lock();
		try {
			if (mFreeCompressableBytes.size() > 0) {
				lCompressableBytes = mFreeCompressableBytes.remove(mFreeCompressableBytes.size() - 1);
			}
		} finally {
			lockContainerFile.writeLock().unlock();
		}
		
		if (lCompressableBytes == null) {
			return new CompressableBytes();
		} else {
			return lCompressableBytes;
		}
	}

	private void releaseCompressableBytes(CompressableBytes acBytes) {
		lockContainerFile.writeLock().lock();
		try {
			mFreeCompressableBytes.add(acBytes);
		} finally {
			lockContainerFile.writeLock().unlock();
		}
	}

	/**
	 * Opens the underlying random access file (for container) unless there is
	 * already an opened one
	 */
	private void openFiles() {
		// The file is opened lazily on first access, with a second check under the write lock so
		// that only one RandomAccessFile is created.
		if (mClustersContainerFile == null) {
			lockContainerFile.writeLock().lock();
			try {
				if (mClustersContainerFile == null) {
					mClustersContainerFile = mFileSystemOperations
							.openFile(mPrefix
									+ CLUSTERS_CONTAINER_FILE_EXTENSION,
									mFileAccessMode);
				}
			} finally {
				lockContainerFile.writeLock().unlock();
			}
		}
	}

	/**
	 * Reads data from the underlying container
	 * 
	 * @param relativeOffset
	 *            The offset of the container where to read from
	 * @param dataLength
	 *            The expected number of bytes to read
	 * @param destinationBuffer
	 *            The buffer to receive the data into
	 */
	private void readData(long relativeOffset, int dataLength,
			byte[] destinationBuffer) {
		try {
			mClustersContainerFile.seek(relativeOffset);
			mClustersContainerFile.read(destinationBuffer, 0, dataLength);
		} catch (IOException aException) {
			throw new RuntimeException(aException.getMessage());
		}
	}
}
