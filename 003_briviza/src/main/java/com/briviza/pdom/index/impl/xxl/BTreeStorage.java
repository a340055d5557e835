/*
 * Wires an XXL B+ tree to a backing container and an indexable descriptor, and saves or restores
 * the tree's root through a metadata stream. The constructor only builds the tree object; open or
 * create must run before use. Opening builds the node converter and wraps the container in an
 * LRU-buffered, write-back container. It then initializes the tree with the stored root, the
 * descriptor's overflow and underflow rules and the configured split ratios. readMetaData must run
 * before open for the restored root to reach the tree.
 */
package com.briviza.pdom.index.impl.xxl;

import com.briviza.pdom.ds.IndexStorage;
import com.briviza.pdom.ds.MetaDataContainer;
import com.briviza.pdom.ds.Persistent;
import com.briviza.pdom.index.impl.BTreeConfiguration;
import com.briviza.pdom.index.impl.btree.IndexableDescriptor;
import com.briviza.pdom.index.impl.xxl.containers.PDOMConverterContainer;
import com.briviza.pdom.index.impl.xxl.containers.PDOMTreeBufferedContainer;
import com.briviza.pdom.index.impl.xxl.functions.Constant;
import com.briviza.pdom.index.impl.xxl.indexStructures.PDOMTree;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.index.util.xxl.SynchronizedLRUBuffer;
import com.briviza.pdom.util.Synchronizable;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Comparator;

import xxl.core.collections.containers.Container;
import xxl.core.indexStructures.BTree;
import xxl.core.indexStructures.Descriptor;
import xxl.core.indexStructures.ORTree;
import xxl.core.io.converters.Converter;

/**
 * 
 * Responsible for management of B+ tree storage metadata. Assembles B+ tree objects and enables
 * them to work together.
 * 
 */
public final class BTreeStorage implements Synchronizable, Persistent, MetaDataContainer {
    /**
     * Passed to every open, so the buffered container always runs in write-back mode and changes
     * may sit in the buffer until flush.
     */
    private static final boolean XXL_USES_WRITEBACK = true;

    private final Container mContainer;

    private final IndexableDescriptor mIndexableDescriptor;

    private final BTreeConfiguration mConfiguration;

    private final BTree mBTree;

    /**
     * Root handed to the tree on open, where null means an empty tree. readMetaData sets it,
     * create clears it and writeMetaData refreshes it.
     */
    private ORTree.IndexEntry mRoot = null;

    /**
     * Created anew by each open and shared with the buffered container; null before open and after
     * close.
     */
    private SynchronizedLRUBuffer mLRUBuffer;

    /**
     * 
     * Creates B+ Tree which is using provided container and indexable descriptor for its storage.
     * 
     * @param iContainer
     *            = {@link Container}
     * @param iIndexableDescriptor
     *            = index descriptor which controls insert, delete, interval methods
     * @param iConfiguration
     *            = B+ tree configuration: block size, Hob size, etc.
     */
    public BTreeStorage(final Container iContainer, final IndexableDescriptor iIndexableDescriptor,
            final BTreeConfiguration iConfiguration) {
        mContainer = iContainer;
        mIndexableDescriptor = iIndexableDescriptor;
        mConfiguration = iConfiguration;

        mBTree = new PDOMTree(mIndexableDescriptor);
    }

    /**
     * Closes B+ tree by releasing the buffer.
     */
    public void close() {
        if (mLRUBuffer != null) {
            mLRUBuffer = null;
        }
    }

    /**
     * Creates a new, empty B+ tree by resetting the root entry and opening the tree.
     */
    public void create() {
        // Clearing the root first makes the tree start empty even if readMetaData ran earlier.
        mRoot = null;

        open(XXL_USES_WRITEBACK);
    }

    /**
     * Not supported.
     * 
     * @throws AssertionError
     *             always
     */
    public boolean delete() {
        throw new AssertionError("Not applicable");
    }

    public boolean exists() {
        // Reports only whether a container was supplied, not whether tree data is stored in it.
        return mContainer != null;
    }

    /**
     * Flushes containers.
     */
    public void flush() {
        ((Container) mBTree.getContainer.invoke()).flush();
    }

    /**
     * Returns B+ tree which manages nodes.
     * 
     * @return XXL {@link BTree} object
     */
    public BTree getBTree() {
        return mBTree;
    }

    /**
     * Opens the B+ tree, bound to the provided container, indexable descriptor and configuration,
     * with write-back mode enabled.
     */
    public void open() {
        open(XXL_USES_WRITEBACK);
    }

    public void readMetaData(final DataInputStream iStream) throws IOException {
        // A height of 0 is what writeMetaData writes for an empty tree; nothing follows it, and
        // the root is left unchanged.
        int lHeight = iStream.readInt();

        if (lHeight != 0) {
            // The entry is made for the stored height and then given the root interval and the
            // container id, read in the order writeMetaData writes them.
            mRoot = (ORTree.IndexEntry) mBTree.createIndexEntry(lHeight);

            Descriptor descriptor = (Descriptor) getDescriptorConverter(
                    mIndexableDescriptor.getBorderConverter(), IndexStorage.DEFAULT_COMPARATOR_INSTANCE).read(iStream);

            mRoot.initialize(descriptor);
            mRoot.initialize(mContainer.objectIdConverter().read(iStream));
        }
    }

    public void setSynchronizationMode(final MODE iMode) {
        if (mLRUBuffer != null) {
            // Before open there is no buffer, so the mode is not applied.
            mLRUBuffer.setSynchronizationMode(iMode);
        }
    }

    @Override
    public String toString() {
        return "btree-configuration=" + mConfiguration + "\n" + "btree=" + mBTree + "\n" + "container=" + mContainer + "\n" + "root="
                + mRoot + "\n" + "indexable-descriptor=" + mIndexableDescriptor;
    }

    public void writeMetaData(final DataOutputStream iStream) throws IOException {
        // Layout: the height as an int, then, only for a non-empty tree, the root interval's two
        // borders and the root's object id.
        iStream.writeInt(mBTree.height());

        if (mBTree.height() > 0) {
            // Also refreshes the cached root, so a later open starts from the tree's current root.
            mRoot = (ORTree.IndexEntry) mBTree.rootEntry();

            QuickInterval1D iRootDesc = (QuickInterval1D) mBTree.rootDescriptor();

            getDescriptorConverter(mIndexableDescriptor.getBorderConverter(), IndexStorage.DEFAULT_COMPARATOR_INSTANCE).write(iStream,
                    iRootDesc);
            mContainer.objectIdConverter().write(iStream, mBTree.rootEntry().id());
        } else {
            mRoot = null;
        }

        iStream.flush();
    }

    private Converter<QuickInterval1D> getDescriptorConverter(final Converter<Comparable> borderConverter,
            final Comparator comparator) {
        return new Converter<QuickInterval1D>() {
            public QuickInterval1D read(final DataInput iInput, final QuickInterval1D o) throws IOException {
                // Reads the two borders in the order write emits them and rebuilds the interval
                // with the given comparator; the passed-in object is ignored.
                return new QuickInterval1D<Comparable>(borderConverter.read(iInput, null), borderConverter.read(iInput, null),
                        comparator);
            }

            public void write(final DataOutput iOutput, final QuickInterval1D iElement) throws IOException {
                // The border(false) value goes first and comes back as the first constructor
                // argument on read.
                borderConverter.write(iOutput, iElement.border(false));
                borderConverter.write(iOutput, iElement.border(true));
            }
        };
    }

    private void open(final boolean iWriteBack) {
        // Combines the descriptor's entry and border converters so that whole tree nodes can be
        // serialized into the container.
        Converter lNodeConverter = mBTree.nodeConverter(mIndexableDescriptor.getObjectConverter(),
                mIndexableDescriptor.getBorderConverter(), IndexStorage.DEFAULT_COMPARATOR_INSTANCE);

        // Uses the configured capacity; setSynchronizationMode and close act on this instance.
        mLRUBuffer = new SynchronizedLRUBuffer<>(mConfiguration.getDefaultBufferCapacity());

        // The converter container turns nodes into stored form, and the buffered container caches
        // them in front of it; the tree sees only the buffered one.
        PDOMTreeBufferedContainer lContainer = new PDOMTreeBufferedContainer(new PDOMConverterContainer(mContainer, lNodeConverter),
                mLRUBuffer, iWriteBack);

        int lBlockSize = mConfiguration.getBlockSize();
        double lSplitMaxRatio = mConfiguration.getSplitMaxRatio();
        double lSplitMinRatio = mConfiguration.getSplitMinRatio();

        // The buffered container is passed as both container functions. The underflow and overflow
        // predicates come from the descriptor, using the block size with the min and max split
        // ratios, and the ratios are also passed as constants.
        mBTree.initialize(mRoot, mIndexableDescriptor.getGetDescriptor(), new Constant(lContainer), new Constant(lContainer),
                mIndexableDescriptor.getUnderflows(lBlockSize, lSplitMinRatio),
                mIndexableDescriptor.getOverflows(lBlockSize, lSplitMaxRatio), new Constant(Double.valueOf(lSplitMinRatio)),
                new Constant(Double.valueOf(lSplitMaxRatio)));
    }
}
