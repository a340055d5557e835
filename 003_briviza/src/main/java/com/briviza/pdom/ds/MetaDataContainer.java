package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *
 * A meta data container: it allows to write and to read its meta data.
 *
 */
public interface MetaDataContainer {

    /**
     * Read the meta data of this object from the given <code>inputStream</code>.
     *
     * @param inputStream
     * @throws IOException
     * @throws PDOMException
     */
    public void readMetaData(DataInputStream inputStream) throws IOException, PDOMException;

    /**
     * Write the meta data of this object to the given <code>outputStream</code>.
     *
     * @param outputStream
     * @throws IOException
     * @throws PDOMException
     */
    public void writeMetaData(DataOutputStream outputStream) throws IOException, PDOMException;

}
