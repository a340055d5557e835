package com.briviza.ics.blobs;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.util.lock.LockFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.log4j.Logger;

/**
 * Keeps one opened blob handler per publication.
 */
public final class BlobHandlerFactory {

    /** The instance. */
    private static final BlobHandlerFactory INSTANCE = new BlobHandlerFactory();

    private final Logger logger = Logger.getLogger(BlobHandlerFactory.class);

    /** The publication identifier to blob handler map. */
    private final Map<PublicationIdentifier, BlobHandler> blobHandlerMap = new HashMap<PublicationIdentifier, BlobHandler>();

    /** The map lock. */
    private final ReadWriteLock mapLock = LockFactory.getLock();

    private BlobHandlerFactory() {
    }

    public static BlobHandlerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Close all the blob handlers.
     */
    public void close() {
        mapLock.writeLock().lock();
        try {
            for (final BlobHandler handler : blobHandlerMap.values()) {
                closeQuietly(handler);
            }
            blobHandlerMap.clear();
        } finally {
            mapLock.writeLock().unlock();
        }
    }

    /**
     * Close the blob handler of the publication, if it has one.
     */
    public void close(final PublicationIdentifier identifier) {
        mapLock.writeLock().lock();
        try {
            final BlobHandler handler = blobHandlerMap.remove(identifier);
            if (handler != null) {
                closeQuietly(handler);
            }
        } finally {
            mapLock.writeLock().unlock();
        }
    }

    /**
     * Gets the blob handler of the publication, created and opened on first use.
     */
    public BlobHandler getBlobHandler(final PublicationIdentifier identifier) throws PublicationException,
            SettingsException, StorageException {
        mapLock.readLock().lock();
        BlobHandler handler;
        try {
            handler = blobHandlerMap.get(identifier);
        } finally {
            mapLock.readLock().unlock();
        }
        if (handler == null) {
            mapLock.writeLock().lock();
            try {
                // another thread may have created it in between
                handler = blobHandlerMap.get(identifier);
                if (handler == null) {
                    handler = new LocalBlobHandler(identifier);
                    try {
                        handler.open();
                    } catch (final BlobPersistenceException e) {
                        throw new StorageException(StorageException.Error.STORAGE_PERSISTENCY_ERROR, e.getErrorMessage(), e);
                    }
                    blobHandlerMap.put(identifier, handler);
                }
            } finally {
                mapLock.writeLock().unlock();
            }
        }
        return handler;
    }

    /**
     * A failure is already logged, and the publication marked corrupted, by the handler.
     */
    private void closeQuietly(final BlobHandler handler) {
        try {
            handler.close();
        } catch (final BlobPersistenceException e) {
            logger.debug(e.getMessage(), e);
        } catch (final PublicationException e) {
            logger.debug(e.getMessage(), e);
        }
    }
}
