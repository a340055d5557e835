package com.briviza.ics.blobs.persistence.binary;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.settings.SettingsCache;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.blobs.persistence.PersistenceResources;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.blobs.persistence.binary.data.PersistentBinaryHeader;
import com.briviza.ics.blobs.persistence.binary.data.PerstEltDesc;
import com.briviza.ics.blobs.persistence.binary.data.PerstFilePos;
import com.briviza.ics.blobs.settings.BlobsUsefulSettings;
import com.briviza.ics.blobs.settings.CompressionProperty;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.util.document.TruncatedInputStream;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Class PersistentBinaryContent gives access to persistence elements
 * 
 * 
 */
public class PersistentBinaryContent {

    /**
     * Each element in the persistence files is laid out as: an int used flag (1 used, 0 free), an
     * int element size counting every byte after these first 8, an int identifier length, the
     * identifier bytes, one compressed-flag byte, then the stored binary. Global positions run
     * across the ordered files as one stream, so file N starts at the summed lengths of files 1 to
     * N-1.
     */
    private static Logger logger = Logger.getLogger(PersistentBinaryContent.class);

    public static final PersistentBinaryVersion CURRENT_BLB_VERSION = PersistentBinaryVersion.VERSION_1;

    /**
     * Blb version file name
     */
    public static final String BLB_VERSION_FILE_NAME = "blb.bin";

    /**
     * BUFFER_LEN buffer len for buffered copy
     */
    private static final int BUFFER_LEN = 1024 * 1024;

    /**
     * BLOBS_FILES_EXT blobs files extension
     */
    private static final String BLOBS_FILES_EXT = "blb";

    /**
     * maxPerstFileSize Maximum blobs persistence file size
     */
    public static long maxPerstFileSize = 4294967296l;

    /**
     * path path of the blob files storage
     */
    private final String path;

    /**
     * Says if persistence is in read/write
     */
    private final boolean isReadWrite;

    /**
     * List of persistence files, ordered, for publications exceeding the 4GB max, persistence file number 2,3,...
     * hold the following content.
     */
    private final ArrayList<File> persistenceFiles = new ArrayList<File>();

    /**
     * filesLock locking mechanism for persistence files
     */
    private final ReadWriteLock filesLock;

    /**
     * Prefix of the blob persistence file
     */
    private final String blobsFilePrefix;

    /**
     * Version of the blb file
     */
    private PersistentBinaryVersion persistenceVersion;

    /**
     * compressionProperties Map compression properties per blobs type
     */
    private Map<String, CompressionProperty> compressionProperties;

    /**
     * The publication identifier concerned by this persistent binary content
     */
    private final PublicationIdentifier publicationIdentifier;

    /**
     * Build persistence binary object
     * 
     * @param path the path of the persistence files
     * @param blobsFilePrefix blobs file prefix for the persistence files.
     * @param isRW says if the persistence is opened in read/write mode or not
     * @param publicationIdentifier the publication identifier concerned by this persistent binary content.
     */
    public PersistentBinaryContent(final String path, final String blobsFilePrefix, final boolean isRW,
            final PublicationIdentifier publicationIdentifier) {
        // File names are built by joining path and prefix directly, so path needs a trailing
        // separator. Only the version file gets a separator added.
        this.path = path;
        this.blobsFilePrefix = blobsFilePrefix;
        isReadWrite = isRW;
        this.publicationIdentifier = publicationIdentifier;
        // One lock per instance guards persistenceFiles. addBinary reaches getNewPerstSizePos, and
        // declareEmptySpace reaches getPerstSizePos, both while holding the write lock. The lock
        // must therefore let the writer take it again.
        filesLock = LockFactory.getLock();
    }

    /**
     * Loads the current blobs version from the meta directory. blob - binary encoding blb.bin - binary encoding bin.
     * 
     * @param metaPath the directory containing the meta data.
     * @return the version of the current binary content
     * @throws IOException if an IO error occurs
     */
    public static PersistentBinaryVersion loadCurrentBlbVersion(final String metaPath) throws IOException {
        // A missing version file means the store is older than the version file and is reported as
        // VERSION_0.
        File blobVersionFile = new File(metaPath + File.separator + BLB_VERSION_FILE_NAME);
        if (!blobVersionFile.exists()) {
            return PersistentBinaryVersion.VERSION_0;
        }
        FileInputStream blobVersionInputStream = new FileInputStream(blobVersionFile);
        InputStream is = null;
        try {

            return PersistentBinaryVersion.loadVersion(blobVersionInputStream);
        } finally {
            blobVersionInputStream.close();
        }
    }

    /**
     * Stores the version of the current blobs.
     * 
     * @param metaPath the directory containing the meta data.
     * @param version the version of the current blobs
     * @throws IOException if an IO error occurs
     */
    public static void storeCurrentBlbVersion(final String metaPath, final PersistentBinaryVersion version)
            throws IOException {
        File blobVersionFile = new File(metaPath + File.separator + BLB_VERSION_FILE_NAME);
        // Any existing version file is overwritten.
        FileOutputStream blobVersionOutputStream = new FileOutputStream(blobVersionFile);
        try {
            PersistentBinaryVersion.storeVersion(version, blobVersionOutputStream);
        } finally {
            blobVersionOutputStream.close();
        }

    }

    /**
     * Method addBinary adds a binary in the persistence
     * 
     * @param position position of the binary in the persistence.
     * @param header Header of the binary
     * @param is input stream of the binary.
     * @throws BlobException When the persistence in in read mode only
     * @throws BlobPersistenceException When a disk file error occurs
     */
    public void addBinary(final long position, final PersistentBinaryHeader header, final InputStream is)
            throws BlobException, BlobPersistenceException {

        // Just a double assessment (max not to add user data in this case),
        // but normally
        // the persistence is read/only and should not be used for that.
        if (!isReadWrite) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                243), MessageFactory.getInstance().getErrorSolution(
                243));
            throw new BlobException(BlobException.Error.STORAGE_ERROR, message);
        }
        filesLock.writeLock().lock();
        try {
            // Get the position in the persistent file
            PerstFilePos persistentConentAccessPoint = this.getNewPerstSizePos(position,
                this.getBinaryPerstSize(header.getBinaryIdentifier().getIdentifierAsByteArray().length,
                    header.getBinaryObjectSize()));
            // Check this position : It should be free
            FileChannel perstFileChannel = persistentConentAccessPoint.getFileChannel();
            long persistFileRelativePos = persistentConentAccessPoint.getRelativePosition();
            try {

                try {
                    // Only the flag and size already at the slot are read. At or past the end of
                    // the file the read returns -1, the buffer stays empty and the slot is treated
                    // as new space with no check.
                    ByteBuffer headerByte = ByteBuffer.allocate(8);

                    perstFileChannel.read(headerByte, persistFileRelativePos);

                    /*
                     * if the buffer is not empty, the free header flag and the element totalSize are retrieved
                     */
                    if (headerByte.position() != 0) {

                        headerByte.flip();

                        /* check that the retrieved free header flag is zero, meaning free */
                        int freeHeaderFlag = headerByte.getInt();

                        /* check that the retrieved element size matches: */
                        int elementSize = headerByte.getInt();

                        if (freeHeaderFlag != 0) {
                            logger.error(new LogMessage(ICSLogEventConstants.LOG_372, ICSMessageInfoRetriever
                                    .getInstance(), null));
                            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                                244), MessageFactory.getInstance().getErrorSolution(
                                244));
                            throw new BlobPersistenceException(message);
                        }
                        // A slot already holding data is accepted when its total size equals the
                        // new element's, or exceeds it by at least 8 bytes, the size of a flag and
                        // size pair. Example: for a 129-byte element, a free element whose size
                        // field is 121 (129 in total) or 128 (136) passes, while one of 125 (133,
                        // leaving 4 bytes) is rejected.
                        if (elementSize
                                + 4
                                + 4 != this.getBinaryPerstSize(header
                                        .getBinaryIdentifier().getIdentifierAsByteArray().length,
                            header.getBinaryObjectSize())
                                && elementSize + 4
                                        + 4 < this.getBinaryPerstSize(header
                                                .getBinaryIdentifier().getIdentifierAsByteArray().length,
                                    header.getBinaryObjectSize()) + 8) {
                            logger.error(new LogMessage(ICSLogEventConstants.LOG_373,
                                    ICSMessageInfoRetriever.getInstance(), null));
                            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                                245), MessageFactory.getInstance().getErrorSolution(
                                245));
                            throw new BlobPersistenceException(message);
                        }
                    }
                    /* Write the header: not free flag, element size, identifier size, identifier and compressed flag */

                    ByteBuffer writeBuffer = ByteBuffer.allocate(12
                            + header.getBinaryIdentifier().getIdentifierAsByteArray().length + 1);
                    /* not free flag : */
                    writeBuffer.putInt(1);

                    /*
                     * element size, excluding the free flag and the element size field
                     */
                    writeBuffer.putInt(this.getBinaryPerstSize(header.getBinaryIdentifier().getIdentifierAsByteArray().length,
                        header.getBinaryObjectSize())
                            - 8);

                    // Example: a 16-byte identifier with 100 bytes of content gives a 29-byte
                    // header, an element size field of 121 and 129 bytes in total.
                    writeBuffer.putInt(header.getBinaryIdentifier().getIdentifierAsByteArray().length);
                    writeBuffer.put(header.getBinaryIdentifier().getIdentifierAsByteArray());

                    if (header.isPersistBinaryCompressed()) {
                        writeBuffer.put((byte) 1);
                    } else {
                        writeBuffer.put((byte) 0);
                    }

                    // The buffer capacity equals getHeaderSize, so the content written next starts
                    // exactly where getBinaryPerstPositionHeaderStartOffset later reads it.
                    writeBuffer.flip();
                    // writing to the file channel
                    perstFileChannel.write(writeBuffer, persistFileRelativePos);
                    // Set the position to write the content.
                    perstFileChannel.position(persistFileRelativePos + writeBuffer.capacity());
                    // Write the content.
                    writeToChannel(is, perstFileChannel);

                } finally {
                    // writeToChannel has already closed this channel through its output stream,
                    // and it has also closed the caller's input stream. Closing a FileChannel a
                    // second time has no effect.
                    perstFileChannel.close();
                }

            } catch (IOException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_365, ICSMessageInfoRetriever.getInstance(), null),
                    e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                    246), MessageFactory.getInstance().getErrorSolution(
                    246));
                throw new BlobPersistenceException(message, e);
            }
        } finally {
            filesLock.writeLock().unlock();
        }
    }

    /**
     * perform a rewrite operation for elements to be carried forward
     * 
     * @param elementSize size of element to be written.
     * @param perstPosition current position of element.
     * @param perstShift offset by which the element is moved back
     * @exception BlobPersistenceException if an IO error occurs
     * @exception PublicationException publications data cannot be retrieved
     */
    public void carryForwardElement(final int elementSize, final long perstPosition, final long perstShift)
            throws BlobPersistenceException, PublicationException {
        // Moves an element perstShift bytes towards the start and frees the perstShift bytes left
        // behind its new end. Example: a 100-byte element at 1000 moved by 40 is copied to
        // 960-1059, and 1060-1099 is declared free. This method takes no lock itself; only
        // declareEmptySpace takes the write lock.
        try {
            // The whole source range must lie inside one file, otherwise getPerstSizePos returns
            // null.
            PerstFilePos persistentConentAccessPoint = getPerstSizePos(perstPosition, elementSize);
            /* Get the channel */
            FileChannel tempFileChannel = persistentConentAccessPoint.getFileChannel();
            tempFileChannel.position(persistentConentAccessPoint.getRelativePosition());
            InputStream is;
            try {
                is = Channels.newInputStream(tempFileChannel);

                try {
                    // Only the destination start is located here, with size 1.
                    PerstFilePos newPosition = getPerstSizePos(perstPosition - perstShift, 1);
                    /* Get the channel */
                    FileChannel outputChannel = newPosition.getFileChannel();
                    outputChannel.position(newPosition.getRelativePosition());

                    try {
                        OutputStream os = Channels.newOutputStream(outputChannel);

                        // The write offset trails the read offset by perstShift, and each chunk is
                        // read before it is written. Overlapping ranges are therefore copied front
                        // to back without reading bytes that were already overwritten.
                        copyForwardBuffered(is, os, elementSize);
                        /* declare the previous space as EMPTY: */
                        declareEmptySpace(perstPosition - perstShift + elementSize, (int) perstShift);

                    } finally {
                        outputChannel.close();
                    }
                } finally {
                    // Closing this stream also closes tempFileChannel, so the later close has no
                    // effect.
                    IOUtils.closeQuietly(is);
                }

            } finally {
                tempFileChannel.close();
            }
        } catch (IOException e) {
            // A failure during the move can leave the element partly copied, so the whole
            // publication is marked corrupted before the error is rethrown. If marking fails, its
            // PublicationException replaces this one.
            setPublicationCorrupted();
            logger.error(new LogMessage(ICSLogEventConstants.LOG_377, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                253), MessageFactory.getInstance().getErrorSolution(
                253));
            throw new BlobPersistenceException(message, e);
        } catch (BlobException e) {
            // A BlobException here comes from declareEmptySpace when the persistence is read-only.
            setPublicationCorrupted();
            logger.error(new LogMessage(ICSLogEventConstants.LOG_377, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                254), MessageFactory.getInstance().getErrorSolution(
                254));
            throw new BlobPersistenceException(message, e);
        }
    }

    /**
     * Method close
     */
    public void close() {

        filesLock.writeLock().lock();
        try {
            // This only forgets the file list; no channel is kept in this object. open() must run
            // again before further use.
            persistenceFiles.clear();
        } finally {
            filesLock.writeLock().unlock();
        }
    }

    /**
     * Method declareEmptySpace add an empty space (Free space) in the persistence file
     * 
     * @param position position in the persistence file
     * @param perstSize Size of the free binary.
     * @throws BlobPersistenceException When disk problems occurs
     * @throws BlobException When a storage error occurs
     */
    public void declareEmptySpace(final long position, final int perstSize) throws BlobPersistenceException,
            BlobException {

        // Just a double assessment (max not to add user data in this case),
        // but normally
        // the persistence is read/only and should not be used for that.
        if (!isReadWrite) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                250), MessageFactory.getInstance().getErrorSolution(
                250));

            throw new BlobException(BlobException.Error.STORAGE_ERROR, message);
        }
        filesLock.writeLock().lock();
        try {
            if (logger.isTraceEnabled()) {
                logger.trace(new LogMessage(ICSLogEventConstants.LOG_376, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { perstSize, position }));
            }

            // The whole freed range must lie inside one existing file.
            PerstFilePos persistentConentAccessPoint = this.getPerstSizePos(position, perstSize);
            try {
                PersistenceResources.declareEmptySpace(persistentConentAccessPoint.getFileChannel(),
                    persistentConentAccessPoint.getRelativePosition(), perstSize);

            } finally {
                try {
                    // A failed close is reported as BlobPersistenceException, and it replaces any
                    // exception thrown by the write above.
                    persistentConentAccessPoint.getFileChannel().close();
                } catch (IOException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_365, ICSMessageInfoRetriever.getInstance(),
                            null), e);
                    Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                        251), MessageFactory.getInstance().getErrorSolution(
                        251));
                    throw new BlobPersistenceException(message, e);
                }
            }
        } finally {
            filesLock.writeLock().unlock();
        }
    }

    /**
     * Method exist says if the persistence exists
     * 
     * @return <code>true</code> if the persistence exists.
     */
    public boolean exist() {

        boolean existe = false;

        File f = new File(path);

        // Only the first file, named with the prefix followed by "1.blb", is checked.
        if (f.exists() && f.isDirectory()) {
            // check at least the first file exists.
            String[] list = f.list();

            for (int i = 0; i < list.length; i++) {
                if (list[i]
                        .equals(this.blobsFilePrefix + "1" + "." + BLOBS_FILES_EXT)) {
                    existe = true;

                }
            }
        }
        return existe;
    }

    /**
     * Method getBinaryContent gets the binary content of the element described by the PersistentBinaryHeader at the
     * position perstPosition.
     * 
     * @param persistName describes the binary
     * @param perstPosition position in the persistence file
     * @return an input stream of the binary content
     * @throws BlobPersistenceException In case of disk unaccessible
     */
    public InputStream getBinaryContent(final PersistentBinaryHeader persistName, final long perstPosition)
            throws BlobPersistenceException {

        // Decompression follows the compressed flag stored in the header.
        return getBinaryContent(persistName, perstPosition, persistName.isPersistBinaryCompressed());

    }

    /**
     * Method getBinaryContent gets the binary content of the element described by the PersistentBinaryHeader at the
     * position perstPosition.
     * 
     * @param persistName describes the binary
     * @param perstPosition position in the persistence file
     * @param decompress says to decompress the content of the binary
     * @return an input stream of the binary content
     * @throws BlobPersistenceException In case of disk unaccessible
     */
    public InputStream getBinaryContent(final PersistentBinaryHeader persistName, final long perstPosition,
            final boolean decompress) throws BlobPersistenceException {

        InputStream result = null;

        // Size 1 locates only the file holding the element start. getNewPerstSizePos places each
        // new element within a single file.
        PerstFilePos persistentConentAccessPoint = getPerstSizePos(perstPosition, 1);
        FileChannel chan = persistentConentAccessPoint.getFileChannel();
        /* Position the channel at the beginning of the binary content */

        try {

            // Skips the header to the first content byte.
            chan.position(this.getBinaryPerstPositionHeaderStartOffset(persistName.getBinaryIdentifier()
                    .getIdentifierAsByteArray().length, persistentConentAccessPoint.getRelativePosition()));

            // The channel is not closed here; it is released only when the returned stream is
            // closed, so callers must close that stream. The read is limited to
            // getBinaryObjectSize bytes, which are the stored bytes before any inflating.
            result = new TruncatedInputStream(Channels.newInputStream(chan), persistName.getBinaryObjectSize());
            if (decompress) {
                result = new InflaterInputStream(result);
            }
        } catch (IOException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_371, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                247), MessageFactory.getInstance().getErrorSolution(
                247));
            throw new BlobPersistenceException(message, e);
        }

        return result;

    }

    /**
     * Method getBinaryPerstPositionHeaderStartOffset says the BinaryPerst position offset size
     * 
     * @param identifierSize Size of the binary identifier
     * @param perstPosition Global persistence position.
     * @return the position of the binary content
     */
    public long getBinaryPerstPositionHeaderStartOffset(final int identifierSize, final long perstPosition) {
        // Example: an element at 5000 with a 16-byte identifier has its content starting at 5029.
        return perstPosition + this.getHeaderSize(identifierSize);
    }

    /**
     * Method getBinaryPerstSize gets the binary persistence size
     * 
     * @param identifierSize Size of the binary identifier
     * @param binaryObjectSize size of the binary
     * @return the Binary Perst Size
     */
    public int getBinaryPerstSize(final int identifierSize, final int binaryObjectSize) {
        // Total bytes an element occupies on disk, including the 8 bytes of flag and size.
        return this.getHeaderSize(identifierSize) + binaryObjectSize;
    }

    /**
     * Method getCompressionPropertiesLevelForType.
     * 
     * @param type target type for compression level
     * @return Balancing value between fast/efficient compression.
     * @throws StorageException when backend error occurs
     */
    public int getCompressionPropertiesLevelForType(final String type) throws StorageException {

        loadBlobsSettings();

        // The "default" entry is the fallback for types with no entry of their own.
        // setCompressionProperties guarantees that entry exists; a map taken from the settings is
        // used as given.
        int result = compressionProperties.get("default").getLevel();

        if (compressionProperties.containsKey(type)) {
            result = compressionProperties.get(type).getLevel();
        }

        return result;
    }

    /**
     * Method getCompressionPropertyFactorForType.
     * 
     * @param type target type for compression factor
     * 
     * @return Compression size factor for a given type.
     * @throws StorageException when backend error occurs
     * 
     */
    public int getCompressionPropertyFactorForType(final String type) throws StorageException {

        loadBlobsSettings();

        // Uses the same fallback rule as getCompressionPropertiesLevelForType.
        int result = compressionProperties.get("default").getFactor();

        if (compressionProperties.containsKey(type)) {
            result = compressionProperties.get(type).getFactor();
        }

        return result;
    }

    /**
     * Method getGlobalPersistenceSize Returns the global persistence size
     * 
     * @return the global perstence size in bytes.
     */
    public long getGlobalPersistenceSize() {
        filesLock.readLock().lock();
        try {
            long size = 0;
            for (File file : persistenceFiles) {
                // These are the current on-disk lengths, so a listed file that does not exist yet
                // counts as 0.
                size += file.length();
            }
            return size;
        } finally {
            filesLock.readLock().unlock();
        }

    }

    /**
     * Method getHeaderSize Get the size of the header
     * 
     * @param identifierSize Size of the binary identifier
     * @return the size of the header
     */
    public int getHeaderSize(final int identifierSize) {
        // size of header is
        // not free flag, element size and identifier size (3 integers)
        // identifier bytes
        // compressed flag (1 byte)
        return 12 + identifierSize + 1;
    }

    /**
     * Method getNewPerstSizePos. Used when adding entry in the blobs persistence.
     * 
     * @param perstPosition The position in the persistence files
     * @param perstSize size of the persistent binary content
     * @return a PersistFilePos object, in which getRelativePosition gives the relative position inside the concerned
     *         persistence file. getFileChannel gives the FileChannel of the concerned persistence file.
     * @throws BlobPersistenceException if an IO error occurs (ie disk full)
     */
    public PerstFilePos getNewPerstSizePos(final long perstPosition, final int perstSize) throws BlobPersistenceException {
        // Picks a place in this order. First, an existing file already long enough to hold the
        // whole range. Next, the last file, if the range ends within maxPerstFileSize of that
        // file's start, letting the file grow. Otherwise a new file is appended, and its relative
        // position is counted from the end of the existing files. Example with one full 4 GiB
        // file: position 4 GiB + 10 with size 100 fails the first two checks and goes to new file
        // 2 at relative position 10.
        PerstFilePos result = null;

        File currentFile = null;

        long lastPosition = 0;
        long beforeLast = 0;
        int fileNum = 0;
        boolean found = false;

        filesLock.readLock().lock();
        try {

            for (Iterator<File> iterator = persistenceFiles.iterator(); !found && iterator.hasNext();) {
                fileNum++;
                currentFile = iterator.next();

                if ((perstPosition - lastPosition <= currentFile.length())
                        && (perstPosition - lastPosition + perstSize <= currentFile.length())) {
                    result = new PerstFilePos(getNewFileChannel(currentFile), perstPosition - lastPosition, currentFile);
                    found = true;
                }

                // When the loop ends, beforeLast is the start of the last file and lastPosition is
                // the total length of all files.
                beforeLast = lastPosition;

                // increment last position with size of current file
                lastPosition += currentFile.length();
            }

        } catch (IOException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_377, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                256), MessageFactory.getInstance().getErrorSolution(
                256));
            throw new BlobPersistenceException(message, e);
        } finally {
            filesLock.readLock().unlock();
        }

        // The read lock is released before the write lock is taken. found, beforeLast and
        // lastPosition all come from the read pass above.
        filesLock.writeLock().lock();
        try {
            if (!found) {
                if ((perstPosition - beforeLast <= maxPerstFileSize)
                        && (perstPosition - beforeLast + perstSize <= maxPerstFileSize)) {
                    // currentFile is the last file in the list here. Opening it in "rw" mode lets
                    // the write extend it.
                    result = new PerstFilePos(getNewFileChannel(currentFile), perstPosition - beforeLast);
                } else {
                    // add a new cluster file in persistence
                    long newPerstPosition = perstPosition - lastPosition;
                    // fileNum equals the current file count, so the new file gets the next number.
                    File newPerstFile = new File(path + this.blobsFilePrefix + ++fileNum + "." + BLOBS_FILES_EXT);

                    // The file is listed before the size check below, so it stays in the list even
                    // when the element is rejected.
                    persistenceFiles.add(newPerstFile);

                    // the element must fit within the max size of this new file
                    if ((newPerstPosition <= maxPerstFileSize)
                            && (newPerstPosition + perstSize < maxPerstFileSize)) {

                        logger.debug(new LogMessage(ICSLogEventConstants.LOG_379, ICSMessageInfoRetriever.getInstance(),
                                null));
                        // "rw" mode creates the file. In read-only mode the open throws
                        // FileNotFoundException, which is reported below as error 258.
                        result = new PerstFilePos(getNewFileChannel(newPerstFile), newPerstPosition);
                    } else {
                        logger.error(new LogMessage(ICSLogEventConstants.LOG_373, ICSMessageInfoRetriever.getInstance(),
                                null));
                        Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                            257), MessageFactory.getInstance().getErrorSolution(
                            257));
                        throw new BlobPersistenceException(message);
                    }
                }
            }
        } catch (IOException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_377, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                258), MessageFactory.getInstance().getErrorSolution(
                258));
            throw new BlobPersistenceException(message, e);
        } finally {
            filesLock.writeLock().unlock();
        }

        return result;
    }

    /**
     * Get the path of the blobs files
     * 
     * @return the path of the blobs files
     */
    public String getPath() {
        return path;
    }

    /**
     * Get the version of the blb file for that content
     * 
     * @return the version of the blb file for that content
     */
    public PersistentBinaryVersion getPersistenceVersion() {
        return persistenceVersion;
    }

    /**
     * Get the PersistentBinaryHeader associated to this binary content.
     * 
     * @param perstPosition Position in the blobs persistence.
     * @return a new instance of PersistentBinaryHeader.
     * @throws BlobPersistenceException if an IO problem occurs
     * @throws PublicationException publications data cannot be retrieved
     * @throws BlobException if an IO error occurs
     */
    public PersistentBinaryHeader getPersistentBinaryHeader(final long perstPosition) throws BlobPersistenceException,
            PublicationException, BlobException {

        PersistentBinaryHeader result;

        // Read the header
        result = readPersistentBinaryHeader(perstPosition);

        return result;

    }

    /**
     * Method getPerstEltDesc gets an element description from the persistence
     * 
     * @param perstPosition position of the element in the persistence file
     * @return PerstEltDesc
     * @throws BlobException When a storage error occurs
     * @throws BlobPersistenceException if an IO error occurs
     */
    public PerstEltDesc getPerstEltDesc(final long perstPosition) throws BlobException, BlobPersistenceException {
        PerstFilePos persistentConentAccessPoint = this.getPerstSizePos(perstPosition, 1);
        PerstEltDesc perstEltDesc;

        try {
            try {
                perstEltDesc = PersistenceResources.getPerstEltDesc(persistentConentAccessPoint.getFileChannel(),
                    persistentConentAccessPoint.getRelativePosition(), perstPosition);

            } finally {
                persistentConentAccessPoint.getFileChannel().close();
            }
        } catch (IOException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_319, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                252), MessageFactory.getInstance().getErrorSolution(
                252));
            throw new BlobPersistenceException(message, e);
        }
        return perstEltDesc;
    }

    /**
     * Method getPerstSizePos. Used to locate an existing entry in the blobs persistence.
     * 
     * @param perstPosition The position in the persistence files
     * @param perstSize size of the persistent binary content
     * @return a PersistFilePos object, in which getRelativePosition gives the relative position inside the concerned
     *         persistence file. getFileChannel gives the FileChannel of the concerned persistence file.
     * @throws BlobPersistenceException if an IO error occurs (ie disk full)
     */
    public PerstFilePos getPerstSizePos(final long perstPosition, final int perstSize) throws BlobPersistenceException {
        // Locates a range that lies wholly within one existing file. Returns null when no file
        // holds it, including any position past the end of the last file. Callers pass size 1 when
        // they only need the file holding the start.
        PerstFilePos result = null;

        File currentFile = null;

        long lastPosition = 0;
        int fileNum = 0;

        filesLock.readLock().lock();
        try {

            boolean found = false;
            for (Iterator<File> iterator = persistenceFiles.iterator(); !found && iterator.hasNext();) {
                fileNum++;
                currentFile = iterator.next();

                if ((lastPosition <= perstPosition) && (perstPosition + perstSize <= lastPosition + currentFile.length())) {
                    found = true;
                    result = new PerstFilePos(getNewFileChannel(currentFile), perstPosition - lastPosition, currentFile);
                }

                // increment last position with size of current file
                lastPosition += currentFile.length();
            }

        } catch (IOException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_377, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                255), MessageFactory.getInstance().getErrorSolution(
                255));
            throw new BlobPersistenceException(message, e);
        } finally {
            filesLock.readLock().unlock();
        }

        return result;
    }

    /**
     * Get the publication identifier concerned by this persistent binary content
     * 
     * @return the publication identifier concerned by this persistent binary content
     */
    public PublicationIdentifier getPublicationIdentifier() {
        return publicationIdentifier;
    }

    /**
     * Open the blob persistence
     * 
     * @throws IOException if IO Error occurs
     */
    public void open() throws IOException {

        // open() appends to persistenceFiles without clearing it; close() is what empties the
        // list.
        filesLock.writeLock().lock();
        try {
            // File numbering starts at 1, and the first file decides the version. If it is absent,
            // the store is new and gets CURRENT_BLB_VERSION, which is recorded only in read/write
            // mode. If it is present, the version is read from blb.bin.
            int fileNum = 1;

            File currentFile = new File(this.path + this.blobsFilePrefix + fileNum + "." + BLOBS_FILES_EXT);
            if (!currentFile.exists()) {
                persistenceVersion = CURRENT_BLB_VERSION;
                if (isReadWrite) {
                    storeCurrentBlbVersion(this.path, persistenceVersion);
                }
            } else {
                persistenceVersion = loadCurrentBlbVersion(this.path);
            }

            logger.debug(new LogMessage(ICSLogEventConstants.LOG_374, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { persistenceVersion.toString() }));
            if (!currentFile.getParentFile().exists()) {
                throw new FileNotFoundException("File[" + currentFile.getParentFile().getAbsolutePath()
                        + "] does not exist.");
            }

            // The first file is listed even when it is absent; it comes into existence the first
            // time it is opened in "rw" mode.
            persistenceFiles.add(currentFile);

            // search other persistence files : blobsFilePrefix2.blb,
            // blobsFilePrefix3.blb,
            // etc.
            do {
                // The scan stops at the first missing number, so any file after a gap in the
                // numbering is not listed.
                currentFile = new File(this.path + this.blobsFilePrefix + ++fileNum + "." + BLOBS_FILES_EXT);
                if (currentFile.exists() && currentFile.isFile()) {
                    persistenceFiles.add(currentFile);
                }
            } while (currentFile.exists() && currentFile.isFile());
        } finally {
            filesLock.writeLock().unlock();
        }
    }

    /**
     * Reads the PersistentBinaryHeader associated to the persistent binary content at the position perstPosition.
     * 
     * @param perstPosition Position of the binary header in the persistence file
     * @return The read persistent binary header
     * @throws BlobPersistenceException if an IO problem occurs
     * @throws PublicationException If the publication datastore were not found.
     * @throws BlobException if a persistence error occurs
     */
    public PersistentBinaryHeader readPersistentBinaryHeader(final long perstPosition) throws BlobPersistenceException,
            PublicationException, BlobException {

        boolean isCompressed = false;

        PersistentBinaryHeader result = null;

        PerstFilePos persistentConentAccessPoint = this.getPerstSizePos(perstPosition, 1);
        // Currently read within current perst file
        FileChannel currentChannel = persistentConentAccessPoint.getFileChannel();
        long currentPos = persistentConentAccessPoint.getRelativePosition();
        try {
            try {
                // Reads the used flag, the element size and the identifier length.
                ByteBuffer buffer = ByteBuffer.allocate(12);
                currentChannel.read(buffer, currentPos);
                buffer.flip();
                // if free marker is incorrect
                if (buffer.getInt() != 1) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_369, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { String.valueOf(currentPos) }));
                    Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                        248, String.valueOf(currentPos)), MessageFactory.getInstance()
                            .getErrorSolution(248));
                    throw new BlobPersistenceException(message);
                }

                /* Get the element size */
                int fieldSize = buffer.getInt();

                // get the identifier size
                int identifierSize = buffer.getInt();

                // Read directly the buffer of the identifier and the compressed flag
                ByteBuffer stringBuffer = ByteBuffer.allocate(identifierSize + 1);

                // The identifier and the compressed flag follow the three ints, at offset 12.
                currentChannel.read(stringBuffer, currentPos + 4L
                        + 4L + 4L);

                stringBuffer.flip();
                byte[] identier = new byte[identifierSize];
                stringBuffer.get(identier);
                byte compressedFlag = 0;
                compressedFlag = stringBuffer.get();
                // Any non-zero flag byte reads as compressed; addBinary writes only 0 or 1.
                if (compressedFlag == 0) {
                    isCompressed = false;
                } else {
                    isCompressed = true;
                }

                // The element size covers the identifier-length int, the identifier, the flag byte
                // and the content. Example: a size field of 121 with a 16-byte identifier gives
                // 121 - 4 - 16 - 1 = 100 content bytes.
                int binarySize = fieldSize - 4 - identifierSize - 1;

                int totalSize = 12
                        + identier.length + 1 + binarySize;
                if (totalSize != fieldSize + 4
                        + 4) {
                    setPublicationCorrupted();

                    logger.error(new LogMessage(ICSLogEventConstants.LOG_375, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { String.valueOf(fieldSize + 4
                                    + 4), String.valueOf(totalSize) }));
                    Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                        734,
                        String.valueOf(fieldSize + 4
                                + 4), String.valueOf(totalSize)),
                            MessageFactory.getInstance().getErrorSolution(734));
                    throw new BlobPersistenceException(message);

                }

                result = new PersistentBinaryHeader(new BinaryObjectIdentifier(identier), isCompressed, binarySize);
            } finally {
                currentChannel.close();
            }
        } catch (IOException e) {
            // Here the persistence 'might' be inconsistent, so set corrupted
            setPublicationCorrupted();
            logger.error(new LogMessage(ICSLogEventConstants.LOG_319, ICSMessageInfoRetriever.getInstance(), null), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                249), MessageFactory.getInstance().getErrorSolution(
                249));
            throw new BlobPersistenceException(message, e);
        }
        return result;
    }

    /**
     * Method setCompressionProperties.
     * 
     * @param compressionProperties the compressionProperties to set
     */
    public void setCompressionProperties(final Map<String, CompressionProperty> compressionProperties) {

        // The given map is kept, not copied, and the "default" entry is added to it when missing,
        // so the caller's map is changed.
        this.compressionProperties = compressionProperties;

        if (this.compressionProperties == null) {
            this.compressionProperties = new HashMap<String, CompressionProperty>();
        }

        if (!this.compressionProperties.containsKey("default")) {
            CompressionProperty defaultProperties = new CompressionProperty(9, 100);

            this.compressionProperties.put("default", defaultProperties);
        }

    }

    /**
     * truncateFiles do physical truncations on list files
     * 
     * @param truncations directives list files -> numberOfBytes to be truncated
     * 
     * @throws IOException if disk error occurs.
     */
    public void truncateFiles(final Map<File, Integer> truncations) throws IOException {
        filesLock.writeLock().lock();
        try {
            for (Map.Entry<File, Integer> entry : truncations.entrySet()) {
                // The map value is the number of bytes cut from the end, not the new length.
                // Example: a 1000-byte file given 200 becomes 800 bytes.
                long newLength = entry.getKey().length() - entry.getValue();
                // File needs to be re-opened in write mode
                FileChannel mode = new RandomAccessFile(entry.getKey(), "rw").getChannel();
                try {

                    // The file is opened in "rw" mode whatever isReadWrite says.
                    mode.truncate(newLength);
                    logger.debug(new LogMessage(ICSLogEventConstants.LOG_378, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { entry.getKey().getAbsolutePath(), entry.getValue() }));
                } finally {
                    mode.close();
                }

            }
        } finally {
            filesLock.writeLock().unlock();
        }

    }

    /**
     * copyForwardBuffered do forward buffered copy of file InputStream.
     * 
     * @param readStream Read stream
     * 
     * @param writeStream Write stream
     * 
     * @param size number of bytes to copy
     * @exception IOException in case of file system error
     */
    private void copyForwardBuffered(final InputStream readStream, final OutputStream writeStream, final int size)
            throws IOException {
        // Intricate : OutputStream is used with its position set, to
        // avoid multiplying channels (need StreamChannel for this)
        // buffered copy file to file

        InputStream is = new TruncatedInputStream(readStream, size);
        try {

            // Reads 1 MiB at a time. TruncatedInputStream stops the copy at size bytes rather than
            // at the end of the underlying stream.
            byte[] id_tab = new byte[BUFFER_LEN];
            int nread = 0;

            while ((nread = is.read(id_tab)) > 0) {
                writeStream.write(id_tab, 0, nread);
            }
        } finally {
            is.close();
        }
    }

    /**
     * Method getNewFileChannel Returns a new file channel from file, according to the readwrite flag
     * 
     * @param currentFile persistence file.
     * @return FileChannel opened in "rw" or "r" mode depending on the readwrite flag.
     * @throws FileNotFoundException If the file does not exist.
     */
    private FileChannel getNewFileChannel(final File currentFile) throws FileNotFoundException {

        FileChannel newFileChannel;

        // "rw" mode creates a missing file; "r" mode throws FileNotFoundException for one.
        if (isReadWrite) {
            newFileChannel = new RandomAccessFile(currentFile, "rw").getChannel();
        } else {
            newFileChannel = new RandomAccessFile(currentFile, "r").getChannel();
        }

        return newFileChannel;
    }

    /**
     * Load the current blobs settings if not already loaded
     * 
     * @throws StorageException If the storage had an error.
     */
    private void loadBlobsSettings() throws StorageException {

        // The settings are loaded once. If loading fails, only the built-in default entry is
        // used.
        if (compressionProperties == null) {
            // Uses the publication of the current session, not publicationIdentifier.
            PublicationIdentifier publicationId = ICSSessionManager.getPublicationIdentifier();

            // Lazy loading of the blobs useful settings
            SettingsCache settingsCache = ServiceFactoryImpl.getInstance().getSettingsCache();

            try {
                BlobsUsefulSettings blobsUsefulSettings = settingsCache.getDataSettings(publicationId)
                        .getBlobsUsefulSettings(publicationId);
                if (compressionProperties == null) {
                    compressionProperties = blobsUsefulSettings.getCompressionProperties();
                }
            } catch (PublicationException e) {
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_380, ICSMessageInfoRetriever.getInstance(), null), e);
                setCompressionProperties(null);
            } catch (SettingsException e) {
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_380, ICSMessageInfoRetriever.getInstance(), null), e);
                setCompressionProperties(null);
            }

        }

    }

    /**
     * Set publication status to corrupted
     * 
     * @throws PublicationException
     */
    private void setPublicationCorrupted() throws PublicationException {
        // Marks this instance's publication CORRUPTED; a PublicationException raised here reaches
        // the caller in place of the error being handled.
        Session session = ICSSessionManager.getSession();
        // Set the result as being corrupted.
        ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().getAdministrationFactory(session))
                .getPublicationManagerImpl().setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED,
                    publicationIdentifier);

    }

    /**
     * Writes an inputstream into the channel, by buffering the information.
     * 
     * @param is the inputstream.
     * @param fc the channel
     * @throws IOException If an IO error occurs.
     */
    private void writeToChannel(final InputStream is, final FileChannel fc) throws IOException {

        int bytesRead = 0;
        /* initialize the total to zero */
        int total = 0;

        // Writing starts at the channel's current position, which addBinary sets just past the
        // header.
        OutputStream bos = Channels.newOutputStream(fc);

        try {

            byte[] buffer = new byte[512];

            while ((bytesRead = is.read(buffer)) != -1) {

                total += bytesRead;
                bos.write(buffer, 0, bytesRead);

            }

        } finally {
            // Closing bos closes the channel, and the caller's input stream is closed as well.
            bos.close();
            is.close();
        }
    }
}
