package com.briviza.pdom.util;

import java.util.Arrays;
import java.util.Collection;

/**
 * Growable list of primitive <code>long</code> values.
 *
 */
public class LongArrayList {

    /**
     * Default array size.
     */
    public static final int DEFAULT_SIZE = 10;

    /**
     * Not found index flag.
     */
    public static final int INDEX_NOT_FOUND = -1;

    /**
     * Array data.
     */
    private transient long[] elementData;

    /**
     * Current size of the status array data.
     */
    private int size;

    /**
     * Default empty array constructor.
     */
    public LongArrayList() {
        elementData = new long[DEFAULT_SIZE];
    }

    /**
     * Better to create with the right capacity than us a basic constructor
     * and to use the capacity method.
     * @param capacity capacity
     */
    public LongArrayList(final int capacity) {
        super();
        if (capacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
        elementData = new long[capacity];
    }

    /**
     * Constructor wrapping an existing array of values.
     *
     * @param pElementData the element data
     */
    public LongArrayList(final long[] pElementData) {
        // The given array is used directly, not copied, and becomes full, so the first add
        // reallocates. Until then, writes through either reference are visible in both.
        this.size = pElementData.length;
        this.elementData = pElementData;
    }

    /**
     * Add <code>long</code> value at a defined
     * index in the array list.
     * @param index index
     * @param pLong <code>long</code> value
     */
    public void add(final int index, final long pLong) {
        // An index equal to size is allowed and appends at the end.
        if (index > this.size || index < 0) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
        }
        ensureCapacity(size + 1);
        // Shifts the tail right by one to open the slot; e.g. size 3 and index 1 move two
        // elements.
        System.arraycopy(elementData, index, elementData, index + 1, this.size - index);
        elementData[index] = pLong;
        size++;
    }

    /**
     * Add <code>long</code> value in the array
     * list. Return <code>true</code> to indicate that the value were added.
     * @param pLong <code>long</code> value
     * @return <code>true</code> to indicate that the value was added
     */
    public boolean add(final long pLong) {
        ensureCapacity(size + 1);
        elementData[size++] = pLong;
        return true;
    }

    /**
     * Append all values in a collection at the end of the array list.
     * @param c values collection
     * @return <code>true</code> if values were added at the end of the
     * array list.
     */
    public boolean addAll(final Collection c) {
        // Every element must be a Long; another type throws ClassCastException and null throws
        // NullPointerException. Size is updated only after the loop, so a failure leaves the
        // visible contents unchanged.
        Object[] a = c.toArray();
        int numNew = a.length;
        ensureCapacity(size + numNew);
        for (int i = 0; i < numNew; i++) {
            elementData[size + i] = ((Long) a[i]).longValue();
        }
        size += numNew;
        // False for an empty collection.
        return numNew != 0;
    }

    /**
     * Append all values in a collection at the input index of the current
     * array list. The values are added at the position index + the index of
     * value store in the collection.
     *
     * @param pIndex index where the collection should be inserted
     * @param pCollection values collection
     * @return <code>true</code> if values were added
     */
    public boolean addAll(final int pIndex, final Collection pCollection) {
        if (pIndex > size || pIndex < 0) {
            throw new IndexOutOfBoundsException("Index: " + pIndex + ", Size: " + size);
        }
        Object[] a = pCollection.toArray();
        int iNumNew = a.length;
        ensureCapacity(size + iNumNew);
        // The tail is moved right by the number of new values before they are written into the
        // gap.
        int iNumMoved = size - pIndex;
        if (iNumMoved > 0) {
            System.arraycopy(elementData, pIndex, elementData, pIndex + iNumNew, iNumMoved);
        }
        for (int i = 0; i < iNumNew; i++) {
            elementData[pIndex + i] = ((Long) a[i]).longValue();
        }
        size += iNumNew;
        return iNumNew != 0;
    }

    /**
     * Remove all elements from the array list.
     */
    public void clear() {
        // Only the size is reset; capacity and old values stay in the array.
        size = 0;
    }

    @Override
    public Object clone() {
        // The copy's array is trimmed to size, so a clone of an empty list starts with a
        // zero-length array and grows to 1 on its first add.
        final LongArrayList clone = new LongArrayList();
        clone.size = size;
        clone.elementData = new long[size];
        System.arraycopy(elementData, 0, clone.elementData, 0, size);
        return clone;
    }

    /**
     * Return <code>true</code> if a <code>long</code> values constains in
     * the array list.
     * @param pElementData <code>long</code> data element.
     * @return <code>true</code> if a <code>long</code> values constains in
     * the array list
     */
    public boolean contains(final long pElementData) {
        return indexOf(pElementData) != INDEX_NOT_FOUND;
    }

    /**
     * Ensure a minimum internal array.
     *
     * @param minCapacity minimum capacity.
     */
    public void ensureCapacity(final int minCapacity) {
        final int oldCapacity = this.elementData.length;
        if (minCapacity > oldCapacity) {
            final long[] oldData = this.elementData;
            // Grows by half plus one, e.g. 10 to 16 and 0 to 1; if that is still short, it jumps
            // straight to minCapacity. Only the first size values are copied.
            int newCapacity = oldCapacity * 3 / 2 + 1;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }

            elementData = new long[newCapacity];
            System.arraycopy(oldData, 0, elementData, 0, this.size);
        }
    }

    /**
     * Compare this instance with another <code>list</code>.
     *
     * @param pList pList
     * @return <code>true</code> if both objects are equals.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object pList) {
        // Compares only the first size values of each list; spare capacity is ignored.
        return pList instanceof LongArrayList && Arrays.equals(this.toArray(),
                ((LongArrayList) pList).toArray());
    }

    /**
     * Get the value at the input index.
     * @param pIndex index
     * @return value
     * @exception IndexOutOfBoundsException exception
     */
    public long get(final int pIndex) {
        // Only the upper bound is checked here; a negative index fails at the array access with
        // ArrayIndexOutOfBoundsException.
        if (pIndex >= size) {
            throw new IndexOutOfBoundsException("Index: " + pIndex + ", Size: " + size);
        }
        return elementData[pIndex];
    }

    /**
     * Get the last value.
     *
     * @return last value
     */
    public long getLast() {
        // On an empty list this reads index -1 and throws ArrayIndexOutOfBoundsException.
        return elementData[size - 1];
    }

    /**
     * Return the first index of the input value.
     * Return -1 if no value is found.
     *
     * @param pElementData pElementData
     * @return first index of the input value
     */
    public int indexOf(final long pElementData) {
        for (int i = 0; i < size; i++) {
            if (pElementData == elementData[i]) {
                return i;
            }
        }
        return INDEX_NOT_FOUND;
    }

    /**
     * Return <code>true</code> if the array list is empty.
     *
     * @return <code>true</code> if the array list is empty
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Return the last index of the input value.
     * Return {@link LongArrayList#INDEX_NOT_FOUND} if no value is found.
     *
     * @param pElementData pElementData
     * @return the last index of the input value
     */
    public int lastIndexOf(final long pElementData) {
        for (int i = size - 1; i >= 0; i--) {
            if (pElementData == elementData[i]) {
                return i;
            }
        }
        return INDEX_NOT_FOUND;
    }

    /**
     * Remove the value at the specific index and return it.
     *
     * @param pIndex pIndex
     * @return the value at the specific index
     */
    public long remove(final int pIndex) {
        checkIndex(pIndex);
        final long oldValue = elementData[pIndex];
        // Number of values after the removed one; e.g. size 5 and index 1 move three.
        int numMoved = size - pIndex - 1;
        if (numMoved > 0) {
            System.arraycopy(elementData, pIndex + 1, elementData, pIndex,
                    numMoved);
        }
        size--;
        return oldValue;
    }

    /**
     * Remove the value at the last index.
     */
    public void removeLast() {
        // Only shrinks the size; the value stays in the array.
        size--;
    }

    /**
     * Set the value at the given index to the specified value and return the previous
     * value.
     *
     * @param pIndex pIndex
     * @param pElementData pElementData
     * @exception IndexOutOfBoundsException IndexOutOfBoundsException
     * @return previous value at the given index
     */
    public long set(final int pIndex, final long pElementData) {
        checkIndex(pIndex);
        final long oldValue = elementData[pIndex];
        elementData[pIndex] = pElementData;
        return oldValue;
    }

    /**
     * Return the size of the array.
     *
     * @return size of the array
     */
    public int size() {
        return size;
    }

    /**
     * Create a new array that contains all the current numeric value and return
     * that array.
     *
     * @return <code>long</code> array of the values
     */
    public long[] toArray() {
        final long[] newArray = new long[size];
        System.arraycopy(elementData, 0, newArray, 0, size);
        return newArray;
    }

    /**
     * Trim the length of the array to fit with the number of elements in the
     * array.
     */
    public void trimToSize() {
        final int oldCapacity = this.elementData.length;
        // Reallocates only when capacity exceeds size.
        if (this.size < oldCapacity) {
            final long[] oldData = this.elementData;
            this.elementData = new long[this.size];
            System.arraycopy(oldData, 0, this.elementData, 0, this.size);
        }

    }

    /**
     * Remove the values between the given range.
     *
     * @param pFromIndex index values of the start of the range
     * @param pToIndex index values of the end of the range
     *
     */
    protected void removeRange(final int pFromIndex, final int pToIndex) {
        // From is inclusive and to is exclusive; e.g. size 6, from 1 to 3 moves the values at 3 to
        // 5 down and leaves size 4.
        int numMoved = this.size - pToIndex;
        System.arraycopy(elementData, pToIndex, elementData, pFromIndex,
                numMoved);
        size -= (pToIndex - pFromIndex);
    }

    /**
     * Check the index values.
     *
     * @param pIndex pIndex
     */
    private void checkIndex(final int pIndex) {
        if (pIndex >= size) {
            throw new IndexOutOfBoundsException("Index: " + pIndex + ", Size: " + size);
        }
    }
}
