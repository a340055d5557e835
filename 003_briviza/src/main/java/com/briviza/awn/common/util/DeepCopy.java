package com.briviza.awn.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utility to perform deep copy using serialization
 * 
 */
public final class DeepCopy
{
    /**
     * Utility methods all only static
     */
    private DeepCopy()
    { }

    /**
     * Returns a 'deep copy' of object using slow java serialization which is slow but simple to implement
     * 
     * Object being copied don't need to implement clone() java method
     * 
     * @param <T> type of the object
     * @param p_object serializable object passed as first argument
     * @return a deep copy returned object
     * @throws RuntimeException if the object cannot be serialized or deserialized
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(final T p_object)
    {
        // A null p_object is written as a null reference and read back as null, so copy(null)
        // returns null.
        T result = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // serialize and pass the object
            oos.writeObject(p_object);
            // The stream buffers block data, so it is flushed and closed before toByteArray;
            // otherwise the reader would see a truncated stream.
            oos.flush();
            oos.close();

            // deserialize the object
            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            try
            {
                // The cast is unchecked; the copy's class is whatever deserialization produced.
                result = (T) ois.readObject();
            }
            catch (ClassNotFoundException e)
            {
                throw new RuntimeException(e);
            }
            bis.close();
            bos.close();
            ois.close();
        }
        catch (IOException e)
        {
            // A non-serializable member anywhere in the graph fails here as
            // NotSerializableException, wrapped unchecked.
            throw new RuntimeException(e);
        }

        // return the copy
        return result;
    }
}
