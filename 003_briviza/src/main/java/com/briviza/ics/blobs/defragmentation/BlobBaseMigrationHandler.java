package com.briviza.ics.blobs.defragmentation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.blobs.persistence.BlobBinaryContent;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryContent;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryIndex;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexElt;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.blobs.persistence.binary.data.PersistentBinaryHeader;
import com.briviza.ics.blobs.persistence.blobs.PersistentBlobIndex;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexElt;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Handler for the migration of the published blobs.
 */
public class BlobBaseMigrationHandler
{
    /** Logger. */
    private static Logger logger = Logger.getLogger(BlobBaseMigrationHandler.class);

    /** The maximum size in memory, as more a temporary file is used. */
    private static final long MAX_SIZE_IN_MEMORY = 50 * 1024 * 1024;
    /** The maximum size in tmp directory. */
    private static final long MAX_SIZE_IN_TMP_DIR = 1000 * 1024 * 1024;
    /** Constant used for percent computations. */
    private static final int PERCENT_CONSTANT = 100;

    /** The persistent binary index for the from binary base. */
    private final PersistentBinaryIndex fromPersistentBinaryIndex;

    /** The persistent binary content for the from binary base. */
    private final PersistentBinaryContent fromPersistentBinaryContent;

    /** The persistent blob index for the from binary base. */
    private final PersistentBlobIndex fromPersistentBlobIndex;

    /** The persistent binary index for the new binary base. */
    private PersistentBinaryIndex newPersistentBinaryIndex = null;

    /** The persistent blob index for the new binary base. */
    private PersistentBlobIndex newPersistentBlobIndex = null;

    /** The persistent binary content for the new binary base. */
    private PersistentBinaryContent newPersistentBinaryContent = null;

    /** The progressListener. */
    private final ProcessActionListener progressListener;

    /** The total number of blobs to process. */
    private int totalNbBlobToProcess;


    /**
     * Creates a new BlobBaseMigrationHandler object.
     * @param publicationId the publication identifier
     * @param blobIndexFrom the blob index of the 'from' base
     * @param binaryIndexFrom the binary index of the 'from' base
     * @param binaryContentFrom the binary content manager of the 'from' base
     * @param newPersistentBinaryIndexKeysStorePath the new persistent binary index keys store path
     * @param newPersistentBlobIndexKeysStorePath the new persistent blob index keys store path
     * @param newStorePath the destination binary content store path
     * @param pActionListener the process action listener for another GUI
     */
    public BlobBaseMigrationHandler(PublicationIdentifier publicationId, PersistentBlobIndex blobIndexFrom,
                                    PersistentBinaryIndex binaryIndexFrom, PersistentBinaryContent binaryContentFrom,
                                    String newPersistentBinaryIndexKeysStorePath,
                                    String newPersistentBlobIndexKeysStorePath,
                                    String newStorePath, ProcessActionListener pActionListener)
    {
        // The source stores are used as given; the three destination stores are created here and
        // opened by open().
        this.fromPersistentBlobIndex = blobIndexFrom;
        this.fromPersistentBinaryIndex = binaryIndexFrom;
        this.fromPersistentBinaryContent = binaryContentFrom;
        this.newPersistentBinaryIndex =
                new PersistentBinaryIndex(newPersistentBinaryIndexKeysStorePath, true);
        this.newPersistentBlobIndex =
                new PersistentBlobIndex(newPersistentBlobIndexKeysStorePath, true);
        this.newPersistentBinaryContent =
                new PersistentBinaryContent(newStorePath, "BlobsContent", true, publicationId);

        this.progressListener = pActionListener;
        // This stays 0 until initializeProgressListener runs with a listener present.
        this.totalNbBlobToProcess = 0;
    }


    /**
     * Closes the destination stores in the order binary index, blob index, content; an IOException
     * from one skips the ones after it.
     */
    public void close() throws IOException
    {
        newPersistentBinaryIndex.close();
        newPersistentBlobIndex.close();
        newPersistentBinaryContent.close();
    }


    /**
     * Initialize the object's configuring the progress listener.
     * @throws BlobException on error during the blob access
     */
    public void initializeProgressListener() throws BlobException
    {
        // Only the progress percentage uses the total, so without a listener it stays 0.
        if (progressListener != null)
        {
            // get the number of blobs
            totalNbBlobToProcess = fromPersistentBlobIndex.getTotalNbBlobs();
        }
    }


    /**
     * Migrate the blob base.
     * @return true if the migration has been canceled
     * @throws BlobException on invalid blob operation
     * @throws PublicationException on persistence error
     * @throws BlobPersistenceException on persistence error during the working with blobs
     * @throws NoSuchAlgorithmException on compute message digest
     * @throws IOException on I/O error
     */
    public boolean migrateBlobBase()
            throws BlobException, PublicationException, BlobPersistenceException, NoSuchAlgorithmException, IOException
    {
        Iterator iterator;
        BlobIndexElt blobIndexElt;
        int currentNbProcessedBlobs = 0;
        BinaryObjectIdentifier oldBinaryIdentifier;
        BinaryObjectIdentifier oldMetaInfoIdentifier;
        BinaryObjectIdentifier newBinaryIdentifier;
        BinaryObjectIdentifier newMetaInfoIdentifier;
        boolean isCancelRequested = false;

        // first notify to the process action listener
        if (progressListener != null && progressListener.isActionCancelRequested())
        {
            // A cancel before the scan returns true without reading the source base.
            return true;
        }

        // get the number of blobs
        isCancelRequested = false;
        // The total is reloaded here even if the caller already initialized it, and only when a
        // listener exists.
        initializeProgressListener();

        // for each blob in the from persistent blob index
        iterator = fromPersistentBlobIndex.getAllBlobsIndexes();
        // for each blob index
        while (iterator.hasNext())
        {
            // Cancel is checked only between blobs, so a blob's binary, meta info and index entry
            // are always migrated together. Blobs already migrated stay in the new base and true
            // is returned.
            isCancelRequested = notifyProcessActionListener(currentNbProcessedBlobs);
            if (isCancelRequested)
            {
                break;
            }

            blobIndexElt = (BlobIndexElt) iterator.next();
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_321, ICSMessageInfoRetriever.getInstance(), new Object[]{blobIndexElt.getIdentifier()}));
            // migrate the binaries
            // get the binary
            oldBinaryIdentifier = blobIndexElt.getBinaryIdentifier();
            // Binaries are migrated first so that the new blob index refers to their digest
            // identifiers in the new base.
            newBinaryIdentifier = migrateBinaryFromOldToNew(oldBinaryIdentifier);

            // get the metainfo (can be null)
            oldMetaInfoIdentifier = blobIndexElt.getMetainfoIdentifier();
            // This is reset for every blob so that a blob without meta info does not reuse the
            // previous blob's identifier.
            newMetaInfoIdentifier = null;
            if (oldMetaInfoIdentifier != null)
            {
                newMetaInfoIdentifier = migrateBinaryFromOldToNew(oldMetaInfoIdentifier);
            }

            // add the new blob index into the new blob base
            newPersistentBlobIndex.addBlobIndex(blobIndexElt.getIdentifier(), blobIndexElt.getIsNodeAttached(),
                                                blobIndexElt.getDocRefNode(), newBinaryIdentifier, newMetaInfoIdentifier,
                                                blobIndexElt.getMainTitle(), blobIndexElt.getSecondaryTitle());
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_322, ICSMessageInfoRetriever.getInstance(), new Object[]{blobIndexElt.getIdentifier()}));

            currentNbProcessedBlobs++;
        }

        // false when every blob was migrated.
        return isCancelRequested;
    }


    /**
     * Opens the three destination stores created by the constructor, in the same order close()
     * uses.
     */
    public void open() throws IOException
    {
        this.newPersistentBinaryIndex.open();
        this.newPersistentBlobIndex.open();
        this.newPersistentBinaryContent.open();
    }


    /**
     * Migrates a binary object identified by the oldBinaryIdentifier in the old binary base to the new binary base.
     * @param oldBinaryIdentifier the old binary identifier
     * @return the BinaryObjectIdentifier of the binary in the new binary base
     * @throws BlobException on error during the blob access
     * @throws PublicationException on persistence error
     * @throws BlobPersistenceException on persistence error during the working with blobs
     * @throws NoSuchAlgorithmException on compute message digest
     * @throws IOException on I/O error
     */
    private BinaryObjectIdentifier migrateBinaryFromOldToNew(BinaryObjectIdentifier oldBinaryIdentifier)
            throws BlobException, PublicationException, BlobPersistenceException, NoSuchAlgorithmException,
                   IOException
    {
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_323, ICSMessageInfoRetriever.getInstance(), new Object[]{oldBinaryIdentifier.getIdentifier()}));

        // get the binary index from the persistent binary index
        BinaryIndexElt binaryIndex = fromPersistentBinaryIndex.getBinaryIndex(oldBinaryIdentifier);
        // get the binary header from the binary content
        PersistentBinaryHeader persistentBinaryHeader =
                fromPersistentBinaryContent.getPersistentBinaryHeader(binaryIndex.getPosition());
        // get the binary content from the binary content and construct the identifier
        InputStream inputStream = null;
        BinaryObjectIdentifier identifier;
        // The digest is computed from this two-argument read, while persistBinaryElt copies the
        // bytes with a false flag and reuses the old header's compression setting and size.
        inputStream = fromPersistentBinaryContent.getBinaryContent(persistentBinaryHeader, binaryIndex.getPosition());
        try
        {
            // The content is read in full to compute its digest, using at most MAX_SIZE_IN_MEMORY
            // (50 * 1024 * 1024 = 52,428,800 bytes) in memory and MAX_SIZE_IN_TMP_DIR (1000 * 1024
            // * 1024 = 1,048,576,000 bytes) in the tmp directory. Both products fit in an int, so
            // the int arithmetic does not overflow before widening to long.
            BlobBinaryContent blobBinaryContent = new BlobBinaryContent(inputStream, binaryIndex.getSize(),
                                                                        0, MAX_SIZE_IN_MEMORY,
                                                                        MAX_SIZE_IN_TMP_DIR);
            blobBinaryContent.initialize();
            String digest = blobBinaryContent.getDigest();
            // The new identifier is the content digest. Blobs whose binaries have the same content
            // therefore share one binary in the new base, even when their old identifiers differ.
            identifier = new BinaryObjectIdentifier(digest);
        }
        finally
        {
            // The stream is closed even if the digest computation fails. It is obtained before the
            // try, so it is never null here.
            inputStream.close();
        }

        // check if this binary is currently in the new binary base
        BinaryIndexElt storedBinaryIndex = newPersistentBinaryIndex.getBinaryIndex(identifier);

        // The first binary with a given digest is written with a reference count of 1; each later
        // one only raises the count of the stored entry.
        if (storedBinaryIndex == null)
        {
            // binary does not already exist in the binary base
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_324, ICSMessageInfoRetriever.getInstance(), new Object[]{oldBinaryIdentifier.getIdentifier()}));
            // persist the binary and update the binary index
            persistBinaryElt(binaryIndex, persistentBinaryHeader, identifier);
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_325, ICSMessageInfoRetriever.getInstance(), new Object[]{oldBinaryIdentifier.getIdentifier()}));
        }
        else
        {
            //- binary already exist in the binary base
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_326, ICSMessageInfoRetriever.getInstance(), new Object[]{oldBinaryIdentifier.getIdentifier()}));
            //- just update the binary index by incrementing the number of blobs using the binary
            updateBinaryElt(storedBinaryIndex);
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_327, ICSMessageInfoRetriever.getInstance(), new Object[]{oldBinaryIdentifier.getIdentifier()}));
        }

        return identifier;
    }


    /**
     * Notify the listener.
     * @param currentNbProcessedBlobs the currentNbProcessedBlob
     * @return true if the listener notify a cancel event
     */
    private boolean notifyProcessActionListener(int currentNbProcessedBlobs)
    {
        if (progressListener != null)
        {
            if (progressListener.isActionCancelRequested())
            {
                return true;
            }

            // Progress counts processed blobs; for example, 30 of 120 reports 25.
            double currentProgress = (double) currentNbProcessedBlobs / (double) totalNbBlobToProcess;
            progressListener.progressStatusChanged((int) (currentProgress * PERCENT_CONSTANT));
        }

        return false;
    }


    /**
     * Persists a binary in the new binary base.
     * @param binaryIndexEltToPersist the binary index element corresponding to the binary to persist
     * @param persistentBinaryHeader the persistentBinaryHeader
     * @param newBinaryIdentifier the new identifier for the binary
     * @throws BlobPersistenceException on persistence error during the working with blobs
     * @throws BlobException on error during the blob access
     * @throws IOException on I/O error
     */
    private void persistBinaryElt(BinaryIndexElt binaryIndexEltToPersist, PersistentBinaryHeader persistentBinaryHeader,
                                  BinaryObjectIdentifier newBinaryIdentifier)
            throws BlobPersistenceException, BlobException, IOException
    {
        // Get the current global size of the store
        long globalPersistenceSize = newPersistentBinaryContent.getGlobalPersistenceSize();

        // Build new persistent binary header according to new identifier
        PersistentBinaryHeader newPersistentBinaryHeader =
                new PersistentBinaryHeader(newBinaryIdentifier, persistentBinaryHeader.isPersistBinaryCompressed(),
                                           persistentBinaryHeader.getBinaryObjectSize());

        // Copy the binary (no decompression / recompression)
        InputStream inputStream =
                fromPersistentBinaryContent.getBinaryContent(persistentBinaryHeader, binaryIndexEltToPersist.getPosition(),
                        false);
        try
        {
            // The store size read before the write is both where the binary is appended and the
            // position recorded in the index. Nothing may be added to the new content between
            // reading the size and adding the index entry.
            newPersistentBinaryContent.addBinary(globalPersistenceSize, newPersistentBinaryHeader, inputStream);
        }
        finally
        {
            // The stream is closed even if addBinary fails, and in that case no index entry is
            // added.
            inputStream.close();
        }

        // Add the corresponding index into the index of binaries
        newPersistentBinaryIndex.addBinaryIndex(newBinaryIdentifier, persistentBinaryHeader.getBinaryObjectSize(),
                                                globalPersistenceSize, binaryIndexEltToPersist.getType(),
                                                binaryIndexEltToPersist.getBinaryContentSize(), new Date(), 1);
    }


    /**
     * Updates the reference count for a binary.
     * @param binaryIndexEltToPersist the binary index element corresponding to the binary to persist
     * @throws BlobException on error during the blob access
     */
    private void updateBinaryElt(BinaryIndexElt binaryIndexEltToPersist) throws BlobException
    {
        // The raised count is written back to the new index through updateBinaryReference.
        binaryIndexEltToPersist.setNbBlobsReferenced(binaryIndexEltToPersist.getNbBlobsReferenced() + 1);
        newPersistentBinaryIndex.updateBinaryReference(binaryIndexEltToPersist);
    }
}
