package com.briviza.pdom.ds.cache;

import com.briviza.pdom.data.StorableData;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.ds.Storage;

/**
 * Singleton {@link Cache} factory.
 */
public final class CacheFactory<T_DataPage extends DataPage<StorableData>> {
  private static CacheFactory<DataPage<StorableData>> singleton;

  private CacheFactory() {
  }

  /**
   * Returns the singleton instance of the {@link CacheFactory}
   * 
   * @return the singleton instance of the {@link CacheFactory}
   */
  public synchronized static CacheFactory<DataPage<StorableData>> getInstance() {
    // The instance is created lazily; the synchronized method makes concurrent first calls share
    // one instance.
    if (singleton == null) {
      singleton = new CacheFactory<DataPage<StorableData>>();
    }
    return singleton;
  }

  /**
   * Returns a new LRUCache instance.
   * 
   * @param cacheSize
   *          maximum number of entries the cache may contain.
   * @param expireAfterAccessSeconds
   * @param storage
   * @return a new LRUCache instance.
   */
  public Cache<T_DataPage> getCache(int cacheSize, long expireAfterAccessSeconds, Storage storage) {
    // Each call builds a new, independent cache; nothing is shared between callers.
    return new LRUCache<T_DataPage>(cacheSize, expireAfterAccessSeconds, storage);
  }
}
