package com.briviza.pdom.index.impl.xxl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.enums.ECompressionLevel;
import com.briviza.pdom.ds.MetaDataContainer;
import com.briviza.pdom.ds.Storage;
import com.briviza.pdom.util.CompressableBytes;
import com.briviza.pdom.util.FileUtils;
import com.briviza.pdom.util.Synchronizable;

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
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.DataFormatException;

import xxl.core.collections.containers.AbstractContainer;
import xxl.core.functions.Function;
import xxl.core.io.Block;
import xxl.core.io.JavaFilesystemOperations;
import xxl.core.io.converters.FixedSizeConverter;

/**
 * This class handles a database of BlockData, implementing {@link MetaDataContainer} and {@link Container}
 * interfaces. For representing this database, it uses one file, the container file ({@link #mClustersContainerFile}). An
 * in-memory map is also used to know which data belongs to which block. Data may be compressed using the given
 * {@link ECompressionLevel}.
 */
final public class CompressableSingleFileContainer extends AbstractContainer implements MetaDataContainer,
        Synchronizable {

    /**
     * One metadata record is an int key, a long file offset and an int data size, which is 16
     * bytes.
     */
    private static final int META_DATA_BLOCK_SIZE = 4 + 8 + 4;

    private static final int DEFAULT_FREE_COMPRESSABLE_BYTES_LIST_SIZE = 10;

    /**
     * Offset of EMPTY, and the upper bound returned when no block follows.
     */
    private static final Long INVALID_OFFSET = -1L;

    public static final String CLUSTERS_CONTAINER_FILE_EXTENSION = ".ctr";

    /**
     * Database file prefix for this container.
     */
    private final String mPrefix;

    /**
     * Manages file in which data is stored
     */
    private RandomAccessFile mClustersContainerFile;

    /**
     * Monitor guarding the lazy file opening, the seek/read pairs in get, and writeMetaData.
     */
    private final Object mFileAccessLock = new int[0];

    /**
     * Map client's key <=> data infos (location in file, etc).
     */
    private TreeMap<Integer, BlockData> mBlocksMap;

    /**
     * Maps the start offset of each written block to its id, to find the blocks bounding a given
     * block. It is filled lazily by fillOffsetToIdMap.
     */
    private TreeMap<Long, Integer> mOffsetToIdMap;

    /**
     * Ids freed by remove or found as gaps by readMetaData. reserve takes them from the front.
     */
    private final List<Integer> mFreeIds;

    /**
     * Shared sentinel for ids that are reserved but not yet written. It is always compared by
     * identity and is never written to the metadata.
     */
    private static final BlockData EMPTY = new BlockData(INVALID_OFFSET, 0);

    /** Defines the mode in which the files should be accessed. Read only or read/write */
    private final String mFileAccessMode;

    /** List of byte arrays for compression and decompression. Used to reserve byte arrays for compression/decompression. */
    private static List<CompressableBytes> mFreeCompressableBytes = null;

    /** The lock guarding the initialization of the pool of compressable bytes. */
    private static ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

    private final FixedSizeConverter<Integer> mFixedSizeConverter;

    private boolean mIsThreadSafe;

    private final boolean mIsCompressed;

    private ECompressionLevel mCompressionLevel;

    static {
        // The pool must exist before any instance runs, because getCompressableBytes and
        // releaseCompressableBytes synchronize on the list itself.
        initFreeCompressableBytes();
    }

    /**
     * Creates a new {@link CompressableSingleFileContainer}.
     *
     * @param prefix
     *            prefix to files to use to store these containers
     * @param readOnly
     *            <code>true</code> to open this container for read only, <code>false</code> to enable it for read/write access.
     * @param canCompress
     *            <code>true</code> if element should be compressed
     * @param compressionLevel
     *            defines the level of compression to apply
     */
    public CompressableSingleFileContainer(final String prefix, final boolean readOnly, final boolean canCompress, ECompressionLevel compressionLevel) {
        mPrefix = prefix;
        mIsCompressed = canCompress;
        mCompressionLevel = compressionLevel;

        mFileAccessMode = Storage.getRandomAccessFileModeString(readOnly);

        mBlocksMap = new TreeMap<Integer, BlockData>();
        mOffsetToIdMap = new TreeMap<Long, Integer>();
        mFreeIds = new ArrayList<Integer>(0);
        mIsThreadSafe = true;

        // 16 - 12 = 4 bytes, the size of the int key alone.
        mFixedSizeConverter = new xxl.core.io.converters.FixedSizeConverter<Integer>(META_DATA_BLOCK_SIZE - 12) {
            @Override
            public Integer read(final DataInput dataInput, final Integer object) throws IOException {
                return dataInput.readInt(); // Fetch the key element
            }

            @Override
            public void write(final DataOutput dataOutput, final Integer object) throws IOException {
                dataOutput.writeInt(object); // Write the key element
            }
        };
    }

    /**
     * Initialize the pool of free compressable bytes used for compression and decompression.
     */
    private static final void initFreeCompressableBytes() {
        // A ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so the read lock is
        // dropped first. The null check is then repeated under the write lock because another
        // thread may have filled the pool in between.
        mLock.readLock().lock();
        if (mFreeCompressableBytes == null) {
            // First, release the read lock
            mLock.readLock().unlock();
            // Then, lock the write lock
            mLock.writeLock().lock();
            // Now, if the free list is still null, fill it with the default number of instances
            if (mFreeCompressableBytes == null) {
                mFreeCompressableBytes = new ArrayList<CompressableBytes>(DEFAULT_FREE_COMPRESSABLE_BYTES_LIST_SIZE);
                for (int i = 0; i < DEFAULT_FREE_COMPRESSABLE_BYTES_LIST_SIZE; i++) {
                    mFreeCompressableBytes.add(new CompressableBytes());
                }
            }
            // Downgrading is allowed: the write-lock holder may take the read lock before
            // releasing the write lock.
            mLock.readLock().lock(); // Goes back to read lock
            mLock.writeLock().unlock(); // And frees the write lock
        }
        mLock.readLock().unlock(); // Frees the read lock
    }

    /**
     * Removes all of the elements from this container -- invoking this method, this container will be empty after the
     * call returns.
     *
     * @see Container#clear()
     */
    @Override
    public void clear() {
        // The in-memory maps and mFreeIds are cleared; the file is left as it is.
        mBlocksMap.clear();
        mOffsetToIdMap.clear();
        mFreeIds.clear();
    }

    /**
     * Close the file.
     *
     * @see Container#close()
     */
    @Override
    public void close() {
        if (mClustersContainerFile != null) {
            try {
                mClustersContainerFile.close();
            } catch (final IOException e) {
                AssertionError error = new AssertionError("Error closing file " + mClustersContainerFile + " (prefix=" + mPrefix + ")");
                error.initCause(e);
                throw error;
            }
        }
        // Setting the field to null lets openFiles reopen the file on the next access.
        mClustersContainerFile = null;
    }

    /**
     * @see Container#contains(java.lang.Object)
     */
    @Override
    public boolean contains(final Object objectId) {
        // A reserved id that was never written counts as absent here, although isUsed returns true
        // for it.
        openFiles();
        final BlockData blockData = getBlockData(objectId);
        return blockData != null;
    }

    /**
     * @see Container#get(java.lang.Object, boolean)
     */
    @Override
    public Object get(final Object objectId, final boolean dontFix) throws NoSuchElementException {
        openFiles();
        final BlockData blockData = getBlockData(objectId);
        if (blockData != null) {
            try {
                final long cFileOffset = blockData.getOffset();
                final int blockDataSize = blockData.getSize();

                final CompressableBytes compressableBytes = getCompressableBytes();
                compressableBytes.setCompressedDataLength(blockDataSize);

                // Read data located in file at offset cFileOffset
                if (mIsThreadSafe) {
                    // RandomAccessFile has a single file pointer, so the seek and the read must
                    // run under one lock. Otherwise another thread's seek could land in between
                    // and the wrong bytes would be read.
                    synchronized (mFileAccessLock) {
                        readData(cFileOffset, blockDataSize, compressableBytes.getCompressedData());
                    }
                } else {
                    readData(cFileOffset, blockDataSize, compressableBytes.getCompressedData());
                }

                final int dataSize;
                final byte[] data;

                if (mIsCompressed) {
                    // Decompress the data and return result in a byte array
                    compressableBytes.decompress();

                    dataSize = compressableBytes.getDecompressedDataLength();

                    // The decompression buffer may be larger than the data, so copy only the decompressed bytes
                    data = new byte[dataSize];
                    System.arraycopy(compressableBytes.getDecompressedData(), 0, data, 0, dataSize);
                } else {
                    // The buffer goes back to the pool, so copy the read bytes
                    data = new byte[blockDataSize];
                    System.arraycopy(compressableBytes.getCompressedData(), 0, data, 0, blockDataSize);
                    dataSize = blockDataSize;
                }
                // The buffer returns to the shared pool only after its bytes have been copied out.
                releaseCompressableBytes(compressableBytes);
                return new Block(data, 0, dataSize);

            } catch (final DataFormatException e) {
                AssertionError error = new AssertionError("Error decompressing block " + objectId);
                error.initCause(e);
                throw error;
            }
        }
        // Also thrown for ids that are reserved but have not yet been written.
        throw new NoSuchElementException("Trying to get non-existent block " + objectId.toString());
    }

    /**
     * @see Container#ids()
     */
    @Override
    public Iterator<Integer> ids() {
        // Includes reserved but unwritten ids, in ascending order.
        return mBlocksMap.keySet().iterator();
    }

    /**
     * @see Container#isUsed(java.lang.Object)
     */
    @Override
    public boolean isUsed(final Object objectId) {
        return mBlocksMap.containsKey(objectId);
    }

    /**
     * @see xxl.core.collections.containers.Container#objectIdConverter()
     */
    @Override
    public FixedSizeConverter<Integer> objectIdConverter() {
        return mFixedSizeConverter;
    }

    /**
     * @see MetaDataContainer#readMetaData(DataInputStream)
     */
    @Override
    public void readMetaData(final DataInputStream input) throws IOException {
        DataInputStream dataInput = null;
        try {
            // Stream layout is an int count followed by count records of META_DATA_BLOCK_SIZE
            // bytes each, so a count of 3 reads 48 bytes. Entries are added to the current maps,
            // which are not cleared first, and both streams are closed when done, including the
            // caller's.
            final int metaDataSize = input.readInt();

            final byte[] metaData = new byte[metaDataSize * META_DATA_BLOCK_SIZE];
            input.readFully(metaData);
            // Prepare created array to be processed
            dataInput = new DataInputStream(new ByteArrayInputStream(metaData));

            int bkey, lastFreeKey = -1;
            BlockData metaDataValue;
            for (int i = 0; i < metaDataSize; i++) {
                bkey = dataInput.readInt();

                metaDataValue = new BlockData(dataInput.readLong(), dataInput.readInt());
                mBlocksMap.put(bkey, metaDataValue);

                // Ids missing between the previous key and this one are free
                while (lastFreeKey < bkey - 1) {
                    lastFreeKey++;
                    mFreeIds.add(lastFreeKey);
                }
                lastFreeKey++;
            }

        } finally {
            FileUtils.closeQuietly(input);
            FileUtils.closeQuietly(dataInput);
        }
    }

    /**
     * @see Container#remove(java.lang.Object)
     */
    @Override
    public void remove(final Object blockId) throws NoSuchElementException {
        openFiles();
        final Integer blockKey = (Integer) blockId;
        // If content does not contain blockId, throw exception
        if (!isUsed(blockId)) {
            throw new NoSuchElementException(String.valueOf(blockKey));
        }
        if (size() == 1) {
            try {
                mClustersContainerFile.setLength(0L);
            } catch (final IOException e) {
                AssertionError error = new AssertionError("Error setting length to 0 on " + mClustersContainerFile + " (prefix=" + mPrefix + ")");
                error.initCause(e);
                throw error;
            }
            mFreeIds.clear();
            mBlocksMap.clear();
            mOffsetToIdMap.clear();
            openFiles();
        } else {
            final BlockData elementInfo = mBlocksMap.get(blockKey);
            final long elementFileOffset = elementInfo.getOffset();
            try {
                // If the element is stored at the end of the file, truncate the file
                if ((elementFileOffset + elementInfo.getSize()) == mClustersContainerFile.length()) {
                    mClustersContainerFile.setLength(elementFileOffset);
                }
            } catch (final IOException ioe) {
                throw (NoSuchElementException) new NoSuchElementException().initCause(new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not get or set file "
                        + mClustersContainerFile + " length to " + elementFileOffset + " (prefix=" + mPrefix + ")", ioe));
            }
            // Remove the offset map entry
            final Long elementOffset = elementInfo.getOffset();
            // Dropping the offset entry makes this block's bytes count as free space when a
            // neighbour is updated.
            mOffsetToIdMap.remove(elementOffset);
            // Remove the block from the blocks map
            mBlocksMap.remove(blockKey);
            // Finally, put the element in the free id list
            mFreeIds.add(blockKey);
        }
    }

    /**
     * @see Container#reserve(Function)
     */
    @Override
    public Object reserve(final Function objectFactory) {
        // The first free id is preferred; otherwise the next id after the largest key is used. For
        // example, keys {0,1,2} with no free ids give 3. objectFactory is not used. The id is
        // mapped to EMPTY, so isUsed is true but get throws until update writes data.
        final Integer nextId;
        // If the map is empty
        if (mBlocksMap.isEmpty()) {
            nextId = 0;
        } else {
            if (mFreeIds.isEmpty()) { // If there is no free id
                nextId = mBlocksMap.lastKey() + 1;
            } else {
                nextId = mFreeIds.get(0);
                mFreeIds.remove(0);
            }
        }
        mBlocksMap.put(nextId, EMPTY);
        return nextId;
    }

    /**
     * @see com.briviza.pdom.util.Synchronizable#setSynchronizationMode(com.briviza.pdom.util.Synchronizable.MODE)
     */
    @Override
    public void setSynchronizationMode(final MODE value) {
        // Any mode other than SYNCHRONIZED skips the lock around reads in get.
        mIsThreadSafe = value == MODE.SYNCHRONIZED;
    }

    /**
     * @see Container#size()
     */
    @Override
    public int size() {
        return mBlocksMap.size();
    }

    /**
     * Updates the object with id <code>objectId</code> with <code>object</code>. If <code>dontFix</code> is
     * <code>true</code>, the object cannot be swaped out from main memory before the corresponding unfix-method is
     * called.
     *
     * Note : We don't check that dontFix is true or not. This operation is ALWAYS performed
     *
     * @param objectId
     *            the id of the object for which the update should take place.
     * @param object
     *            the new object itself.
     * @param dontFix
     *            if <code>true</code> the object cannot be swaped out from main memory before the corresponding unfix
     *            method is called.
     * @throws NoSuchElementException
     *             if no object with id <code>objectId</code> is available.
     */
    @Override
    public void update(final Object objectId, final Object object, final boolean dontFix) throws NoSuchElementException {
        // The offset map must be complete before bounds are computed. It starts empty and is
        // cleared by writeMetaData, so it is rebuilt here from mBlocksMap.
        openFiles();
        fillOffsetToIdMap();
        try {
            if (!isUsed(objectId)) {
                throw new NoSuchElementException("Could not find block id=" + objectId.toString());
            }
            final CompressableBytes compressableBytes;
            final byte[] dataToProcess;
            final int dataSize;

            final Block block = (Block) object;

            if (mIsCompressed) {
                // Compress the raw data and return result in a byte array
                compressableBytes = getCompressableBytes();

                compressableBytes.compress(block.array, 0, block.size, mCompressionLevel);
                dataToProcess = compressableBytes.getCompressedData();
                dataSize =  compressableBytes.getCompressedDataLength();
            } else {
                compressableBytes = null;
                dataToProcess = block.array;
                dataSize = block.size;
            }

            // Reuse the space of an updated block when possible to avoid leaving "holes" in the file
            final Integer objectKey = (Integer) objectId;

            final BlockData userBlockInfo = mBlocksMap.get(objectKey);
            final Long offset;
            // Identity comparison: only the shared EMPTY instance marks a reserved block that has
            // never been written.
            if (EMPTY == userBlockInfo) { // If this block is a new one, append it at the end of the file
                offset = mClustersContainerFile.length();
            } else {
                // bounds[0] is the end of the preceding block and bounds[1] the start of the next
                // one, so the block may move down into space freed by a removed predecessor. With
                // bounds [150, 300], 120 bytes are written at 150 and 200 bytes are appended to
                // the end of the file.
                final Long[] bounds = getBoundingBlockOffsets(userBlockInfo);
                final long emptySpace = bounds[1] - bounds[0];
                // Remove the offset map entry
                final Long oldOffset = userBlockInfo.getOffset();
                mOffsetToIdMap.remove(oldOffset);
                // If a block follows and the new data does not fit in the available space, append at the end of the file
                if ((!bounds[1].equals(INVALID_OFFSET)) && dataSize > emptySpace) {
                    offset = mClustersContainerFile.length();
                } else {
                    offset = bounds[0];
                }
            }
            // Insert in maps and write to file
            mOffsetToIdMap.put(offset, objectKey);
            mBlocksMap.put(objectKey, new BlockData(offset, dataSize));
            if (mIsThreadSafe) {
                synchronized (mFileAccessLock) {
                    mClustersContainerFile.seek(offset);
                    mClustersContainerFile.write(dataToProcess, 0, dataSize);
                }
            } else {
                mClustersContainerFile.seek(offset);
                mClustersContainerFile.write(dataToProcess, 0, dataSize);
            }

            // A pooled buffer is taken only when compressing; uncompressed data is written
            // straight from block.array.
            if (mIsCompressed) {
                releaseCompressableBytes(compressableBytes);
            }
        } catch (final IOException e) {
            AssertionError error = new AssertionError("Could not update block id=" + objectId + ", object=" + object.toString() + ", unfix=" + dontFix);
            error.initCause(e);
            throw error;
        }
    }

    /**
     * @see MetaDataContainer#writeMetaData(java.io.DataOutputStream)
     */
    @Override
    public void writeMetaData(final DataOutputStream output) throws IOException {
        synchronized (mFileAccessLock) {
            // Initial capacity is the count int plus 16 bytes per id; for example, 10 ids give 164
            // bytes.
            final ByteArrayOutputStream byteArrayOutOutputStream = new ByteArrayOutputStream(size() * META_DATA_BLOCK_SIZE + 4); // meta data size * data size + extra int (that stores size of meta data stored)
            final DataOutputStream dataOutput = new DataOutputStream(byteArrayOutOutputStream);

            int writtenCount = 0;
            for (final BlockData blockData : mBlocksMap.values()) {
                if (EMPTY != blockData) {
                    writtenCount++;
                }
            }
            dataOutput.writeInt(writtenCount);
            final Iterator<Integer> iterator = ids();
            Integer itrNextId;
            BlockData itrNextIdInfos;
            while (iterator.hasNext()) {
                itrNextId = iterator.next();
                itrNextIdInfos = mBlocksMap.get(itrNextId);
                // Records are emitted in ascending key order, since ids() iterates the TreeMap;
                // readMetaData relies on this order to rebuild free ids.
                if (EMPTY != itrNextIdInfos) { // Empty block data is not stored
                    dataOutput.writeInt(itrNextId);
                    dataOutput.writeLong(itrNextIdInfos.getOffset());
                    dataOutput.writeInt(itrNextIdInfos.getSize());
                }
            }
            dataOutput.flush();
            dataOutput.close();

            output.write(byteArrayOutOutputStream.toByteArray());
            output.flush();
            // The caller's stream is closed here.
            output.close();

            // The next update rebuilds this map from mBlocksMap.
            mOffsetToIdMap.clear();
        }
    }

    private final void fillOffsetToIdMap() {
        // In some cases, map 'mOffsetToIdMap' is already filled
        if (mOffsetToIdMap.isEmpty()) {
            for (Map.Entry<Integer, BlockData> entry : mBlocksMap.entrySet()) {
                BlockData data = entry.getValue();
                if (data != EMPTY) { // Empty block data does not have to be stored
                    mOffsetToIdMap.put(data.getOffset(), entry.getKey());
                }
            }
        }
    }

    /**
     * Retrieves the information relative to the mapped block <code>objectId</code>.
     *
     * @param objectId
     *            the id of the mapped block object.
     * @return informations relative to the specified <code>objectId</code>.
     */
    private final BlockData getBlockData(final Object objectId) {
        // Both an unknown id (null) and a reserved but unwritten id (EMPTY) yield null.
        final BlockData result = mBlocksMap.get(objectId); // Search for object ID's metadata

        if (result != EMPTY) {
            return result;
        }

        return null;
    }

    /** Returns the offsets bounding the given block's offset.
     * @param data
     *            is the block's metadata.
     * @return the offsets bounding the given block's offset as [floorOffset, ceilingOffset]. */
    private Long[] getBoundingBlockOffsets(final BlockData data) {
        // The search excludes the block's own offset (offset - 1 and offset + 1) because its entry
        // is still in mOffsetToIdMap when update calls this. For example, with blocks at 100 (size
        // 50), 200 and 300, the block at 200 gets bounds [150, 300].
        final long offset = data.getOffset();

        // Searches floor and ceiling key in O(log(n))
        final Long lowerOffset = mOffsetToIdMap.floorKey(new Long(offset - 1));
        final Long higerOffset = mOffsetToIdMap.ceilingKey(new Long(offset + 1));

        final Long[] result = new Long[2];

        if (lowerOffset == null) { // beggining of file was reached
            result[0] = 0L;
        } else {
            final BlockData blcData = mBlocksMap.get(mOffsetToIdMap.get(lowerOffset));

            result[0] = lowerOffset + blcData.getSize();
        }

        if (higerOffset == null) { // end of file was reached
            result[1] = INVALID_OFFSET;
        } else {
            result[1] = higerOffset;
        }
        return result;
    }

    /**
     * Retrieves a {@link CompressableBytes} instance from free objects. To release the instance once used, use
     * {@link #releaseCompressableBytes(CompressableBytes)}
     *
     * @return a {@link CompressableBytes} instance.
     */
    private CompressableBytes getCompressableBytes() {
        // Removes object from free objects list
        CompressableBytes compressableBytes = null;
        synchronized (mFreeCompressableBytes) {
            if (mFreeCompressableBytes.size() > 0) {
                // Taking from the end of the list avoids shifting elements.
                compressableBytes = mFreeCompressableBytes.remove(mFreeCompressableBytes.size() - 1);
            }
        }
        if (compressableBytes == null) { // Free list does not have any instances of CompressableBytes
            // The pool never blocks. New instances are allocated when it is empty and are added to
            // it on release, so it can grow beyond its initial size.
            compressableBytes = new CompressableBytes();
        }
        return compressableBytes;
    }

    /**
     * Opens the necessary files if required.
     */
    private void openFiles() {
        if (mClustersContainerFile == null) {
            synchronized (mFileAccessLock) {
                // The second check inside the lock ensures that only one thread opens the file.
                if (mClustersContainerFile == null) { // Checks again if file was not created by another thread
                    mClustersContainerFile = JavaFilesystemOperations.DEFAULT_INSTANCE.openFile(mPrefix + CLUSTERS_CONTAINER_FILE_EXTENSION, mFileAccessMode);
                }
            }
        }
    }

    /**
     * Reads from container file the data located at specified offset.
     *
     * @param fileOffset
     *            offset of the data
     * @param bytesCount
     *            number of bytes to read
     * @param outputBytes
     *            array in which data is filled
     */
    private void readData(final long fileOffset, final int bytesCount, final byte[] outputBytes) {
        try {
            mClustersContainerFile.seek(fileOffset); // Move cursor to specified location
            mClustersContainerFile.read(outputBytes, 0, bytesCount); // Read from cursor position to size
        } catch (final IOException e) {
            AssertionError error = new AssertionError("Error reading data offset=" + fileOffset + ", bytescount=" + bytesCount);
            error.initCause(e);
            throw error;
        }
    }

    /**
     * Adds the passed {@link CompressableBytes} instance to the free objects list.
     *
     * @param compressableBytes
     *            the object to release.
     */
    private void releaseCompressableBytes(final CompressableBytes compressableBytes) {
        synchronized (mFreeCompressableBytes) {
            mFreeCompressableBytes.add(compressableBytes);
        }
    }
}
