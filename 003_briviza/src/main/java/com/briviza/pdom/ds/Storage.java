package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.IRuntimeConfigurationViewer;
import com.briviza.pdom.configuration.StorageConfiguration;
import com.briviza.pdom.data.StorableData;
import com.briviza.pdom.util.IVersionnable;
import com.briviza.pdom.util.PrefixedProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The link between the "low level" file API and the dom model nodes. This is
 * mainly a file with several sections : two ambles and the Node and string
 * data.
 *
 */
@SuppressWarnings("unchecked")
public class Storage implements IVersionnable {

    /**
     * Access file in read-write mode (must be known to implement IWritable.writeByteData).
     */
    public static final String FILE_READ_WRITE_ACCESS = "rw";

    /** Access file in read only mode. */
    public static final String FILE_READ_ONLY_ACCESS = "r";

    /**
     * Generally incremented each time the binary format of the stored files changes, in order to
     * warn users that their saved files can not be used anymore
     */
    public static final byte SUB_VERSION = 27;

    /**
     * Kept equal to SUB_VERSION.
     */
    public static final int BINARY_COMPATIBILTY_FLOOR = 27;

    /**
     * To make sure short size is constant on all architectures and all JVMs.
     */
    public static final int BYTE_SIZE = Byte.SIZE / Byte.SIZE;

    /**
     * To make sure short size is constant on all architectures and all JVMs.
     */
    public static final int SHORT_SIZE = Short.SIZE / Byte.SIZE;

    /**
     * To make sure char size is constant on all architectures and all JVMs.
     */
    public static final int CHAR_SIZE = Character.SIZE / Byte.SIZE;

    /**
     * To make sure int size is constant on all architectures and all JVMs.
     */
    public static final int INT_SIZE = Integer.SIZE / Byte.SIZE;

    /**
     * To make sure long size is constant on all architectures and all JVMs.
     */
    public static final int LONG_SIZE = Long.SIZE / Byte.SIZE;

    /** Buffer for the file channel, used for writing operations. */
    private ByteBuffer mFileChannelWriteBuffer;

    /** Buffer for the file channel, used for reading operations. */
    private ByteBuffer mFileChannelReadBuffer;

    /** Initial size for byte buffers. */
    private static final int INITIAL_BYTE_BUFFER_SIZE = 256;

    /** Number by which buffer size is multiplied when it's too small for input. */
    private static final int BUFFER_INCREMENT_FACTOR = 2;

    /** The file that is managed. */
    private File mFile;

    /** File channel that permits low level operations on the file. */
    private FileChannel mFc;

    /** True if the file channel is in read-write mode,false if not. */
    private final boolean bmIsFileChannelModeReadWrite;

    /** The context. */
    private Context mContext;

    /**
     * The node page index.
     */
    private final StorablePageIndex<DataPage<StorableData>> mNodePageIndex;

    /** The preamble. */
    protected final Preamble mPreamble;

    /**
     * Explicitly force updates on write.
     */
    private static final boolean DEV_FORCE_UPDATES_ON_WRITE = false;


    /**
     * The areas will increase by that amount each time all the space in the
     * areas will be too small.
     */
    public static final int MAP_GROWTH_INVERTED_RATIO = 10;

    protected static final boolean DEV_CHECK_READ_WRITE_BYTE_COUNT = false;


    /** The status file. */
    private Status mStatus;

    /**
     * Stays null unless the string id index is enabled at creation or the id index is enabled on
     * opening, so callers of getDTDFragmentStorage must allow for null.
     */
    private DTDFragmentStorage mDTDFragmentStorage;

    /**
     * Set to null by close(), after which document lookups cannot run.
     */
    private DocumentsList mDocumentsList;


    /**
     * Create a new storage file.
     *
     * @param cibleFile
     *            The file name, should not exist.
     * @param newContext
     *            The context that is to be bound to this file.
     * @throws IOException
     *             This is thrown if the file can't be created.
     * @throws PDOMException
     * @throws StatusException
     */
    public Storage(File cibleFile, Context newContext) throws StatusException, IOException, PDOMException {
        // Must be assigned first: the Preamble, the configuration checks and the logger all go
        // through the context.
        mContext = newContext;

        mPreamble = new Preamble(this);


        // When this is off the field stays null. writeAmbles writes it whenever the id index is
        // enabled.
        if (mContext.getStorageConfiguration().isSTRIdIndexed()) {
            // DTD fragments that contain strings
            mDTDFragmentStorage = new DTDFragmentStorage();
        }

        // With no file given, a temporary file is used and its path is logged so it can be found.
        if (null == cibleFile) {
            mFile = PDOM.createTempFile(null);
            Object[] params = { mFile.getAbsolutePath() };
            mContext.getLogger().info("The_file_given_for_pdom_storage_is_null", params);
        } else {
            mFile = cibleFile;
        }
        // Only rejects an existing, non-writable file when the context asks for read-write access;
        // a file that does not exist yet passes.
        checkFileAccess(mContext.getRuntimeConfiguration());

        // Create file channel
        if (mContext.getLogger().isInfoEnabled()) {
            Object[] params = { mFile, mFile.getCanonicalPath() };
            mContext.getLogger().info("Creating_file", params);
        }
        // A new file is always opened read-write, whatever the context mode, because the preamble
        // has to be written.
        bmIsFileChannelModeReadWrite = true;
        mFc = newFileChannel(FILE_READ_WRITE_ACCESS);

        // Initialize buffers
        setupBuffers();

        // write the preamble
        writePreamble();

        // Create the other areas (the node page index)
        mNodePageIndex = new StorablePageIndex(mContext, getReadPosition() + INT_SIZE);

        // Create the status
        mStatus = new Status(mFc, getReadPosition(), false, mContext.getLocaleFormatter());

        // Normalement l'offset servant à ajouter des données dans le mapping
        // est la fin de pageIndex
        setPosition(mNodePageIndex.getMinOffset());

        // The order above sets the layout: the preamble at offset 0, the status right where the
        // preamble ends, and the page index INT_SIZE bytes further on. mStatus is still null
        // during writePreamble, so no status reset happens on creation.
        mDocumentsList = new DocumentsList(mContext);

    }


    /**
     * Create an instance of this class attached to an existent file that has
     * already been created through this class. The file access mode is
     * given by the context.
     *
     * @param pStorageFile
     *            The file name.
     * @param pNewContext
     *            The context that is to be bound to this file.
     * @param expectedReleaseVersion
     *            The expected release version.
     * @throws IOException
     *             This is thrown if the file can't be opened.
     * @throws PDOMException
     *             This is thrown if something in the vendor implementation
     *             specific level goes wrong.
     * @throws StatusException
     */
    public Storage(File pStorageFile, Context pNewContext, String expectedReleaseVersion) throws IOException, PDOMException {

        // Both PDOMException and IOException close the channel before rethrowing.
        try {
            mFile = pStorageFile;
            mContext = pNewContext;
            checkFileAccess(mContext.getRuntimeConfiguration());

            // create channel
            if (mContext.getLogger().isInfoEnabled()) {
                Object[] params = { mFile, mFile.getAbsolutePath(), getRandomAccessFileModeString(mContext.isReadWrite()) };
                mContext.getLogger().debug("Opening_file", params);
            }
            // The open mode follows the context, so a read-only context gets an "r" channel and
            // writeAmbles is skipped on close.
            bmIsFileChannelModeReadWrite = pNewContext.isReadWrite();
            mFc = newFileChannel(getRandomAccessFileModeString(bmIsFileChannelModeReadWrite));

            // Initialize buffers
            setupBuffers();

            // The preamble is always read from offset 0, and it leaves the channel at the end of
            // the preamble, where the status starts.
            mPreamble = new Preamble(this);
            // Read the preamble
            setReadPosition(0);
            read(mPreamble);

            // A different release version only logs a warning. Binary compatibility is checked
            // separately after the ambles are read.
            if (!mPreamble.getReleaseVersion().equals(expectedReleaseVersion)) {
                Object[] params = { expectedReleaseVersion, pStorageFile, pStorageFile.getAbsolutePath(), mPreamble.getReleaseVersion() };
                mContext.getLogger().warn("Current_class_release_version", params);
            }
            long l = getReadPosition();

            setReadPosition(l);

            // Opened read-only when the context is not read-write, and read from the same position
            // the creating constructor used.
            mStatus = new Status(mFc, getReadPosition(), !mContext.isReadWrite(), mContext.getLocaleFormatter());
            mStatus.readAndCheck(mFile.toURI());

            // Status bit 1024: no postamble data has to be read back
            if (mStatus.isBitSet(Status.IS_EMPTY_MASK)) {
                long position = getReadPosition() + INT_SIZE;
                mNodePageIndex = new StorablePageIndex(mContext, position);
                if (mContext.isIdIndexed()) {
                    mDTDFragmentStorage = new DTDFragmentStorage();
                }
                mDocumentsList = new DocumentsList(mContext);
            } else if (mStatus.isBitSet(Status.IS_SIGNIFICATIVE_MASK)) {
                // Status bit 1: the postamble holds the page index, dictionaries and documents
                long position = getReadPosition() + INT_SIZE;
                // These reads must stay in the same order writeAmbles writes them: page index, tag
                // names, prefix-URI mappings, namespace names, DTD fragments (only when id
                // indexed), documents list. Each read starts where the previous one ended.
                mNodePageIndex = new StorablePageIndex(mContext, position);
                setReadPosition(mPreamble.getPostambleOffset());
                read(mNodePageIndex);
                read((Readable) mContext.getTagNamesDictionary());
                read(mContext.getPrefixUriMappings());
                read((Readable) mContext.getNSNamesDictionary());
                if (mContext.isIdIndexed()) {
                    mDTDFragmentStorage = new DTDFragmentStorage();
                    read(mDTDFragmentStorage);
                }
                mDocumentsList = new DocumentsList(mContext);
                read(mDocumentsList);

            } else {
                Object[] arguments = { mFile };
                String message = pNewContext.getRuntimeConfiguration().getLocaleFormatter().format("This_PDOM_file", arguments);
                throw new StatusException(mFile.toURI(), mStatus, message);
            }


            // Checked last, so the preamble and postamble have already been read when this runs.
            if (!subVersionMatches()) {

                Object[] params = { Version.makeSubVersion(mContext.getStorageConfiguration()), new Version(getBinaryVersion()) };
                throw new PDOMException(getFile().toURI(), ExceptionSource.CAUSE.PERSISTENCY, mContext.getRuntimeConfiguration()
                        .getLocaleFormatter().format("Invalid_storage_version", params));
            }

        } catch (PDOMException e) {
            // Leaves mFc null, so this instance cannot be used after a failed open.
            releaseFileChannel();
            throw e;
        } catch (IOException e) {
            releaseFileChannel();
            throw e;
        }

    }

    /**
     * Gives the RandomAccessFile mode matching the access mode.
     *
     * @param pIsReadWrite
     * @return "rw" for read-write access, "r" otherwise.
     */
    public static final String getRandomAccessFileModeString(boolean pIsReadWrite) {
        return (pIsReadWrite) ? FILE_READ_WRITE_ACCESS : FILE_READ_ONLY_ACCESS;
    }


    /**
     * Doubles the capacity until it holds size bytes, for example 256 with size 1000 gives 512,
     * then 1024. It never shrinks. A larger buffer is a fresh allocation and keeps none of the old
     * contents, so callers fill it after this call.
     */
    private static ByteBuffer ensureCapacity(int size, ByteBuffer buffer) {
        // Increase input buffer if needed :
        int originalCapacity = buffer.capacity();
        int newCapacity = originalCapacity;
        while (newCapacity < size) {
            newCapacity *= BUFFER_INCREMENT_FACTOR;
        }
        if (newCapacity != originalCapacity) {
            buffer = ByteBuffer.allocate(newCapacity);
        }

        return buffer;
    }

    public void addDocument(PDOMDocument pdomDocument) throws PDOMException {
        mDocumentsList.addDocument(pdomDocument);
    }


    /**
     * Close the storage file and write the information buffered into it. If the
     * file can't be closed a IOException occurs.
     *
     * @throws PDOMException
     *
     * @throws IOException
     *             This is thrown if the channel can't be closed, cf
     *             AbstractChannel.close().
     */
    public final void close() throws IOException, PDOMException {
        // File work only happens when a data server exists. It runs under that server's monitor,
        // so it cannot interleave with other code synchronized on the same server.
        if (mContext.getDataServer() != null) {
            synchronized (mContext.getDataServer()) {

                // If we are in write mode the ambles have to be updated
                if (bmIsFileChannelModeReadWrite && mStatus.isDirty()) {
                    // The ambles are written only when the channel is writable and something
                    // changed since the last reset.
                    writeAmbles(mNodePageIndex.getPostambleOffset());
                }

                if (mContext.isStructuralIndexed() || mContext.isFTIndexed() || mContext.isIdIndexed() || mContext.isAdditionalDataIndexed()) {
                    mContext.getIndexStorage().close();
                }

                if (mContext.isReadWrite()) {
                    // The channel is forced before the status is reset, so the reset follows the
                    // data reaching the device.
                    forceUpdates();
                    mStatus.reset();
                }

                mStatus.readAndCheck(mFile.toURI());

                // Finally close the file channel and let the context close the
                // file itself.
                releaseFileChannel();
            }
        }
        // This cleanup runs even without a data server. Afterwards the buffers are null, so read
        // and write can no longer be used.
        mFileChannelWriteBuffer = null;
        mFileChannelReadBuffer = null;
        mNodePageIndex.empty();
        mDocumentsList = null;

        mDTDFragmentStorage = null;

    }

    /**
     * Delete the storage file.
     *
     * @return False if it can not be deleted.
     */
    public final synchronized boolean delete() throws IOException {

        // The return value of File.delete() is not used. Whether the file still exists decides the
        // result.
        boolean success = true;
        // Try to delete
        mFile.delete();

        if (mFile.exists()) {
            success = false;
            // and schedule for later deletion
            Object[] params = { mFile, mFile.getCanonicalPath() };
            // This system property lowers the log level of the failure message to info.
            if (PrefixedProperties.isSystemPropertyTrue("set-deletion-warnings-to-info-level")) {
                if (mContext.getLogger().isInfoEnabled()) {
                    mContext.getLogger().info("Could_not_delete_the_PDOM_file", params);
                }
            } else {
                mContext.getLogger().warn("Could_not_delete_the_PDOM_file", params);
            }
            // A file that could not be deleted is queued for deletion when the JVM exits.
            mFile.deleteOnExit();
        }
        return success;
    }


    public synchronized void flush() throws IOException, PDOMException {


        // Does nothing when the status is clean. Otherwise it runs the same ambles, force and
        // reset sequence as close(), but keeps the channel open.
        if (mStatus.isDirty()) {
            if (mContext.getLogger().isDebugEnabled()) {
                mContext.getLogger().debug("Write ambles at " + mNodePageIndex.getPostambleOffset());
            }
            writeAmbles(mNodePageIndex.getPostambleOffset());

            if (mContext.getLogger().isDebugEnabled()) {
                mContext.getLogger().debug("Force update - Call GC");
            }
            forceUpdates();

            if (mContext.getLogger().isDebugEnabled()) {
                mContext.getLogger().debug("Reset status");
            }
            mStatus.reset();
        }
    }

    /**
     * @return the number of identifiers added in this file
     */
    public long getAddedIdentifiers() {
        return mPreamble.getAddedIdentifiers();
    }

    /**
     * @return The binary version number of the file.
     */
    public final int getBinaryVersion() {
        return mPreamble.getBinaryVersion();
    }

    /**
     * getter for the Context.
     *
     * @return The Context.
     */
    public final Context getContext() {
        return mContext;
    }

    /**
     * @return the number of identifiers added then removed in this file since it was created
     * OR the last time {@link #setDeletedIdentifiers} was used.
     */
    public long getDeletedIdentifiers() {
        return mPreamble.getDeletedIdentifiers();
    }

    public Document getDocument(int documentCode) throws PDOMException {
        PDOMDocument pdomDocument = mDocumentsList.getDocumentByCode(documentCode);

        if (null == pdomDocument) {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Document '" + documentCode
                    + "' does not exist in this persistency");
        }

        // Documents that are known but not in the OK state are refused as well, not only unknown
        // codes.
        if (pdomDocument.getState() != PDOMDocument.State.OK) {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Document '" + documentCode
                    + "' is in invalid state for consultation : " + pdomDocument.getState().name());
        }

        // The document oid is passed as both identifiers.
        return (Document) mContext.getDataServer().getPNodeImpl(pdomDocument.getDocumentOid(), pdomDocument.getDocumentOid(),
                Node.DOCUMENT_NODE);
    }

    public int getDocumentCode(long rootId) throws PDOMException {
        PDOMDocument pdomDocument = mDocumentsList.getDocument(rootId);

        if (null == pdomDocument) {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Document with oid '" + rootId
                    + "' does not exist in this persistency");
        }

        if (pdomDocument.getState() != PDOMDocument.State.OK) {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Document '" + pdomDocument.getDocumentCode()
                    + "' is in invalid state for consultation : " + pdomDocument.getState().name());
        }

        return pdomDocument.getDocumentCode();
    }

    public DocumentsList getDocumentsList() {
        return mDocumentsList;
    }

    public DTDFragmentStorage getDTDFragmentStorage() {
        return mDTDFragmentStorage;
    }

    public final String getFileReleaseVersion() {
        return mPreamble.getReleaseVersion();
    }

    public final boolean getIsFileChannelReadWrite() {
        return bmIsFileChannelModeReadWrite;
    }

    public final PageIndex getPageIndex() {
        return mNodePageIndex;
    }

    /**
     * @return the position.
     * @throws IOException
     */
    public final long getPosition() throws IOException {
        return mFc.position();
    }

    /**
     * @return the postamble offset, information from the preamble.
     */
    public final long getPostambleOffset() {
        return mPreamble.getPostambleOffset();
    }

    /**
     * @return the status
     */
    public final Status getStatus() {
        return mStatus;
    }

    /**
     * @return the timestamp when the file was created.
     */
    public long getTimestamp() {
        return mPreamble.getTimestamp();
    }

    public void removeDocument(int documentCode) throws DOMException, PDOMException {
        PDOMDocument removed = mDocumentsList.removeDocument(documentCode);

        if (null == removed) {
            throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Document '" + documentCode
                    + "' does not exist in this persistency");
        }

    }

    /**
     * Rename the storage file. Beware of the sychronization of this
     * functionality. The storage refers to the new name afterwards, even if
     * the renaming failed.
     *
     * @param newName
     *            The new name
     * @return True if the file has been renamed.
     */
    @Deprecated
    public boolean rename(File newName) {
        boolean success = mFile.renameTo(newName);
        mFile = newName;
        return success;
    }

    /**
     * set the number of identifiers added in this file.
     *
     * @param i
     * @see #setDeletedIdentifiers(int)
     */
    public void setAddedIdentifiers(int i) {
        mPreamble.setAddedIdentifiers(i);
    }

    /**
     * set the number of identifiers added then removed in this file since it was created
     *
     * @param i
     * @see #setAddedIdentifiers(int)
     */
    public void setDeletedIdentifiers(int i) {
        mPreamble.setDeletedIdentifiers(i);
    }


    /**
     * Set the storage as empty.
     *
     * @see com.briviza.pdom.ds.Status#setEmpty()
     * @throws PDOMException
     * @throws IOException
     */
    public final void setEmptyStatus() throws IOException, PDOMException {
        mStatus.setEmpty();
    }

    /**
     * Move the cursor to a given position.
     *
     * @param position
     *            The position to set the cursor.
     * @throws IOException
     */
    public final void setPosition(long position) throws IOException {
        mFc.position(position);
    }

    /**
     * Set the storage as "significative", indicating that it contains some
     * valuable data.
     *
     * @see com.briviza.pdom.ds.Status#setSignificative()
     * @throws PDOMException
     * @throws IOException
     */
    public final void setSignificativeStatus() throws IOException, PDOMException {
        mStatus.setSignificative();
    }

    @Override
    public boolean subVersionMatches() {
        // Takes the second-lowest byte of the binary version and accepts any value of 13 or more,
        // whatever the other bytes hold. For example, 0x1B00 gives 27 and passes, while 0x0C00
        // gives 12 and fails.
        return ((getBinaryVersion() >>> 8) & 0xFF) >= StorageConfiguration.BINARY_COMPATIBILTY_FLOOR;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("file=");
        sb.append(mFile);
        sb.append(" file-release-version=");
        sb.append(getFileReleaseVersion());
        sb.append(" initial-byte-buffer-size=");
        sb.append(INITIAL_BYTE_BUFFER_SIZE);

        return sb.toString();
    }

    public void updateDocument(PDOMDocument pdomDocument) {
        mDocumentsList.updateDocument(pdomDocument);

    }


    /**
     * Write data to file at the current position.
     *
     * @param writable
     *            The object implementing Writable that must be written in
     *            this file.
     * @throws IOException
     *             The exception thrown if something goes wrong.
     * @throws PDOMException
     */
    public final synchronized void write(Writable writable) throws IOException, PDOMException {

        long initialPosition = getPosition();

        int byteCount = writable.getByteCount();

        if (mContext.getLogger().isDebugEnabled()) {
            Object[] params = { writable.getClass().getName()
                    + (writable instanceof CompressingDataPage ? " (" + ((CompressingDataPage) writable).targetDataPage.getClass().getName() + ")" : ""), initialPosition, byteCount };
            mContext.getLogger().debug("Writing_starting_at", params);
        }

        // Can replace mFileChannelWriteBuffer, so it must be re-read after this call.
        mFileChannelWriteBuffer = ensureCapacity(byteCount, mFileChannelWriteBuffer);

        mFileChannelWriteBuffer.rewind();
        // The limit caps the writable at exactly byteCount bytes; writing past it throws
        // BufferOverflowException.
        mFileChannelWriteBuffer.limit(byteCount);

        writable.write(mFileChannelWriteBuffer);


        // Actually write the file
        mFileChannelWriteBuffer.rewind();
        // Rewinding keeps the limit at byteCount, so exactly byteCount bytes go out. The loop is
        // there because one FileChannel.write call may write fewer bytes than remain. The channel
        // ends at initialPosition + byteCount.
        while (mFileChannelWriteBuffer.hasRemaining()) {
            mFc.write(mFileChannelWriteBuffer);
        }

        // Called once the bytes have been handed to the channel, not once they are forced to disk.
        writable.notifyFlushed();

    }

    /**
     * Write data to file at a given seek position.
     *
     * @param writable
     *            The object implementing Writable that must be written in
     *            this file.
     * @param position
     *            The position at which the write operation must occur.
     * @throws PDOMException
     */
    public final synchronized void write(Writable writable, long position) throws PDOMException {
        try {
            setPosition(position);
            write(writable);
        } catch (IOException e) {
            // IOExceptions are wrapped together with the target position.
            throw new PDOMException(mFile.toURI(), ExceptionSource.CAUSE.PERSISTENCY, "Could not write object " + writable.getClass() + " at position " + position,
                    e);
        }
    }

    protected FileChannel newFileChannel(String rights) throws FileNotFoundException {
        // Closing the returned channel also closes the RandomAccessFile. Mode "rw" creates the
        // file if it is missing.
        return new RandomAccessFile(mFile, rights).getChannel();
    }

    /**
     * Release file channel and stuff.<BR>
     *
     * @throws IOException
     */
    protected void releaseFileChannel() throws IOException {
        // release file channel
        if (null != mFc && mFc.isOpen()) {
            mFc.close();
        }

        // A second call only sets mFc to null again. Any later position or read call on this
        // instance then fails.
        mFc = null;
    }

    final File getFile() {
        return mFile;
    }

    /**
     * Fill an object implementing Readable from the data contained in file,
     * starting at the current position.
     *
     * @param readable
     *            The object to fill.
     * @throws IOException
     *             Input/output exception.
     * @throws PDOMException
     */
    final void read(Readable readable) throws IOException, PDOMException {
        case_read: {
            // Every record starts with an INT_SIZE size field. It is read first, then the channel
            // is moved back so that the full read below includes that field again.
            long startPosition = getReadPosition();

            // Read sizeOf because it's the first thing to be read for every object
            mFileChannelReadBuffer.rewind();
            // The read buffer is at least 256 bytes, so the INT_SIZE limit always fits.
            mFileChannelReadBuffer.limit(INT_SIZE);
            mFc.read(mFileChannelReadBuffer);
            setReadPosition(startPosition);

            // Actually read the file :
            mFileChannelReadBuffer.rewind();
            int byteCount = readable.readByteCount(mFileChannelReadBuffer);
            if (mContext.getLogger().isDebugEnabled()) {
                Object[] params = { readable.getClass().getName()
                        + (readable instanceof CompressingDataPage ? " (" + ((CompressingDataPage) readable).targetDataPage.getClass().getName() + ")" : ""), startPosition, byteCount };
                mContext.getLogger().debug("Reading_starting_at", params);
            }

            // Increase input buffer if needed
            mFileChannelReadBuffer = ensureCapacity(byteCount, mFileChannelReadBuffer);

            // The limit is set after the possible reallocation, since a new buffer starts with its
            // limit at full capacity.
            mFileChannelReadBuffer.limit(byteCount);
            mFileChannelReadBuffer.rewind();
            mFc.read(mFileChannelReadBuffer);
            mFileChannelReadBuffer.rewind();
            readable.read(mFileChannelReadBuffer);
        }// end case_read

    }

    /**
     * Fill an object implementing Readable from the data contained in file. The
     * file seek used is the position given in parameter.
     *
     * @param readable
     *            The object to fill.
     * @param position
     *            The seek to use to fill.
     * @throws PDOMException
     * @throws IOException
     *             Input/output exception.
     */
    final synchronized void read(Readable readable, long position) throws IOException, PDOMException {
        setReadPosition(position);
        read(readable);
    }

    void setContext(ContextManager newContext) {
        mContext = newContext;
        // The DTD fragment storage keeps no context and is not rebound.
        mNodePageIndex.setContext(newContext);

        mDocumentsList.setContext(newContext);

    }


    /**
     * @param rtcv
     * @throws PDOMException if read-write access is required on a read only file
     */
    private final void checkFileAccess(IRuntimeConfigurationViewer rtcv) throws PDOMException {
        if (mFile.exists() && !mFile.canWrite() && mContext.isReadWrite()) {
            Object[] params = { mFile, mFile.getAbsolutePath() };
            String message = rtcv.getLocaleFormatter().format("A_read_write_access_has_been_required", params);
            throw new PDOMException(mFile.toURI(), ExceptionSource.CAUSE.USAGE, message);
        }
    }

    /**
     * Force updates on the file.
     *
     * @throws IOException
     */
    private final void forceUpdates() throws IOException {
        // Force updates :
        mFc.force(true);
        // force(true) also flushes file metadata.
        System.gc();
    }

    /**
     * Returned the cursor position.
     *
     * @return The position.
     * @throws IOException
     */
    private final long getReadPosition() throws IOException {
        return mFc.position();
    }

    /**
     * Go to a given position in file.
     *
     * @param position
     *            The position to set the cursor.
     * @throws IOException
     */
    private final void setReadPosition(long position) throws IOException {
        mFc.position(position);
    }

    /**
     * Set data buffers up.
     */
    private final void setupBuffers() {
        mFileChannelWriteBuffer = ByteBuffer.allocate(INITIAL_BYTE_BUFFER_SIZE);
        mFileChannelReadBuffer = ByteBuffer.allocate(INITIAL_BYTE_BUFFER_SIZE);
        mFileChannelWriteBuffer.rewind();
        mFileChannelReadBuffer.rewind();

    }

    /**
     * Write all the state information to the file.
     *
     * @throws IOException
     *             If anything goes wrong with file write operation
     */
    private final void writeAmbles(long newPostableOffset) throws IOException, PDOMException {

        // Write the node page index
        write(mNodePageIndex, newPostableOffset);


        // Write encountered names dictionaries
        write((Writable) mContext.getTagNamesDictionary());
        write(mContext.getPrefixUriMappings());
        write((Writable) mContext.getNSNamesDictionary());

        if (mContext.isIdIndexed()) {
            // Writes the table of DTD fragements
            write(mDTDFragmentStorage);
        }
        write(mDocumentsList);

        // Truncate the file
        mFc.truncate(mFc.position());

        // Set postamble offset, and write preamble
        mPreamble.setPostambleOffset(newPostableOffset);

        // The preamble is written last, so it only points at the new postamble offset once the
        // postamble is fully in place.
        writePreamble();
    }


    /**
     * @throws PDOMException
     * @throws IOException
     */
    private void writePreamble() throws PDOMException, IOException {
        // Leaves the channel at the end of the preamble. The creating constructor relies on that
        // position for the status and the page index.
        write(mPreamble, 0);

        if (null != mStatus) {
            mStatus.reset(INITIAL_BYTE_BUFFER_SIZE);
        }
    }

}
