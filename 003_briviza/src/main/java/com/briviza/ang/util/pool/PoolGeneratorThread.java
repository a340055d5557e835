package com.briviza.ang.util.pool;

import java.util.Collection;

import org.xml.sax.SAXException;

/**
 * Thread who populate the pool.
 * 
 * @param <PoolObjectType>
 *        object which is managed in the pool.
 * 
 */
public class PoolGeneratorThread<PoolObjectType> implements Runnable
{
    /**
     * Pool of object of the type of PoolObjectType.
     */
    private Collection<PoolObjectType> objectPoolAvailable;

    /**
     * Factory used to create PoolObjectType instances.
     */
    private final PoolInstanceBuilder<PoolObjectType> poolInstanceBuilder;
    /**
     * Size of the pool.
     */
    private int poolLimit;

    /**
     * if an error occur in the thread, it is rethrown by the PoolContainer on getInstance() call.
     */
    private volatile SAXException exception;

    /**
     * Constructor.
     * 
     * @param instance
     *        initialize and instantiate the pool.
     * @param limit
     *        label limitation of the pool (maximum of object manage in the pool)
     * @param available
     *        the available objects of the pool container, which the thread fills.
     */
    public PoolGeneratorThread(PoolInstanceBuilder<PoolObjectType> instance, int limit, Collection<PoolObjectType> available)
    {
        this.poolInstanceBuilder = instance;
        this.poolLimit = limit;
        this.objectPoolAvailable = available;
    }

    /**
     * Load the pool of object of the same type PoolObjectType.
     */
    @Override
    public void run()
    {
        for (int count = 0; count < getPoolLimit(); count++)
        {
            try
            {

                PoolObjectType instance = poolInstanceBuilder.getInstance();
                objectPoolAvailable.add(instance);
            }
            catch (SAXException e)
            {
                exception = e;
                break;
            }
        }

    }

    /**
     * Setter of limitation of the pool.
     * 
     * @param poolLimit
     *        limit of the pool.
     */
    public void setPoolLimit(int poolLimit)
    {
        this.poolLimit = poolLimit;
    }

    /**
     * Getter of the limitation of the pool (size).
     * 
     * @return the limit of the pool.
     */
    public int getPoolLimit()
    {
        return poolLimit;
    }

    /**
     * Set the occured exception.
     * 
     * @param theException
     *        the occured exception.
     */
    public void setException(SAXException theException)
    {
        this.exception = theException;
    }

    /**
     * Retrieve any exception occured during containter generation.
     * 
     * @return the occured exception.
     */
    public SAXException getException()
    {
        return exception;
    }
}
