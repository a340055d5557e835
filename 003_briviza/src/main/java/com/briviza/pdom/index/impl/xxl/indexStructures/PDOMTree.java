package com.briviza.pdom.index.impl.xxl.indexStructures;

import com.briviza.pdom.index.impl.btree.IndexableDescriptor;
import com.briviza.pdom.index.util.xxl.SizeAwareArrayList;
import com.briviza.pdom.index.util.xxl.SizeObservable;
import com.briviza.pdom.index.util.xxl.SizeObserver;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import xxl.core.collections.MapEntry;
import xxl.core.collections.MappedList;
import xxl.core.cursors.AbstractCursor;
import xxl.core.cursors.Cursor;
import xxl.core.cursors.filters.Filter;
import xxl.core.cursors.sources.EmptyCursor;
import xxl.core.cursors.sources.SingleObjectCursor;
import xxl.core.cursors.unions.Sequentializer;
import xxl.core.functions.Function;
import xxl.core.indexStructures.BTree;
import xxl.core.indexStructures.Descriptor;
import xxl.core.indexStructures.Descriptors;
import xxl.core.indexStructures.ORTree;
import xxl.core.indexStructures.Tree;
import xxl.core.io.converters.Converter;

/**
 * This class extends the {@link BTree} building block. It does not use nodes without a size and additionaly register the descriptor to
 * get informed about the descriptor size change.
 * 
 */
public final class PDOMTree extends BTree {
    /**
     * Shared list that drops unresolved overflows, used by redressOverflow(Stack, boolean).
     */
    protected static List DO_NOTHING_LIST = new DoNothingList();
    /**
     * The descriptor of this particular instance.
     */
    private final IndexableDescriptor descriptor;

    /**
     * The method to insert an object into this tree uses a stack to store the path from the root of the tree to the leaf where the object
     * is inserted. To avoid some expensive object initializations, the stack is only created once.
     */
    private final Stack insertionStack;

    /**
     * Creates a new B-Tree with the specified parameters.
     * 
     */
    public PDOMTree(IndexableDescriptor descriptor) {
        this.descriptor = descriptor;

        // Initializes the stack to be used as a path for the
        // insertion of objects.
        insertionStack = new Stack();
    }

    /**
     * Computes and returns a descriptor for a given collection of objects.
     * 
     * @param objects the collection of objects to which a descriptor shall be computed.
     * @return the corresponding descriptor.
     */
    @Override
    public Descriptor computeDescriptor(Collection objects) {
        List list = (List)objects;
        // Only the first and last entries are consulted. For example, [1,3] first and [7,9] last
        // give [1,9]. The argument must be a non-empty List; an empty one fails on get(0).
        return Descriptors.union(descriptor(list.get(0)), descriptor(list.get(list.size() - 1)));
    }

    @Override
    public xxl.core.indexStructures.Tree.IndexEntry createIndexEntry(int level) {
        return new IndexEntry(level, descriptor);
    }

    @Override
    public xxl.core.indexStructures.Tree.Node createNode(int level) {
        // A SizeAwareArrayList is required. getByteSize(), hasChanged() and resetHasChanged() cast
        // entries to it.
        return new Node().initialize(level, new SizeAwareArrayList(descriptor, level));
    }

    /**
     * Returns a so called Descriptor converter used to read and write descriptors . The descriptors should be exactly of the same form as
     * the ones used in this B-Tree.
     * 
     * @param borderConverter a specification of a converter used to read and write the keys.
     * @param comparator the comparator used to order the keys.
     * @return a descriptor converter for this B-Tree.
     */
    @Override
    public Converter<QuickInterval1D> indexEntryConverter(final Converter borderConverter, final Comparator comparator) {
        // Returns a converter used to serialize QuickInterval1Ds.
        return indexEntryConverter(new Converter() { // Read in the left
            // interval.
                    @Override
                    public Object read(DataInput dataInput, Object dummy) throws IOException {
                        // Reads the left border, then the right, in the same order as write().
                        return new QuickInterval1D((Comparable)borderConverter.read(dataInput, null), (Comparable)borderConverter.read(dataInput, null),
                            comparator);
                    }

                    // Write out the given descriptor in the format:
                    // left bound, right bound,
                    // where bounds can have different types.
                    @Override
                    public void write(DataOutput dataOutput, Object interval) throws IOException {
                        // Write out the left bound of the given interval.
                        borderConverter.write(dataOutput, ((QuickInterval1D)interval).border(false));
                        // Write out the right bound of the given interval.
                        borderConverter.write(dataOutput, ((QuickInterval1D)interval).border(true));
                    }
                });
    }

    @Override
    public Cursor query(final Descriptor queryDescriptor, final int targetLevel) {
        // Sets up a mapping of levels to cursors. To start with, all levels
        // only map onto EMPTY_CURSOR, except for the root level that maps
        // onto a cursor that delivers the root.
        final Iterator[] iterators = new Iterator[height() + 1];
        Arrays.fill(iterators, EmptyCursor.DEFAULT_INSTANCE);
        // A height of 0 means an empty tree. Every level then stays empty and the cursor returns
        // nothing.
        if (height() > 0 && queryDescriptor.overlaps(rootDescriptor()))
            iterators[height()] = new SingleObjectCursor(rootEntry());

        return new AbstractCursor() {
            int queryAllLevel = 0;

            // Container for the entry to be removed by calling remove().
            Object toRemove = null;

            Stack path = new Stack();

            public boolean hasNextObject() {
                for (int level = targetLevel;; ) {
                    if (iterators[level].hasNext()) {
                        if (level == targetLevel)
                            return true;

                        IndexEntry indexEntry = (IndexEntry)iterators[level].next();

                        if (indexEntry.level() >= targetLevel) {
                            Node node = (Node)indexEntry.get(true);

                            Iterator subtree;
                            // The whole subtree is returned unfiltered when the entry's descriptor
                            // lies inside the query, or when a level above was already found to be
                            // fully covered.
                            if (level > queryAllLevel && !queryDescriptor.contains(indexEntry.descriptor()))
                                subtree = node.query(queryDescriptor);
                            else {
                                subtree = node.entries();
                                // queryAllLevel is only lowered when no other entries wait on that
                                // level. Otherwise unfiltered returning would also apply to
                                // siblings that still need filtering.
                                if (level > queryAllLevel && !(iterators[node.level()].hasNext()))
                                    queryAllLevel = node.level();
                            }

                            level = node.level();
                            // The new subtree is placed before the entries still waiting on that
                            // level, so the traversal stays depth first.
                            iterators[level] = iterators[level].hasNext() ? (Iterator)new Sequentializer(subtree, iterators[level]) : subtree;
                            // The path mirrors the current descent so that remove() and update()
                            // can find the node holding the last returned object.
                            path.push(new MapEntry(indexEntry, node));
                        }
                    } else {
                        // Exhausting the root level means the whole tree has been walked.
                        if (level == height())
                            return false;
                        // Leaving the fully covered level ends unfiltered returning for later
                        // subtrees.
                        if (level == queryAllLevel)
                            queryAllLevel = 0;
                        // The path entry is popped only if its node belongs to the level just
                        // exhausted.
                        if (level(path) == level)
                            path.pop();
                        iterators[level++] = EmptyCursor.DEFAULT_INSTANCE;
                    }
                }
            }

            public Object nextObject() {
                // Kept so that remove() and update() know which object was returned last.
                return toRemove = iterators[targetLevel].next();
            }

            public void remove() throws UnsupportedOperationException, IllegalStateException {
                super.remove();

                // Below the root there is a node on the path whose entries must be fixed.
                // Otherwise the removed object was the root entry itself and the tree becomes
                // empty.
                if (targetLevel < height()) {
                    IndexEntry indexEntry = (IndexEntry)PDOMTree.this.indexEntry(path);
                    Node node = (Node)PDOMTree.this.node(path);

                    iterators[node.level()].remove();

                    for (;;) {
                        // special case: the height of the tree
                        // shrinks by one if rootNode has only one child left
                        if (indexEntry == rootEntry() && node.level() > 0 && node.number() == 1) {
                            rootEntry = (IndexEntry)node.entries().next();
                            rootDescriptor = ((IndexEntry)rootEntry()).descriptor();
                            indexEntry.remove();
                            break;
                        }

                        // special case: the node is no longer used and
                        // the tree degenerates by one level
                        if (node.number() == 0) {
                            up(path);
                            indexEntry.remove();
                            if (height() == 1) {
                                rootEntry = null;
                                rootDescriptor = null;
                                break;
                            }
                            indexEntry = (IndexEntry)PDOMTree.this.indexEntry(path);
                            node = (Node)PDOMTree.this.node(path);
                            iterators[node.level()].remove();
                        }

                        // case 1: underflow condition is not fulfilled
                        // (in case of root, node contains 0,
                        // 1 or from 2 to capacity objects)
                        else if (indexEntry == rootEntry() || !node.underflows()) {
                            PDOMTree.this.update(path);

                            // recompute the descriptors on the path up to the root
                            while (up(path) != rootEntry()) {
                                Descriptor oldDescriptor = indexEntry.descriptor();
                                indexEntry.setDescriptor(computeDescriptor(node.getEntries()));
                                if (!oldDescriptor.equals(indexEntry.descriptor()))
                                    PDOMTree.this.update(path);

                                indexEntry = (IndexEntry)PDOMTree.this.indexEntry(path);
                                node = (Node)PDOMTree.this.node(path);
                            }

                            // The loop stops at the root, so its descriptor is recomputed here
                            // from the root node's entries.
                            rootDescriptor = computeDescriptor(node.getEntries());
                            ((IndexEntry)rootEntry).setDescriptor(rootDescriptor);
                            break;
                        }

                        // case 2: underflow condition is fulfilled
                        else {
                            // because of the removal of the object
                            // specified by the current iterator
                            // (which is stored in iterators[targetLevel]),
                            // node contains 1 or from capacity / 2 to
                            // capacity - 1 objects.
                            Iterator objects = node.entries();
                            // Recomputed before unlinking so that chooseSubtree can pick the
                            // sibling by the shrunken range.
                            indexEntry.setDescriptor(computeDescriptor(node.getEntries()));
                            up(path);
                            indexEntry.remove();
                            iterators[level(path)].remove();

                            // choose the sibling subtree that takes the
                            // remaining entries of the underflowing node
                            IndexEntry siblingEntry = (IndexEntry)((Node)PDOMTree.this.node(path)).chooseSubtree(indexEntry.descriptor(), path);

                            // update the cursor corresponding to the node
                            // on the level of path above a leaf-node
                            // (and its parent node)
                            PDOMTree.this.update(path);
                            node = (Node)down(path, siblingEntry);
                            while (objects.hasNext())
                                node.grow(objects.next(), path);

                            // Reinserting the entries may cause an
                            // overflow that has to be redressed.
                            if (node.overflows())
                                node.redressOverflow(path);
                            else {
                                PDOMTree.this.update(path);
                                up(path);
                            }

                            indexEntry = (IndexEntry)PDOMTree.this.indexEntry(path);
                            node = (Node)PDOMTree.this.node(path);
                        }
                    }
                } else {
                    rootEntry = null;
                    rootDescriptor = null;
                }
                // A removed index entry still owns its subtree, which is removed as well.
                if (targetLevel > 0)
                    ((IndexEntry)toRemove).removeAll();
            }

            public boolean supportsRemove() {
                return true;
            }

            public boolean supportsUpdate() {
                return true;
            }

            public void update(Object object) throws UnsupportedOperationException, IllegalStateException, IllegalArgumentException {
                super.update(object);

                // Updates are only accepted on the leaf level, and only when the descriptor stays
                // equal. This keeps the sort order and all parent descriptors valid.
                if (targetLevel > 0)
                    throw new IllegalStateException();
                if (targetLevel == 0 && descriptor(object).equals(descriptor(toRemove))) {
                    IndexEntry indexEntry = (IndexEntry)indexEntry(path);
                    Node node = (Node)node(path);

                    // The old object is removed, the new one is placed at its sorted position, and
                    // the node is written.
                    iterators[0].remove();
                    node.grow(object, path);
                    indexEntry.update(node, true);
                } else
                    throw new IllegalArgumentException();
            }
        };
    }

    /**
     * A rather late template method that enables the extraction of classes and that adds the root to a stack.
     * 
     * 
     * @param queryDescriptor the correspondig descriptor.
     * @param level the height of an index entry within the B-Tree.
     * @param stack the stack that remembers the enclosed path.
     * @return the corresponding index entry.
     */
    @Override
    protected xxl.core.indexStructures.Tree.IndexEntry chooseLeaf(Descriptor queryDescriptor, int level, Stack stack) {
        xxl.core.indexStructures.Tree.IndexEntry indexEntry = rootEntry;
        // union changes rootDescriptor in place, so it is cloned first. setDescriptor can then
        // still measure the old key sizes on the untouched old object.
        rootDescriptor = (QuickInterval1D)rootDescriptor.clone();
        rootDescriptor.union(queryDescriptor);
        ((IndexEntry)rootEntry).setDescriptor(rootDescriptor);

        // Each step down may widen an entry's descriptor to cover the new object, and it writes
        // the changed node.
        while (indexEntry.level() > level)
            indexEntry = indexEntry.chooseSubtree(queryDescriptor, stack);

        return indexEntry;
    }

    @Override
    protected void insert(Object object, Descriptor descriptor, int level) {
        if (rootEntry() == null) { // this B-Tree is empty
            // Cloned so that later in-place unions in chooseLeaf never change the caller's
            // descriptor.
            rootDescriptor = (Descriptor)descriptor.clone();
            grow(object);
        } else {
            // get the path of indexEntries from insertionStack representing
            // the leaf where the new object will be inserted
            chooseLeaf(descriptor, level, insertionStack).growAndPost(object, insertionStack);
            // The stack is reused for every insertion, so it must be empty before the next one
            // starts.
            insertionStack.clear();
        }

    }

    @Override
    protected void post(Stack stack) {
        if (!stack.isEmpty())
            while (!stack.isEmpty())
                ((Node)node(stack)).redressOverflow(stack);
    }

    /**
     * A simple, simple list implementation that does nothing. This can be used as return or parameter types if the return values or
     * parameters are not of interest.
     */
    protected static final class DoNothingList<E> extends AbstractList<E> {
        /**
         * Always returns <tt>true</tt> leaving the values unread as well as the list unchanged.
         * 
         * @param element will be ignored.
         * @return <tt>true</tt>
         */
        @Override
        public boolean add(E element) {
            // Reports success but keeps nothing, so size() stays 0.
            return true;
        }

        /**
         * Does nothing leaving everything unchanged.
         * 
         * @param index will be ignored.
         * @param element will be ignored.
         */
        @Override
        public void add(int index, E element) {
        }

        /**
         * Always returns <tt>null</tt>.
         * 
         * @param index will be ignored.
         * @return <tt>null</tt>.
         */
        @Override
        public E get(int index) {
            return null;
        }

        /**
         * Always returns <tt>0</tt> leaving everything unchanged.
         * 
         * @return <tt>0</tt>.
         */
        @Override
        public int size() {
            return 0;
        }
    }

    /**
     * This class implements a node of a PDOM Tree.
     * 
     */
    public final class Node extends BTree.Node {
        /**
         * Creates a new, uninitialized node.
         * 
         */
        public Node() {
            super();
        }

        /**
         * Returns the byte size of this node.
         * 
         * @return the byte size of this node.
         */
        public int getByteSize() {
            return ((SizeAwareArrayList)entries).getByteSize();
        }

        /**
         * Returns the collection of entries, contained in this node.
         * 
         * @return the entries of this node.
         */
        public Collection getEntries() {
            return entries;
        }

        /**
         * Returns whether or not this node was changed since the last call to {@link #resetHasChanged()} or the creation of this node.
         * 
         * @return <tt>true</tt> if this node has been modified, <tt>false</tt> otherwise.
         */
        public boolean hasChanged() {
            return ((SizeAwareArrayList)entries).hasChanged();
        }

        @Override
        public Tree.Node.SplitInfo initialize(Object data) {
            // grow in this class ignores the stack. The stack only serves to build the SplitInfo.
            Stack dummyStack = new Stack();

            if (height() > 0) {
                IndexEntry indexEntry = (IndexEntry)data;
                // The root entry gets its own copy of the descriptor, so later in-place unions on
                // the root do not alter the entry held by another node.
                indexEntry.setDescriptor((Descriptor)indexEntry.descriptor().clone());
            }
            grow(data, dummyStack);

            return createSplitInfo(dummyStack);
        }

        /**
         * Returns the {@linkplain QuickInterval1D interval} of an object stored within this node.
         * 
         * @param object the object, whose {@linkplain QuickInterval1D interval} will be returned.
         */
        public QuickInterval1D pdomInterval(Object object) {
            return (QuickInterval1D)descriptor(object);
        }

        /**
         * {@inheritDoc} Returns the corresponding query.
         */
        @Override
        public Iterator query(Descriptor queryDescriptor) {
            QuickInterval1D interval = (QuickInterval1D)queryDescriptor;
            int firstIndex = firstIndexOf((List)entries, true, interval.border(false), interval.comparator());
            if (firstIndex < 0)
                firstIndex = (-firstIndex) - 1; // compute the insertion point (i.e., interval.border_0 > pdomInterval(get(firstIndex-1)).border_1
            int lastIndex = lastIndexOf((List)entries, false, interval.border(true), interval.comparator());
            if (lastIndex < 0)
                lastIndex = (-lastIndex) - 2; // compute the insertion point (i.e.,
            // interval.border_1 > pdomInterval(get(lastIndex)).border_1)
            return ((List)entries).subList(firstIndex, lastIndex + 1).iterator();
        }

        /**
         * Resets whether or not this node was modified.
         */
        public void resetHasChanged() {
            ((SizeAwareArrayList)entries).resetHasChangedFlag();
        }

        @Override
        protected List borders(final boolean right) {
            return new MappedList((List)entries, new Function() {

                @Override
                public Object invoke(Object object) {
                    return pdomInterval(object).border(right);
                }
            });
        }

        /**
         * A template method for choosing the subtree to descend for a descriptor. A binary search on the left borders of the given
         * objects selects the last index entry whose left border is not greater than the left border of the descriptor, or the first
         * index entry if there is none.
         * 
         * @param queryDescriptor the correspondig descriptor.
         * @param objects a list of objects from which will be descended.
         * @return the index entry of the chosen subtree.
         */
        protected ORTree.IndexEntry chooseSubtree(Descriptor queryDescriptor, List objects) {
            QuickInterval1D interval = (QuickInterval1D)queryDescriptor;
            int index = indexedBinarySearch(objects, false, interval.border(false), interval.comparator());

            // -1 means the left border lies below every entry, so the first entry is taken. Any
            // other miss takes the entry before the insertion point. For example, -4 gives
            // insertion point 3 and entry 2. An empty list fails on get(0).
            return (IndexEntry)objects.get(index >= 0 ? index : (index == -1 ? 0 : (-index - 2)));
        }

        @Override
        protected xxl.core.indexStructures.Tree.IndexEntry chooseSubtree(Descriptor queryDescriptor, Stack stack) {
            IndexEntry indexEntry = (IndexEntry)chooseSubtree(queryDescriptor, (List)entries);
            if (!indexEntry.descriptor().contains(queryDescriptor)) {
                indexEntry.setDescriptor(Descriptors.union(indexEntry.descriptor(), queryDescriptor));
                PDOMTree.this.update(stack);
            }
            return indexEntry;
        }

        /**
         * Template method for extracting subtrees that correspond to those index entries that are connected with the corresponding
         * descriptor.
         * 
         * @param queryDescriptor the descriptor to which all index entries descend.
         * @param stack the stack used to remember the path.
         * @param overlapPredicate the predicate to check for hopefull overlappings.
         * @return the corresponding index entry for the descriptor.
         */
        @Override
        protected xxl.core.indexStructures.Tree.IndexEntry chooseSubtree(Descriptor queryDescriptor, Stack stack, Function overlapPredicate) {
            IndexEntry indexEntry = (IndexEntry)chooseSubtree(queryDescriptor, new Filter(entries(), overlapPredicate));
            if (!indexEntry.descriptor().contains(queryDescriptor)) {
                // Cloned before the in-place union so that setDescriptor compares the unchanged
                // old descriptor with the enlarged one.
                Descriptor descriptor = (Descriptor)indexEntry.descriptor().clone();
                descriptor.union(queryDescriptor);
                indexEntry.setDescriptor(descriptor);
                PDOMTree.this.update(stack);
            }
            return indexEntry;
        }

        /**
         * Searches for the index where to store the supplied object and adds / stores it to the determined position.
         * 
         * @param data the corresponding object.
         * @param stack the stack used to store the path for inserting the object.
         */
        @Override
        protected void grow(Object data, Stack stack) {
            QuickInterval1D interval = (QuickInterval1D)descriptor(data);
            // Keeps entries ordered by left border. For example, left borders 1, 4 and 8 with a
            // new 5 give -3, so it is inserted at 2. An equal left border inserts at the index
            // found, next to the equal entry.
            int index = indexedBinarySearch((List)entries, false, interval.border(false), interval.comparator());
            ((List)entries).add(index >= 0 ? index : -index - 1, data);
        }

        @Override
        protected boolean overflows() {
            return super.overflows();
        }

        @Override
        protected Collection redressOverflow(Stack stack) {
            return super.redressOverflow(stack);
        }

        @Override
        protected Collection redressOverflow(Stack stack, boolean active) {
            // Overflows that cannot be resolved are discarded.
            return redressOverflow(stack, DO_NOTHING_LIST, active);
        }

        /**
         * {@inheritDoc} Just forwards the call to the modified super method and the method {@link BTree#up(Stack)}.
         * 
         * @param stack the correspondig stack object for the path.
         * @see BTree.Node#redressOverflow(Stack, List, boolean)
         */
        @Override
        protected Collection redressOverflow(Stack stack, List unsolvedOverflows, boolean allowPropagation) {
            // The node's own entry is popped to reach its parent. An empty stack means this is the
            // root, so a new root is grown above it first.
            if (overflows()) {
                MapEntry entry = (MapEntry)stack.pop();

                if (stack.isEmpty())
                    // The tree grows by one level.
                    stack.push(PDOMTree.this.grow(rootEntry()));

                Tree.Node node = node(stack);

                // Pushed back so the path again ends at the overflowing node when it is split.
                stack.push(entry);

                redressOverflow(stack, node, unsolvedOverflows);
            }

            // If propagation is allowed, the node is written and the
            // path moves up one level.
            if (allowPropagation) {
                PDOMTree.this.update(stack);
                up(stack);
            }

            return unsolvedOverflows;
        }

        /**
         * Splits this node and returns a corresponding <tt>SplitInfo</tt>.
         * 
         * @param stack the path to the node to be split.
         * @return the <tt>SplitInfo</tt> corresponding to the split.
         */
        @Override
        protected Tree.Node.SplitInfo split(Stack stack) {
            Node overflowingNode = (Node)node(stack);

            // Shift the entries of the overflowing node from the middle
            // split position on to this new node.
            List[] lists = new List[] {
                (List)overflowingNode.entries, (List)entries
            };
            // The split position is the midpoint of the split bounds. For example, splitMinNumber
            // 2 and splitMaxNumber 6 move entries 4 to the end into this new node. shiftedEntries
            // is a view on the overflowing node's list, so it must be copied with addAll before
            // clear() removes those entries from the old node.
            List shiftedEntries = lists[0].subList((overflowingNode.splitMinNumber() + overflowingNode.splitMaxNumber()) / 2, lists[0].size());

            lists[1].addAll(shiftedEntries);
            // now remove from the overflowingNode, that overflows.
            shiftedEntries.clear();

            // After a split, the descriptor of the index entry of the
            // overflowing node is recomputed.
            ((IndexEntry)indexEntry(stack)).setDescriptor(computeDescriptor(lists[0]));

            return new ORTree.Node.SplitInfo(stack).initialize(computeDescriptor(lists[1]));
        }

        @Override
        protected boolean underflows() {
            return super.underflows();
        }

        /**
         * Searches the position of an object containing a certain border. It is optimal for a ordered tree. Note, that the border is
         * fully included at the found position.
         * 
         * @param objects the corresponding list
         * @param left which border does the comparator compare?
         * @param value the border of the object
         * @param cmp the comparator for comparing the <tt>objects</tt> with <tt>value</tt>.
         * @return the position, where the elements border is included or <tt>-pos - 1</tt>, where the element would be included.
         */
        private int firstIndexOf(List objects, boolean left, Object value, Comparator cmp) {
            int low = 0;
            int high = objects.size() - 1;

            while (low <= high) {
                int mid = (low + high) / 2;
                Object obj = objects.get(mid);
                // On a match, the search keeps moving left while the previous entry has an equal
                // border, so the first equal entry is returned. For example, borders 2, 5, 5, 5
                // and 9 with value 5 give 1.
                int b = cmp.compare(pdomInterval(obj).border(left), value);
                if (b < 0)
                    low = mid + 1;
                else if (b > 0 || (low < mid && cmp.compare(pdomInterval(objects.get(mid - 1)).border(left), value) == 0))
                    high = mid - 1;
                else
                    return mid;
            }

            // A miss returns -insertionPoint - 1.
            return -low - 1;
        }

        /**
         * Returns any one of several equal borders, not the first or last.
         */
        private int indexedBinarySearch(List objects, boolean left, Object value, Comparator cmp) {
            int low = 0;
            int high = objects.size() - 1;

            while (low <= high) {
                int mid = (low + high) >> 1;
                Object midVal = pdomInterval(objects.get(mid)).border(left);
                int b = cmp.compare(midVal, value);

                if (b < 0)
                    low = mid + 1;
                else if (b > 0)
                    high = mid - 1;
                else
                    return mid;
            }
            return -(low + 1);
        }

        /**
         * Searches the position of an object containing a certain <tt>value</tt>.
         * 
         * @param objects the corresponding list
         * @param left which border does the comparator compare?
         * @param value the border of the object
         * @param cmp the comparator for comparing the <tt>objects</tt> with <tt>value</tt>.
         * @return the position, where the element is included or <tt>-pos - 1</tt>, where the element would be included.
         */
        private int lastIndexOf(List objects, boolean left, Object value, Comparator cmp) {
            int low = 0;
            int high = objects.size() - 1;

            while (low <= high) {
                int mid = (low + high) / 2;
                Object obj = objects.get(mid);
                int b = cmp.compare(pdomInterval(obj).border(left), value);
                // Mirror of firstIndexOf. Equal borders push the search right, so borders 2, 5, 5,
                // 5 and 9 with value 5 give 3.
                if (b > 0)
                    high = mid - 1;
                else if (b < 0 || (mid < high && cmp.compare(pdomInterval(objects.get(mid + 1)).border(left), value) == 0))
                    low = mid + 1;
                else
                    return mid;
            }

            return -low - 1;
        }
    }

    /**
     * An index entry that informs its size observer about size changes of its descriptor, and that only writes its node to the
     * container if the node has changed.
     * 
     */
    public final class IndexEntry extends ORTree.IndexEntry implements SizeObservable {
        /**
         * The observer of the size of this entry.
         */
        private SizeObserver sizeObserver;

        /**
         * The object that computes the size of this entry corresponding to it's descriptor.
         */
        private final IndexableDescriptor sizeDescriptor;

        /**
         * Creates a new index entry at the given level.
         * 
         * @param level a level of this tree
         * @param descriptor the object that computes the key sizes of this entry's descriptor.
         */
        public IndexEntry(int level, IndexableDescriptor descriptor) {
            super(level);
            this.sizeDescriptor = descriptor;
        }

        @Override
        public void removeSizeObserver(SizeObserver sizeObserver) {
            // Only the observer currently registered can unregister itself.
            if (this.sizeObserver == sizeObserver)
                this.sizeObserver = null;
        }

        public void setDescriptor(Descriptor descriptor) {
            if (sizeObserver == null)
                this.descriptor = descriptor;
            else {
                QuickInterval1D ithis = (QuickInterval1D)this.descriptor, idescriptor = (QuickInterval1D)descriptor;
                // The size change is the summed key size of both borders, new minus old. For
                // example, old borders of 4 and 6 bytes and new borders of 4 and 10 bytes report
                // +6. This reads the old descriptor, so callers must pass a new object rather than
                // one mutated in place.
                int oldsize = sizeDescriptor.getKeySize(ithis.border(false)) + sizeDescriptor.getKeySize(ithis.border(true));
                int newsize = sizeDescriptor.getKeySize(idescriptor.border(false)) + sizeDescriptor.getKeySize(idescriptor.border(true));

                this.descriptor = descriptor;
                sizeObserver.sizeChanged(newsize - oldsize);
            }
        }

        @Override
        public void setSizeObserver(SizeObserver sizeObserver) {
            this.sizeObserver = sizeObserver;
        }

        /**
         * Forwards the update request to the corresponding container if the node has changed.
         * 
         * @param object the corresponding node to get updated.
         * @param insert passed on to the update method of the container.
         */
        @Override
        public void update(Tree.Node object, boolean insert) {
            Node node = (Node)object;

            // Only write out the node if it has changed.
            if (node.hasChanged()) {
                container().update(id(), object, insert);
                node.resetHasChanged();
            }
        }
    }
}
