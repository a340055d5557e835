package com.briviza.ang.util.pool;

import org.xml.sax.SAXException;

/**
 * Factory for Pool object.
 * 
 * @param <PoolObjectType>
 *        object which is managed in the pool.
 */
public interface PoolInstanceBuilder<PoolObjectType>
{
    /**
     * Instantiate a new PoolObjectType instance.
     * 
     * @return a new PoolObjectType instance.
     * @throws SAXException
     *         if something is wrong during construction.
     */
    public PoolObjectType getInstance() throws SAXException;
}
