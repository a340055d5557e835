package com.briviza.pdom.ds.cache;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.data.StorableData;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.ds.Storage;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.util.concurrent.TimeUnit;

/**
 * Implementation of {@link Cache} based on Least Recently Used [LRU] algorithm
 * <p/>
 * Read {@link LRUCache#hold(DataPage)}, {@link LRUCache#release(DataPage)}
 * javadoc to understand how it is done.
 */
public class LRUCache<T_DataPage extends DataPage<StorableData>> extends HoldingCache<T_DataPage> {
  protected final int cacheSize;
  private final com.google.common.cache.Cache<Integer, T_DataPage> cache;
  private PDOMException exception = null;

  /**
   * Constructs a new LRUCache instance.
   *
   * @param cacheSize
   *          maximum number of entries the cache may contain.
   * @param soFtRefThreshold
   *          note: time in second
   */
  public LRUCache(int cacheSize, long soFtRefThreshold, final Storage storage) {
    super(storage);
    this.cacheSize = cacheSize;

    RemovalListener<Integer, T_DataPage> removalListener = new RemovalListener<Integer, T_DataPage>() {
      @Override
      public void onRemoval(RemovalNotification<Integer, T_DataPage> notification) {
        if (notification.getCause().equals(RemovalCause.SIZE) || notification.getCause().equals(RemovalCause.EXPIRED)) {
          // only evicted pages are flushed, not explicitly removed or replaced ones
          try {
            flush(notification.getValue());
          } catch (PDOMException ex) {
            // the first failure is kept so that the next cache access reports it, while later
            // evicted pages are still flushed
            if (exception == null) {
              exception = ex;
            }
            // The exception is rethrown unchecked because the listener cannot throw
            // PDOMException.
            throw new PDOMRuntimeException(ex);
          }
        }
      }
    };

    // Guava may evict shortly before maximumSize is reached. Entries also expire this many seconds
    // after their last access, and both paths go through the listener.
    cache = CacheBuilder.newBuilder().maximumSize(cacheSize).expireAfterAccess(soFtRefThreshold, TimeUnit.SECONDS).removalListener(removalListener)
        .build();
  }

  @Override
  public void cleanUp() {
    // Pending evictions run first and may flush pages. The stored failure is cleared afterwards,
    // so failures raised during this cleanup are discarded as well.
    cache.cleanUp();
    exception = null;
  }

  @Override
  public void flush() throws PDOMException {
    // Flushed pages stay in the cache. Held pages are not flushed here, and if any remain held the
    // call fails after the cached pages are written.
    for (DataPage<StorableData> dataPage : cache.asMap().values()) {
      flush((T_DataPage)dataPage);
    }
    if (!pagesOnHold.isEmpty()) {
      throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "There are pages on hold left : " + pagesOnHold.values());
    }
  }

  @Override
  public T_DataPage get(int id) {
    if (exception != null) {
      throw new PDOMRuntimeException(exception);
    }

    // Held pages were invalidated from the Guava cache, so a miss also checks the hold map.
    T_DataPage v = cache.getIfPresent(id);
    if (v == null) {
      @SuppressWarnings("unchecked")
      HoldingCounter holdingCounter = pagesOnHold.get((Integer) id);
      if (holdingCounter == null) {
        return null;
      } else {
        return holdingCounter.target;
      }
    }

    return v;
  }

  @Override
  public boolean isDirty() {
    for (DataPage<StorableData> dataPage : cache.asMap().values()) {
      if (dataPage.getHasChanged()) {
        return true;
      }
    }

    for (HoldingCounter counter : pagesOnHold.values()) {
      if (counter.target.getHasChanged()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void put(final T_DataPage value) {
    if (exception != null) {
      throw new PDOMRuntimeException(exception);
    }

    // Replacing an entry with the same index is not an eviction, so the old value is not flushed.
    cache.put(value.getIndex(), value);
  }

  @Override
  public void remove(final T_DataPage value) {
    // An explicit invalidation is not flushed by the listener, so the page is dropped unwritten.
    cache.invalidate(value.getIndex());
  }

  @Override
  public String toString() {
    return super.toString() + " cache-size=" + cache.size() + " max-size=" + cacheSize;
  }

  @Override
  void putIntoCache(T_DataPage dataPage) {
    put(dataPage);
  }

  @Override
  void removeFromCache(T_DataPage dataPage) {
    // An explicit invalidation is not flushed by the listener, so the held page keeps its changes.
    cache.invalidate(dataPage.getIndex());
  }
}
