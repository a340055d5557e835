package com.briviza.ang.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Handle conversion between object and its byte representation.
 * 
 */

public final class ObjectToByteConverter
{

    /**
     * To prevent invocation.
     */
    private ObjectToByteConverter()
    {
        super();
    }

    /**
     * Convert the object given in argument into its byte form.
     * 
     * @param object
     *        the data object to translate
     * @return a byte array
     * @throws IOException
     *         can be thrown by <i>writeObject()</i> implementation.
     */
    public static byte[] convertToBytes(final Object object) throws IOException
    {
        // byte array canal creation
        final ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        final ObjectOutputStream objStream = new ObjectOutputStream(byteArray);

        // object writting in the byte array
        objStream.writeObject(object);
        objStream.close();

        return byteArray.toByteArray();
    }

    /**
     * Translate a byte array into its corresponding Object.
     * 
     * @param buffer
     *        the buffer to translate into Object
     * @param listClassLoaders
     *        the list of classloaders (without duplicated classloaders)
     * @return the corresponding Object, or null if reading failed with an IOException
     * @throws IOException
     *         can be thrown when closing the stream.
     * @throws ClassNotFoundException
     *         can be thrown by <i>readObject()</i> implementation.
     */
    public static Object convertToObject(byte[] buffer, List<ClassLoader> listClassLoaders) throws IOException, ClassNotFoundException
    {
        ObjectInputStream angObjStream = null;
        Object objectReturn = null;

        try
        {
            // Buffer creation
            ByteArrayInputStream byteArray = new ByteArrayInputStream(buffer);

            // Object reading from the byte array
            angObjStream = new AngObjectInputStream(byteArray, listClassLoaders);
            objectReturn = angObjStream.readObject();
        }
        catch (IOException ie)
        {
            // reading failed: return null
            objectReturn = null;
        }
        finally
        {
            if (angObjStream != null)
            {
                angObjStream.close();
            }
        }
        return objectReturn;
    }

}
