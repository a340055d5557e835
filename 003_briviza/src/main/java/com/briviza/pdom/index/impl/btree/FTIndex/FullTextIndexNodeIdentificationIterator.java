package com.briviza.pdom.index.impl.btree.FTIndex;

import com.briviza.query.NodeIdentification;
import com.briviza.query.util.OrderedIterator;

import java.util.Iterator;

/**
 * To deal with full-text iterators, a conversion method needs to be implemented.
 * 
 */
public class FullTextIndexNodeIdentificationIterator implements
        OrderedIterator<NodeIdentification> {

    /** The iterator over the index */
    private final Iterator<FullTextIndexValue> mIndexableFTValue;

    /**
     * Createa a new instance.
     * 
     * @param nodeIterator The iterator to convert
     */
    public FullTextIndexNodeIdentificationIterator(Iterator<FullTextIndexValue> nodeIterator) {
        // The iterator is wrapped, not copied, and nothing is sorted here. Any ordering callers
        // rely on comes from the supplied iterator.
        this.mIndexableFTValue = nodeIterator;
    }

    /**
     * Return <code>true</code> if the iteration has more elements. (In other words, returns <code>true</code> if <code>next</code> would return an element rather than throwing an exception.)
     * 
     * @return <code>true</code> if the iterator has more elements.
     */
    public boolean hasNext() {
        return mIndexableFTValue.hasNext();
    }

    /**
     * Returns the next element in the iteration. Calling this method repeatedly until the {@link #hasNext()} method returns false will return each element in the underlying collection exactly once.
     * 
     * @return the next element in the iteration.
     */
    public NodeIdentification next() {
        // Only the node identification is kept and the key is dropped. Values sharing a node
        // identification yield it once each, with no deduplication.
        return mIndexableFTValue.next().getNodeIdentification();
    }

    /**
     * Removes from the underlying collection the last element returned by the iterator (optional operation). This method can be called only once per call to <code>next</code>. The behavior of an iterator is
     * unspecified if the underlying collection is modified while the iteration is in progress in any way other than by calling this method.
     */
    public void remove() {
        // Delegates removal, which removes the whole index value. If the wrapped iterator does not
        // support removal, its exception propagates unchanged.
        mIndexableFTValue.remove();
    }
}
