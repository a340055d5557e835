package com.briviza.pdom.ds.cache;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.StorableData;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.ds.Storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link Cache} which holds the pages maintained by the user on aside.
 * <p/>
 * Read {@link HoldingCache#hold(DataPage)}, {@link HoldingCache#release(DataPage)} javadoc to understand how it is done.
 *
 * @param <T_DataPage>
 */
public abstract class HoldingCache<T_DataPage extends DataPage<StorableData>> implements Cache<T_DataPage> {
  /**
   * Keyed by page index. hold moves a page out of the underlying cache into this map, and the last
   * release moves it back.
   */
  protected final Map<Integer, HoldingCounter> pagesOnHold = new HashMap<Integer, HoldingCounter>();
  private final Storage storage;

  public HoldingCache(Storage storage) {
    super();
    this.storage = storage;
  }

  @Override
  public Collection<T_DataPage> getHeld() {
    List<T_DataPage> held = new ArrayList<T_DataPage>();
    for (HoldingCounter cntr : pagesOnHold.values()) {
      held.add(cntr.target);
    }
    return held;
  }

  /**
   * Holds the given page into the {@link HoldingCache}. <br/>
   * The idea is stopping the removal of the desired element (due to eviction
   * policy for instance) while the data is held by the context<br/>
   * Basically when the data is needed by the context it is not wise to let it
   * out of the {@link HoldingCache} and risk to reload the data again. (At
   * least it can not be removed while the context is working on it)
   *
   * @param dataPage
   *          data to hold
   */
  @Override
  public void hold(final T_DataPage dataPage) {
    // The first hold removes the page from the underlying cache so eviction can neither flush nor
    // drop it; later holds only raise the count.
    Integer id = dataPage.getIndex();
    if (pagesOnHold.containsKey(id)) {
      HoldingCounter cntr = pagesOnHold.get(id);
      cntr.increment();
    } else {
      pagesOnHold.put(id, new HoldingCounter(dataPage));
      removeFromCache(dataPage);
    }
  }

  @Override
  public void release(final T_DataPage page) {
    Integer id = page.getIndex();
    // The page must currently be held. It returns to the cache only when its last hold is
    // released.
    HoldingCounter cntr = pagesOnHold.get(id);
    if (cntr.decrement() == 0) {
      // The page is put back before its entry is removed, so if putIntoCache throws, the page
      // stays on hold.
      putIntoCache(page);
      pagesOnHold.remove(id);
    }
  }

  @Override
  public String toString() {
    return "hold-pages=" + pagesOnHold.size();
  }

  /**
   * Flushes the given {@link DataPage} if needed.
   *
   * @param dataPage
   * @throws PDOMException
   */
  @SuppressWarnings("unchecked")
  protected final void flush(T_DataPage dataPage) throws PDOMException {
    if (dataPage.getHasChanged()) {
      // The new byte count is recorded in the page index before the offset is looked up and the
      // page is written.
      storage.getPageIndex().setByteCount(dataPage.getIndex(), dataPage.getByteCount());
      storage.write(dataPage, storage.getPageIndex().getOffset(dataPage.getIndex()));
    }
    // The page lock is released whether or not the page had changes to write.
    storage.getContext().getDataServer().releaseLockForPage(dataPage.getIndex());
  }

  abstract void putIntoCache(final T_DataPage dataPage);

  abstract void removeFromCache(final T_DataPage dataPage);

  /**
   * Simple wrapper around the data instance to maintain the current counter.
   */
  protected final class HoldingCounter {
    private static final boolean DEV_TRACE_HOLD_COUNTERS = false;

    final T_DataPage target;
    /**
     * The count starts at one because the counter is created by the first hold.
     */
    int count = 1;

    public HoldingCounter(T_DataPage target) {
      super();
      this.target = target;
    }

    /**
     * Decrements the counter.
     *
     * @return the new counter value
     */
    public int decrement() {
      count--;
      return count;
    }

    public void increment() {
      count++;
    }

    @Override
    public String toString() {
      return target.toString()+":"+count;
    }
  }
}
