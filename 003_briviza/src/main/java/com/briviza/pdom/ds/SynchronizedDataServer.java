package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.StorableData;
import com.briviza.pdom.ds.cache.Cache;

import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Synchronized version of {@link AsynchronizedDataServer}, using page locks on data read operations.<br>
 * Cache-related operations use a read-write lock on the contrary.
 *
 */
public final class SynchronizedDataServer extends AsynchronizedDataServer {

    private final PageLockFactory pageLockFactory;
    /**
     * Can be locked on cache-related operations to make sure cache will
     * not be modified during tasks.
     * Should not have any impact on performances if cache is stable, as the
     * read-write lock is primarily used with the {@link #getPage(int)}
     * method.
     * If cache is modified, {@link #setCache(Cache, long)}
     * should be used instead of synchronized modifications of {@link #pageCache}.
     */
    private final ReadWriteLock cacheLock = new ReentrantReadWriteLock();

    public SynchronizedDataServer(Context context, StatusHandler statusHandler) throws PDOMException {
        super(context, statusHandler);
        // The number of page locks is taken from the page count at construction time.
        pageLockFactory = new PageLockFactory(pageIndex.getPagesCount());
    }

    @Override
    public void close() throws PDOMException {
        // Lock cache because pages might be busy with read/write operations.
        cacheLock.writeLock().lock();
        // Holding the write lock means no getPage call is halfway through while the cache is
        // flushed and then dropped.
        try {
            cacheCleanerScheduler.shutdown();
            // Only a writable channel is flushed. Read-only servers just drop their state.
            if (context.getStorage().getIsFileChannelReadWrite()) {
                super.flush();
            }
            pageCache = null;
            volatileDocument = null;
            pageLockFactory.close();
        } finally {
            cacheLock.writeLock().unlock();
        }
    }

    @Override
    public void flush() throws PDOMException {
        // Read-only servers do nothing here and take no lock.
        if (context.getStorage().getIsFileChannelReadWrite()) {
            // Lock cache because pages will be busy with read/write operations, whilst
            // cache remains stable. The lock will be lifted after super.flush()
            cacheLock.writeLock().lock();
            try {
                super.flush();
            } finally {
                cacheLock.writeLock().unlock();
            }
        }
    }

    /**
     * The page number is nodeIdentifier / nodesPerPage. For example, node 2500 with 1000 nodes per
     * page is on page 2.
     */
    @Override
    public StorableData getData(long nodeIdentifier) throws PDOMException {
        // Lock page instead of cache, as data will be got directly from the page.
        // The freed page may not be up to date, making possible that a new page is
        // created and cache, while another thread or the current one still use it.
        // Page contents should therefore be locked.
        return this.getPageWithLock((int) (nodeIdentifier / context.getNodesPerPage())).get(nodeIdentifier);
    }

    @Override
    public DataPage<StorableData> getPage(int pageNumber) throws PDOMException {

        // Lock cache while finding or creating a page. This is therefore vital that
        // page operations do not encapsulate this method, as a read lock can not be
        // upgraded to a write lock.
        cacheLock.readLock().lock();
        checkAvailability();
        DataPage<StorableData> page = null;
        try {
            page = pageCache.get(pageNumber);
        } finally {
            cacheLock.readLock().unlock();
        }

        // The read lock is released before this point, so two threads can both miss and create the
        // same page.
        if (page == null) {
            page = createPage(pageNumber, pageIndex.getType(pageNumber));
            // Do not lock page, as it is not published yet
            cacheLock.writeLock().lock();

            // The page is put in the cache before its contents are read. Holding the write lock
            // until the read finishes keeps other threads from getting it half filled.
            checkAvailability();
            pageCache.put(page);

            boolean isRead = false;
            try {
                context.getStorage().read(page, pageIndex.getOffset(pageNumber));
                isRead = true;
            } catch (IOException e) {
                throw new PDOMException(context.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not read node page " + pageNumber, e);
            } finally {
                if (!isRead) {
                    // a page that could not be read is not left in the cache
                    pageCache.remove(page);
                }
                cacheLock.writeLock().unlock();
            }
        }
        return page;
    }

    @Override
    public boolean isDeleted(long nodeIdentifier) throws PDOMException {
        if (context.isReadWrite()) {
            checkAvailability();
            // A node counts as deleted when its page holds no data for it.
            return getData(nodeIdentifier) == null;
        } else {
            // TODO How could it be deleted from a read only data server?
            return false;
        }
    }

    @Override
    public void releaseLockForPage(int pageNumber) {
        pageLockFactory.remove(pageNumber);
    }

    @Override
    public void setCache(Cache<DataPage<StorableData>> cache, long queueTimeOut) {
        cacheLock.writeLock().lock();
        super.setCache(cache, queueTimeOut);
        cacheLock.writeLock().unlock();
    }

    private DataPage<StorableData> getPageWithLock(int pageNumber) throws PDOMException {
        return pageLockFactory.getPageLock(pageNumber).getPage(getContext().getDataServer());
    }

}
