package com.briviza.ics.blobs.persistence.blobs;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexElt;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexEltKey;
import com.briviza.ics.blobs.persistence.blobs.serialization.BlobIndexEltDescriptor;
import com.briviza.ics.blobs.persistence.btree.BTreeIndexEltDescriptor;
import com.briviza.ics.util.btree.BTreeManager;
import com.briviza.ics.util.btree.DescriptorConverter;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.log4j.Logger;

import xxl.core.comparators.ComparableComparator;
import xxl.core.indexStructures.BTree;
import xxl.core.io.converters.Converter;
import xxl.core.util.Interval1D;

/**
 * Blob index manager, based on a BTree.
 */
public class PersistentBlobIndex extends BTreeManager {

    /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(PersistentBlobIndex.class);

    /**
     * Flag to indicate if the storage is open in read-write mode.
     */
    private final boolean isReadWrite;

    /**
     * Index content.
     */
    private BTree blobsIndexBTree;

    /**
     * Lock on the BTree
     */
    private final ReadWriteLock bTreeLock;

    /**
     * Constructor of a manager for one BTree.
     *
     * @param pathName    path to the storage containing the BTree index
     * @param isReadWrite open in read-write mode
     */
    public PersistentBlobIndex(String pathName, boolean isReadWrite) {
        // The same flag goes to the base class, and the copy kept here guards the write methods.
        super(pathName,isReadWrite);
        this.isReadWrite = isReadWrite;
        // One lock per index guards blobsIndexBTree, which open sets and close clears.
        this.bTreeLock = LockFactory.getLock();

    }

    /**
     * Method that adds a new blob index.
     *
     * @param identifier              Blob Identifier
     * @param isNodeAttached          Flag indicating if the blob is attached to a node
     * @param docRefNode              Node Id of the node on which the blob is attached
     * @param blobContentIdentifier   Identifier of the content of the blob
     * @param blobMetainfoIdentifier  Identifier of the metainformation of the blob (can be null)
     * @param blobMainTitle           Blob main title
     * @param blobSecondaryTitle      Blob secondary title
     * @return the added BlobIndexElt.
     * @throws BlobException if the index is not open in read-write mode.
     */
    public BlobIndexElt addBlobIndex(BlobIdentifier identifier,
                                     boolean isNodeAttached,
                                     NodeIdentifier docRefNode,
                                     BinaryObjectIdentifier blobContentIdentifier,
                                     BinaryObjectIdentifier blobMetainfoIdentifier,
                                     String blobMainTitle,
                                     String blobSecondaryTitle) throws BlobException {
        // Read-only storage is rejected before any element is built or any lock is taken.
        if (!isReadWrite) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(264), MessageFactory.getInstance().getErrorSolution(264));
            throw new BlobException(BlobException.Error.STORAGE_ERROR, message);
        }

        BlobIndexElt blobIndexElt = null;
        // Create index ELT
        blobIndexElt = new BlobIndexElt(identifier, isNodeAttached, docRefNode, blobContentIdentifier, blobMetainfoIdentifier, blobMainTitle, blobSecondaryTitle);
        // The element is built outside the lock so that the write lock is held only for the
        // insert.
        bTreeLock.writeLock().lock();
        try
        {
            // Add index in persistent index content
            blobsIndexBTree.insert(blobIndexElt);
        }
        finally
        {
            bTreeLock.writeLock().unlock();
        }
        // The returned element is the very instance inserted into the tree.
        return blobIndexElt;
    }

    /**
     * Closes the BTree index.
     *
     * @throws java.io.IOException thrown in case of an error.
     */
    @Override
    public void close() throws IOException {
        // The descriptor is needed only for its key converter, which close uses to persist the
        // metadata.
        BlobIndexEltDescriptor blobIndexEltDescriptor = new BlobIndexEltDescriptor();

        bTreeLock.writeLock().lock();
        try
        {
            // The metadata name must match the one given to open. After this the tree is null, and
            // every other method needs open() again.
            close(blobsIndexBTree, "BlobsBTreeMetaData", blobIndexEltDescriptor.getBorderConverter());
            blobsIndexBTree = null;
        }
        finally
        {
            bTreeLock.writeLock().unlock();
        }
    }

    /**
     * Display all the blob indexes (For debug).
     */
    public void displayAllIndexes() {
        // The counter advances in the for update clause, so it counts each element printed.
        int nbBlobs = 0;
        System.out.println("-----------------------------------------------------");
        // For all blobs indexes
        for (Iterator iter = getAllBlobsIndexes(); iter.hasNext(); nbBlobs++) {
            BlobIndexElt element = (BlobIndexElt) iter.next();
            System.out.println(element.toString());
        }
        System.out.println("Nb of blobs=" + nbBlobs);
        System.out.println("-----------------------------------------------------");
        System.out.println("");
    }

    /**
     * Returns all the blobs indexes.
     *
     * @return a set of blobs indexes as Iterator.
     */
    public Iterator<?> getAllBlobsIndexes() {
        Iterator<?> results = null;

        try {
            // Bounds are one-char identifiers at char 0 and Character.MAX_VALUE. BlobIdentifier
            // declares BlobException, which is not expected for these fixed values and is rethrown
            // unchecked.
            BlobIndexEltKey lowerInterval = new BlobIndexEltKey(new BlobIdentifier(Character.toString((char) 0)));
            BlobIndexEltKey higherInterval = new BlobIndexEltKey(new BlobIdentifier(Character.toString(Character.MAX_VALUE)));
            // All persistent index (between (char)0 and (char)max)
            bTreeLock.readLock().lock();
            try
            {
                // The results are copied under the read lock, so callers walk the returned iterator
                // without it.
                List<Object> copy = new ArrayList<Object>();
                for (Iterator<?> it = blobsIndexBTree.query(new Interval1D(lowerInterval, higherInterval, ComparableComparator.STRING_COMPARATOR)); it.hasNext();) {
                    copy.add(it.next());
                }
                results = copy.iterator();
            }
            finally
            {
                bTreeLock.readLock().unlock();
            }
        } catch (BlobException e) {
            // Should not happen
            throw new RuntimeException("Unexpected error: ", e);
        }

        return results;
    }

    /**
     * Method that returns the index of the blob given its identifier.
     *
     * @param blobIdentifier Blob's identifier of the searched blob index.
     * @return the retrieved structure or null if not found.
     * @throws BlobException if an error occurred while retrieving the blob index.
     */
    public BlobIndexElt getBlobIndex(BlobIdentifier blobIdentifier) throws BlobException {
        // Equal lower and upper bounds make this an exact-match lookup. The result is null when
        // nothing matches.
        BlobIndexElt blobIndexElt = null;
        // Search identifier
        BlobIndexEltKey key = new BlobIndexEltKey(blobIdentifier);

        bTreeLock.readLock().lock();
        try
        {
            // Query for this key
            Iterator<?> results = blobsIndexBTree.query(new Interval1D(key, key, ComparableComparator.STRING_COMPARATOR));

            // If some results
            if (results.hasNext()) {
                // Only the first match is returned, and any further entries for the same key are
                // ignored.
                blobIndexElt = (BlobIndexElt) results.next();
            }
        }
        finally
        {
            bTreeLock.readLock().unlock();
        }

        return blobIndexElt;
    }

    /**
     * Returns the total number of blobs, printing each blob index.
     *
     * @return the total number of blobs.
     * @throws BlobException if an error occurred while computing the total number of blobs.
     */
    public int getTotalNbBlobs() throws BlobException {
        // Walks the whole index, so cost grows with the number of blobs. Every element is also
        // printed to standard output.
        int nbBlobs = 0;

        // For all blobs indexes
        Iterator<?> iter = getAllBlobsIndexes();
        while (iter.hasNext()) {
            BlobIndexElt element = (BlobIndexElt) iter.next();
            System.out.println(element.toString());
            nbBlobs++;
        }
        return nbBlobs;
    }

    /**
     * Opens the BTree index.
     *
     * @throws java.io.IOException thrown in case of an error.
     */
    @Override
    public void open() throws IOException {
        // The descriptor supplies the element and key converters and the node fill rules.
        BTreeIndexEltDescriptor blobIndexEltDescriptor = new BlobIndexEltDescriptor();

        // Nodes are 64 * 1024 = 65536 bytes with a 0.80 ratio for both underflow and overflow.
        // "BlobsBTreeMetaData" must equal the name used in close.
        blobsIndexBTree = open("BlobsBTreeContainer", "BlobsBTreeMetaData", blobIndexEltDescriptor.getObjectConverter(),
                blobIndexEltDescriptor.getBorderConverter(), blobIndexEltDescriptor.getGetDescriptor(),
                blobIndexEltDescriptor.getUnderflows(BLOCK_SIZE, 0.80), blobIndexEltDescriptor.getOverflows(BLOCK_SIZE, 0.80));

    }

    /**
     * Removes the corresponding BlobIndexElt from the index.
     *
     * @param blobIndexElt BlobIndexElt to delete.
     * @throws BlobException if an error occurred while removing the index.
     */
    public void removeBlobIndex(BlobIndexElt blobIndexElt) throws BlobException {
        // In read-only mode this logs and returns without removing anything.
        if (!isReadWrite) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
            return;
        }
        bTreeLock.writeLock().lock();
        try
        {
            blobsIndexBTree.remove(blobIndexElt);
        }
        finally
        {
            bTreeLock.writeLock().unlock();
        }
    }

    /**
     * Method that updates the attached node identifier of a blob (no update on other parameters...).
     *
     * @param identifier       Identifier of the blob to be updated
     * @param newDocRefNodeId  New node identifier
     * @throws BlobException if an error occurred while updating the blob index.
     */
    public void updateAttachedNode(BlobIdentifier identifier, NodeIdentifier newDocRefNodeId) throws BlobException {
        if (!isReadWrite) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(265), MessageFactory.getInstance().getErrorSolution(265));
            throw new BlobException(BlobException.Error.STORAGE_ERROR, message);
        }
        // Lookup and update share one write lock, so no other writer can change the entry between
        // finding and replacing it.
        bTreeLock.writeLock().lock();
        try
        {
            // Search identifier
            BlobIndexEltKey key = new BlobIndexEltKey(identifier);
            // Query for this key
            Iterator<?> results = blobsIndexBTree.query(new Interval1D(key, key, ComparableComparator.STRING_COMPARATOR));
            // If some results
            if (results.hasNext()) {
                BlobIndexElt blobIndexToUpdate = (BlobIndexElt) results.next();
                // replace the index only if the attached node has changed
                if (!blobIndexToUpdate.getDocRefNode().equals(newDocRefNodeId)) {
                    // All fields except the node are copied from the stored element.
                    BlobIndexElt newBlobIndex = new BlobIndexElt(identifier,
                            blobIndexToUpdate.getIsNodeAttached(),
                            newDocRefNodeId,
                            blobIndexToUpdate.getBinaryIdentifier(),
                            blobIndexToUpdate.getMetainfoIdentifier(),
                            blobIndexToUpdate.getMainTitle(),
                            blobIndexToUpdate.getSecondaryTitle());
                    // replace the old index by the new one
                    blobsIndexBTree.update(blobIndexToUpdate, newBlobIndex);
                    // Logs the old node taken from the replaced element next to the new one.
                    logger.debug(new LogMessage(ICSLogEventConstants.LOG_392, ICSMessageInfoRetriever.getInstance(), new Object[]{identifier.getIdentifier(), blobIndexToUpdate.getDocRefNode().getIdentifier(), newDocRefNodeId}));
                }
            }
        }
        finally
        {
            bTreeLock.writeLock().unlock();
        }
    }

    @Override
    protected Converter<Object> getDescriptorConverter(Converter<Object> converter, Comparator<?> comparator) {
        // Each call builds a new converter around the given converter and comparator.
        return new DescriptorConverter(converter, comparator);
    }
}
