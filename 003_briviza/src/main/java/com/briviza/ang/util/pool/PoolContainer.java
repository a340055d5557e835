package com.briviza.ang.util.pool;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.xml.sax.SAXException;

/**
 * object pooling.
 * 
 * 
 * @param <PoolObjectType>
 *        generic to define the object wich will be manage by the pool.
 */
public class PoolContainer<PoolObjectType>
{
    /** Provided name of the thread. **/
    private final static String NAME_THREAD = "ANG_PoolContainer";

    /**
     * List of object wich are used.
     */
    private LinkedList<PoolObjectType> poolUsedObjectsList;

    /**
     * List of pool object which are not used and can be free, filled by the generator thread.
     */
    private Deque<PoolObjectType> poolAvailableObjectstList = new ConcurrentLinkedDeque<PoolObjectType>();

    /**
     * Thread which makes pool instances.
     */
    private PoolGeneratorThread<PoolObjectType> poolGenerator;

    /** Factory which builds PoolObjectType instances. **/
    private PoolInstanceBuilder<PoolObjectType> poolInstanceBuilder;

    /**
     * Constructor.
     * 
     * @param instance
     *        initialise and instanciate the pool.
     * @param poolLimit
     *        give the number of Object to manage in the pool.
     */
    public PoolContainer(PoolInstanceBuilder<PoolObjectType> instance, int poolLimit)
    {
        poolUsedObjectsList = new LinkedList<PoolObjectType>();
        poolInstanceBuilder = instance;
        this.poolGenerator = new PoolGeneratorThread<PoolObjectType>(instance, poolLimit, poolAvailableObjectstList);
        Thread thread = new Thread(poolGenerator);
        thread.setName(PoolContainer.NAME_THREAD + thread.getName());
        thread.start();
    }

    /**
     * Retrieve an instance, from the available objects if any, otherwise a new one.
     * 
     * @return retrieve an instance.
     * @throws SAXException
     *         if the generation threads ends in error.
     */
    public synchronized PoolObjectType getInstance() throws SAXException
    {
        // an error occur in the thread
        if (poolGenerator.getException() != null)
        {
            throw poolGenerator.getException();
        }

        // No more object available ?
        if (poolAvailableObjectstList.size() == 0)
        {
            return poolInstanceBuilder.getInstance();
        }

        Object listener = poolAvailableObjectstList.removeLast();
        poolUsedObjectsList.add((PoolObjectType) listener);
        return (PoolObjectType) listener;
    }

    /**
     * Free an instance. The method is synchronized to prevent multiple caller. Only instances currently marked as used are made
     * available again.
     * 
     * @param instanceToFree
     *        instance to free.
     */
    public synchronized void freeInstance(PoolObjectType instanceToFree)
    {
        if (poolUsedObjectsList.contains(instanceToFree))
        {
            // Add the free object into the list of available object.
            poolAvailableObjectstList.add(instanceToFree);

            // Remove the object reference into the container.
            poolUsedObjectsList.remove(instanceToFree);

        }

    }

}
