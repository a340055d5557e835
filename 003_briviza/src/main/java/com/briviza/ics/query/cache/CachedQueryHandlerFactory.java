package com.briviza.ics.query.cache;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.util.lock.LockFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * A factory for creating CachedQueryHandler objects.
 */
public final class CachedQueryHandlerFactory {

    /** The instance. */
    private static final CachedQueryHandlerFactory INSTANCE = new CachedQueryHandlerFactory();

    /** The publication identifier to cached query handler map. */
    private Map<PublicationIdentifier, CachedQueryHandler> cachedQueryHandlerMap = new HashMap<PublicationIdentifier, CachedQueryHandler>();

    /** The map lock. */
    private ReadWriteLock mapLock = LockFactory.getLock();

    /**
     * Instantiates a new cached query handler factory.
     */
    private CachedQueryHandlerFactory() {
        // init cache map
        cachedQueryHandlerMap = new HashMap<PublicationIdentifier, CachedQueryHandler>();
        // Both fields already get the same values at their declarations; this repeats that.
        mapLock = LockFactory.getLock();
    }

    /**
     * Gets the single instance of CachedQueryHandlerFactory.
     *
     * @return single instance of CachedQueryHandlerFactory
     */
    public static CachedQueryHandlerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Close all the cached query handler instances.
     */
    public void close() {
        // Every handler is closed and the map emptied, so later lookups create and open fresh
        // handlers.
        mapLock.writeLock().lock();
        try {
            // get all handlers
            final Collection<CachedQueryHandler> collOfCachedQueryHandlers = cachedQueryHandlerMap.values();
            // call close for each
            for (final CachedQueryHandler handler : collOfCachedQueryHandlers) {
                handler.close();
            }
            // clear the map
            cachedQueryHandlerMap.clear();
        } finally {
            mapLock.writeLock().unlock();
        }
    }

    /**
     * Close the cached query handler instance related to the specified publication identifier.
     *
     * @param identifier the identifier
     */
    public void close(final PublicationIdentifier identifier) {
        mapLock.writeLock().lock();
        try {
            // get the handler
            final CachedQueryHandler handler = cachedQueryHandlerMap.get(identifier);
            // if not null close it and remove from map
            if (handler != null) {
                handler.close();
                cachedQueryHandlerMap.remove(identifier);
            }
        } finally {
            mapLock.writeLock().unlock();
        }
    }

    /**
     * Gets the cached query handler.
     *
     * @param identifier the identifier
     * @return the cached query handler
     * @throws PublicationException the publication exception
     */
    public CachedQueryHandler getCachedQueryHandler(final PublicationIdentifier identifier) throws PublicationException {
        // This is a double check. The map is read under the read lock, and only on a miss is the
        // write lock taken.
        CachedQueryHandler handler = null;

        // try to get it in read mode to not lock if not necessary
        mapLock.readLock().lock();
        try {
            // get from map
            handler = cachedQueryHandlerMap.get(identifier);
        } finally {
            mapLock.readLock().unlock();
        }

        // if the handler is null
        if (handler == null) {

            // set a write lock in order to create a cached query handler instance
            mapLock.writeLock().lock();
            try {
                // try to get from the map since a thread may have already added it
                handler = cachedQueryHandlerMap.get(identifier);

                // The read lock was released before the write lock was taken, so another thread
                // may have inserted a handler in between; checking again keeps one handler per
                // identifier.
                if (handler == null) {
                    // if still null, create the instance
                    handler = new CachedQueryHandler(identifier);
                    // put it in the map
                    cachedQueryHandlerMap.put(identifier, handler);
                }

            } finally {
                // unlock write
                mapLock.writeLock().unlock();
            }
        }
        // open the query cache (outside the map lock)
        handler.open();

        // return the cached query handler
        return handler;
    }

}
