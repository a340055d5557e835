package com.briviza.ics.blobs.persistence.binary;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexElt;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexEltKey;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.blobs.persistence.binary.serialization.BinaryIndexEltDescriptor;
import com.briviza.ics.util.btree.BTreeManager;
import com.briviza.ics.util.btree.DescriptorConverter;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.log4j.Logger;

import xxl.core.comparators.ComparableComparator;
import xxl.core.indexStructures.BTree;
import xxl.core.io.converters.Converter;
import xxl.core.util.Interval1D;

/**
 * B-tree index of binary records on top of BTreeManager. Writes are refused when the index was
 * opened read-only, and every tree access goes through bTreeLock.
 */
public class PersistentBinaryIndex extends BTreeManager {

    private static Logger logger = Logger.getLogger(PersistentBinaryIndex.class);

    /**
     * BTree of the name of binaries versus data for binaries
     *
     */
    private BTree binariesIndexBTree;

    /**
     * Shared by all methods: changes take the write lock and queries take the read lock.
     */
    private final ReadWriteLock bTreeLock;

    private final boolean isReadWrite;

    public PersistentBinaryIndex( String path, boolean isReadWrite) {
        super(path, isReadWrite);
        this.isReadWrite = isReadWrite;
        bTreeLock = LockFactory.getLock();
    }

    @Override
    protected Converter<Object> getDescriptorConverter(Converter<Object> objConverter, Comparator<?> comparator) {
        return new DescriptorConverter(objConverter, comparator);
    }

    @Override
    public void open() throws IOException {
        BinaryIndexEltDescriptor binaryIndexEltDescriptor = new BinaryIndexEltDescriptor();
        // The metadata name must match the one used in close, so the metadata written at close is
        // found on the next open.
        binariesIndexBTree = open("BinariesBTreeContainer", "BinariesBTreeMetaData", binaryIndexEltDescriptor.getObjectConverter(), binaryIndexEltDescriptor.getBorderConverter(), binaryIndexEltDescriptor.getGetDescriptor(), binaryIndexEltDescriptor.getUnderflows(BLOCK_SIZE, 0.8), binaryIndexEltDescriptor.getOverflows(BLOCK_SIZE, 0.8));
    }

    @Override
    public void close() throws IOException {
        BinaryIndexEltDescriptor descr = new BinaryIndexEltDescriptor();

        // The write lock keeps queries and changes out while the tree is closed. The field is null
        // afterwards, so any later call fails until open runs again.
        bTreeLock.writeLock().lock();
        try {
            close(binariesIndexBTree, "BinariesBTreeMetaData", descr.getBorderConverter());
            binariesIndexBTree = null;
        } finally {
            bTreeLock.writeLock().unlock();
        }
    }

    /***********************************************************************************************/
    /* BINARY MANAGEMENT                                                                                                                */
    /***********************************************************************************************/

    /**
     * Add a new binary index
     *
     * @param idInBTree
     * @param k
     * @param offsetBinaryInContainer
     * @param nameInClient
     * @param size
     * @param creationDate
     * @param checksum
     * @return an instance of the binary index record
     * @throws BlobException
     */
    public BinaryIndexElt addBinaryIndex(BinaryObjectIdentifier idInBTree, int k, long offsetBinaryInContainer,
                                         String nameInClient, long size, Date creationDate, long checksum) throws BlobException {
        // This read-only check runs before the element is built or the lock is taken. Each
        // changing method reports its own message code (259, 260, 261, 262).
        if (!isReadWrite) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
            Message msg = new Message(MessageFactory.getInstance().getErrorMessage(259),
                    MessageFactory.getInstance().getErrorSolution(259));
            throw new BlobException(BlobException.Error.STORAGE_ERROR, msg);
        }
        // The element is built outside the lock to keep the write lock held briefly.
        BinaryIndexElt elt = new BinaryIndexElt(idInBTree, k, offsetBinaryInContainer, nameInClient, size, creationDate, checksum);
        bTreeLock.writeLock().lock();
        try {
            binariesIndexBTree.insert(elt);
            return elt;
        } finally {
            bTreeLock.writeLock().unlock();
        }
    }

    /**
     * Add a new empty binary index (used for container compression)
     *
     * @param StoreNumber
     * @param IndexNumberBinaryInContainer
     * @return an instance of the binary index record
     * @throws BlobException
     */
    public BinaryIndexElt addUnnamedBinaryIndex(int StoreNumber, long IndexNumberBinaryInContainer) throws BlobException {
        if (!isReadWrite) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
            Message msg = new Message(MessageFactory.getInstance().getErrorMessage(261),
                    MessageFactory.getInstance().getErrorSolution(261));
            throw new BlobException(BlobException.Error.STORAGE_ERROR, msg);
        }
        // Unnamed entries carry this identifier with zero size and checksum. getUnnamedBlobIndexes
        // finds them by the same identifier.
        BinaryObjectIdentifier idInBTree = new BinaryObjectIdentifier("");
        String nameInClient = "";
        long size = 0;
        long checksum = 0;
        Date creationDate = new Date();
        BinaryIndexElt elt = new BinaryIndexElt(idInBTree, StoreNumber, IndexNumberBinaryInContainer, nameInClient, size, creationDate, checksum);

        bTreeLock.writeLock().lock();
        try {
            binariesIndexBTree.insert(elt);
            return elt;
        } finally {
            bTreeLock.writeLock().unlock();
        }
    }

    /**
     * Update binary index in persistent index
     *
     * @param elt
     * @throws BlobException
     */
    public void updateBinaryReference(BinaryIndexElt elt) throws BlobException {
        if (!isReadWrite) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
            Message msg = new Message(MessageFactory.getInstance().getErrorMessage(260),
                    MessageFactory.getInstance().getErrorSolution(260));
            throw new BlobException(BlobException.Error.STORAGE_ERROR, msg);
        }

        bTreeLock.writeLock().lock();
        try {
            // The same instance is passed as both old and new entry, so it must still carry the
            // key it was stored under.
            binariesIndexBTree.update(elt, elt);
        } finally {
            bTreeLock.writeLock().unlock();
        }
    }

    /**
     * Remove a binary identifier from element
     *
     * @param elt
     * @throws BlobException
     */
    public void removeBinaryIndex(BinaryIndexElt elt) throws BlobException {
        if (!isReadWrite) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
            Message msg = new Message(MessageFactory.getInstance().getErrorMessage(262),
                    MessageFactory.getInstance().getErrorSolution(262));
            throw new BlobException(BlobException.Error.STORAGE_ERROR, msg);
        }

        bTreeLock.writeLock().lock();
        try {
            binariesIndexBTree.remove(elt);
        } finally {
            bTreeLock.writeLock().unlock();
        }
    }

    public BinaryIndexElt getBinaryIndex(BinaryObjectIdentifier idInBTree) throws BlobException {
        BinaryIndexElt anIndex = null;
        // Finds the first record for an identifier, whatever its version and position, or returns
        // null when none exists.
        Comparator c = ComparableComparator.STRING_COMPARATOR;

        // The range runs from (id, 0, 0) to (id, Integer.MAX_VALUE, Long.MAX_VALUE), so records
        // with a negative version or position fall outside it.
        BinaryIndexEltKey key1 = new BinaryIndexEltKey(idInBTree, 0, 0);
        BinaryIndexEltKey key2 = new BinaryIndexEltKey(idInBTree, Integer.MAX_VALUE, Long.MAX_VALUE);

        // Query the B TREE
        bTreeLock.readLock().lock();
        try {
            Iterator indexIterator = binariesIndexBTree.query(new Interval1D(key1, key2, c));

            // We should have only 1 element if everything ok
            if (indexIterator.hasNext()) {
                // Only the first match is returned; any further records for the same identifier
                // are ignored.
                anIndex = (BinaryIndexElt) indexIterator.next();
            }
        } finally {
            bTreeLock.readLock().unlock();
        }

        return anIndex;
    }

    /**
     * Get all Binaries index stored in the BTree
     *
     * @return an iterator over all binary index records
     */
    public Iterator<?> getAllBinaryIndexes() {
        // Creation of the intervals for the query
        BinaryIndexEltKey key1 = null;
        BinaryIndexEltKey key2 = null;

        try {
            // The bounds run from a one-char string of the lowest char to one of the highest char.
            // Unnamed entries sort below the lower bound, which is why displayAllIndexes lists
            // them in a second pass.
            key1 = new BinaryIndexEltKey(new BinaryObjectIdentifier(Character.toString(Character.MIN_VALUE)), 0, 0);
            key2 = new BinaryIndexEltKey(new BinaryObjectIdentifier(Character.toString(Character.MAX_VALUE)), Integer.MAX_VALUE, Long.MAX_VALUE);
        } catch (BlobException e) {
            // Should never happen
            final String msg = "Unexpected error: ";
            // The checked BlobException is wrapped so this method can stay free of a throws
            // clause.
            throw new RuntimeException(msg, e);
        }

        Comparator<?> c = ComparableComparator.STRING_COMPARATOR;

        // Query the B TREE
        bTreeLock.readLock().lock();
        try {
            // The results are copied under the read lock, so callers walk the returned iterator
            // without it.
            return copyOf(binariesIndexBTree.query(new Interval1D(key1, key2, c)));
        } finally {
            bTreeLock.readLock().unlock();
        }
    }

    /**
     * Get the index element matching an identifier, version and position. Used to determine if a binary
     * is already present in the container
     *
     * @param idInBTree
     * @param startVersion
     * @param startPositionInStore
     * @return null or the element identifying the binary in the persistent
     *         container.
     * @throws BlobException
     */
    public BinaryIndexElt getIndex(BinaryObjectIdentifier idInBTree, int startVersion, long startPositionInStore) throws BlobException {
        BinaryIndexElt elt = null;
        Comparator<?> c = ComparableComparator.STRING_COMPARATOR;

        // Equal lower and upper keys make this an exact-match lookup. The result is null when the
        // triple is absent.
        BinaryIndexEltKey key1 = new BinaryIndexEltKey(idInBTree, startVersion, startPositionInStore);
        BinaryIndexEltKey key2 = new BinaryIndexEltKey(idInBTree, startVersion, startPositionInStore);

        // Search in the B TREE
        bTreeLock.readLock().lock();
        try {
            Iterator<?> intervalIterator = binariesIndexBTree.query(new Interval1D(key1, key2, c));

            // We should have only 1 element if everything ok
            if (intervalIterator.hasNext()) {
                elt = (BinaryIndexElt) intervalIterator.next();
            }
        } finally {
            bTreeLock.readLock().unlock();
        }

        return elt;
    }

    /**
     * Get all unnamed binaries index stored in the BTree
     *
     * @return an iterator over the unnamed binary index records from the given store number
     */
    public Iterator<?> getUnnamedBlobIndexes(int fromStoreNumber) throws BlobException {
        Comparator<?> c = ComparableComparator.STRING_COMPARATOR;

        // Creation of the intervals
        BinaryIndexEltKey key1 = new BinaryIndexEltKey(new BinaryObjectIdentifier(""), fromStoreNumber, 0);
        BinaryIndexEltKey key2 = new BinaryIndexEltKey(new BinaryObjectIdentifier(""), Integer.MAX_VALUE, Long.MAX_VALUE);

        // Query the B TREE
        bTreeLock.readLock().lock();
        try {
            return copyOf(binariesIndexBTree.query(new Interval1D(key1, key2, c)));
        } finally {
            bTreeLock.readLock().unlock();
        }
    }

    private static Iterator<?> copyOf(Iterator<?> source) {
        List<Object> copy = new ArrayList<Object>();
        while (source.hasNext()) {
            copy.add(source.next());
        }
        return copy.iterator();
    }

    /**
     * Display on the console all binaries from the persitent index
     *
     */
    public void displayAllIndexes() {
        // Writes to standard output; a BlobException is printed and not rethrown.
        try {
            int nbOfBinaries = 0;
            int nbOfFreeSpace = 0;

            System.out.println("");
            System.out.println("------------------- BINARY INDEX -------------------------------------");

            Iterator<?> binariesIterator = getAllBinaryIndexes();
            while (binariesIterator.hasNext()) {
                BinaryIndexElt anElement = (BinaryIndexElt) binariesIterator.next();
                System.out.println(anElement.toString());
                nbOfBinaries++;
            }

            System.out.println("");
            // Store number 0 makes this list unnamed entries from every non-negative store.
            Iterator<?> freeSpaceIterator = getUnnamedBlobIndexes(0);
            while (freeSpaceIterator.hasNext()) {
                BinaryIndexElt anElement = (BinaryIndexElt) freeSpaceIterator.next();
                System.out.println(anElement.toString());
                nbOfFreeSpace++;
            }

            System.out.println("Nb of binaries=" + nbOfBinaries);
            System.out.println("Nb of free spaces=" + nbOfFreeSpace);
            System.out.println("-----------------------------------------------------");
            System.out.println("");
        } catch (BlobException e) {
            e.printStackTrace();
        }
    }
}
