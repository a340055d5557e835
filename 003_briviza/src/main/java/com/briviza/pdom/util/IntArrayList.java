/*
 * Stores a growable list of primitive ints in an array, with methods that follow
 * java.util.ArrayList. Only the first size slots hold live values, and most operations check or
 * move just that range. When the array is full, ensureCapacity replaces it with one about 1.5
 * times as large.
 */
package com.briviza.pdom.util;

import java.util.Arrays;
import java.util.Collection;

public class IntArrayList
{
    public static final int DEFAULT_SIZE=10;
    public static final int INDEX_NOT_FOUND=-1;
    
    /**
     * Backing array; slots at index size and above are not live values.
     */
    private transient int[] elementData;
    private int size;

    public IntArrayList()
    {
        elementData=new int[DEFAULT_SIZE];
    }

    public IntArrayList(int theInitialCapacity)
    {
        if (theInitialCapacity<0)
        {
            throw new IllegalArgumentException("Illegal Capacity: "+theInitialCapacity);
        }
        elementData=new int[theInitialCapacity];
    }

    /**
     * Uses the given array as its storage without copying, so later writes through either one are
     * seen by the other.
     */
    public IntArrayList(int[] theData)
    {
        super();
        size=theData.length;
        elementData=theData;
    }

    public boolean add(final int theElement)
    {
        ensureCapacity(size+1);
        elementData[size++]=theElement;
        return true;
    }

    /**
     * Shifts the elements from theIndex onward one slot to the right; theIndex equal to size
     * appends.
     */
    public void add(int theIndex,int theElement)
    {
        if (theIndex>size||theIndex<0)
            throw new IndexOutOfBoundsException("Index: "+theIndex+", Size: "+size);

        ensureCapacity(size+1);
        System.arraycopy(elementData,theIndex,elementData,theIndex+1,size-theIndex);
        elementData[theIndex]=theElement;
        size++;
    }

    /**
     * Every element must be an Integer: another type throws ClassCastException and a null throws
     * NullPointerException. Returns false only for an empty collection.
     */
    public boolean addAll(final Collection theCollection)
    {
        Object[] a=theCollection.toArray();
        int numNew=a.length;
        ensureCapacity(size+numNew);
        // unbox one by one: an Object[] cannot be copied into an int[]
        for (int i=0;i<numNew;i++)
        {
            elementData[size+i]=((Integer) a[i]).intValue();
        }
        size+=numNew;
        return numNew!=0;
    }

    public boolean addAll(final int theIndex,final Collection theCollection)
    {
        if (theIndex>size||theIndex<0)
            throw new IndexOutOfBoundsException("Index: "+theIndex+", Size: "+size);

        Object[] a=theCollection.toArray();
        int numNew=a.length;
        ensureCapacity(size+numNew);

        // Opens a gap of numNew slots at theIndex before the new values are unboxed into it.
        int numMoved=size-theIndex;
        if (numMoved>0)
        {
            System.arraycopy(elementData,theIndex,elementData,theIndex+numNew,numMoved);
        }

        for (int i=0;i<numNew;i++)
        {
            elementData[theIndex+i]=((Integer) a[i]).intValue();
        }
        size+=numNew;
        return numNew!=0;
    }

    /**
     * Only resets the count; the array and its old values stay.
     */
    public void clear()
    {
        size=0;
    }

    /**
     * The clone gets an array exactly size long and shares no storage with this list.
     */
    public Object clone()
    {
        IntArrayList aClone=new IntArrayList();
        aClone.size=size;
        aClone.elementData=new int[size];
        System.arraycopy(elementData,0,aClone.elementData,0,size);
        return aClone;
    }

    public boolean contains(final int theElement)
    {
        return indexOf(theElement)!=INDEX_NOT_FOUND;
    }

    public void ensureCapacity(final int theMinCapacity)
    {
        int oldCapacity=elementData.length;
        if (theMinCapacity>oldCapacity)
        {
            int[] oldData=elementData;
            // For example, a capacity of 10 grows to 16, and a capacity of 0 grows to 1; if that
            // is still too small, the requested capacity is used instead.
            int newCapacity=(oldCapacity*3)/2+1;
            if (newCapacity<theMinCapacity)
            {
                newCapacity=theMinCapacity;
            }

            elementData=new int[newCapacity];
            System.arraycopy(oldData,0,elementData,0,size);
        }
    }

    /**
     * Compares only live values, so two lists with different capacities can be equal.
     */
    public boolean equals(final Object theObject)
    {
        if (!(theObject instanceof IntArrayList))
            return false;
        IntArrayList aOther = (IntArrayList) theObject;
        
        return Arrays.equals(toArray(), aOther.toArray());
    }
    
    public int get(int theIndex)
    {
        if (theIndex>=size)
            throw new IndexOutOfBoundsException("Index: "+theIndex+", Size: "+size);

        return elementData[theIndex];
    }
    
    /**
     * The list must not be empty.
     */
    public int getLast()
    {
        return elementData[size - 1];
    }
    
    public int indexOf(final int theElement)
    {
        for (int i=0;i<size;i++)
        {
            if (theElement==elementData[i])
                return i;
        }
        return INDEX_NOT_FOUND;
    }

    public boolean isEmpty()
    {
        return size==0;
    }

    public int lastIndexOf(final int theElement)
    {
        for (int i=size-1;i>=0;i--)
        {
            if (theElement==elementData[i])
                return i;
        }
        return INDEX_NOT_FOUND;
    }

    /**
     * Shifts the elements after theIndex one slot to the left and returns the removed value.
     */
    public int remove(final int theIndex)
    {
        checkIndex(theIndex);

        int oldValue=elementData[theIndex];

        int numMoved=size-theIndex-1;
        if (numMoved>0)
            System.arraycopy(elementData,theIndex+1,elementData,theIndex,numMoved);
        size--;

        return oldValue;
    }
    
    /**
     * The list must not be empty; the slot keeps its old value but is no longer live.
     */
    public void removeLast()
    {
        size--;
    }

    public int set(int theIndex,int theElement)
    {
        checkIndex(theIndex);

        int oldValue=elementData[theIndex];
        elementData[theIndex]=theElement;

        return oldValue;
    }

    public int size()
    {
        return size;
    }

    public int[] toArray()
    {
        int[] res=new int[size];
        System.arraycopy(elementData,0,res,0,size);
        return res;
    }

    /**
     * Shrinks the array to exactly size slots.
     */
    public void trimToSize()
    {
        int oldCapacity=elementData.length;
        if (size<oldCapacity)
        {
            int[] oldData=elementData;
            elementData=new int[size];
            System.arraycopy(oldData,0,elementData,0,size);
        }
    }

    /**
     * Removes the elements from theFromIndex inclusive to theToIndex exclusive; for example, on
     * [1,2,3,4], removeRange(1,3) leaves [1,4].
     */
    protected void removeRange(int theFromIndex, int theToIndex)
    {
        int aNumMoved = size - theToIndex;
        System.arraycopy(elementData, theToIndex, elementData, theFromIndex,
                        aNumMoved);
        size -= (theToIndex-theFromIndex);
    }
    
    /**
     * Checks only the upper bound; a negative index is left to the array access.
     */
    private void checkIndex(int theIndex)
    {
        if (theIndex>=size)
            throw new IndexOutOfBoundsException("Index: "+theIndex+", Size: "+size);
    }
}
