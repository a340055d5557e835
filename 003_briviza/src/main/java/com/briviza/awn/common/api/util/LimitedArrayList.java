package com.briviza.awn.common.api.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementation of a List (ArrayList) that tells if a very thing is truncated to the limit.
 * use this if you want to know if your data is completed.
 *
 * @param <T>
 */
public class LimitedArrayList<T> extends ArrayList<T> implements LimitedList<T> {

   private static final long serialVersionUID = -2738886753620444934L;
   
   /**
    * hasReachedLimit default value is false
    */
   private boolean hasReachedLimit = false;
   
   public LimitedArrayList() {
      super();
   }

   public LimitedArrayList(boolean hasReachedLimit) {
      super();
      this.hasReachedLimit = hasReachedLimit;
   }
   
   /**
    * A copy starts with the flag false, even when the source collection is a LimitedList that had
    * reached its limit.
    */
   public LimitedArrayList(Collection<T> collection) {
      super(collection);
   }
   
   public LimitedArrayList(Collection<T> collection,boolean hasReachedLimit) {
      super(collection);
      this.hasReachedLimit = hasReachedLimit;
   }
   
   public LimitedArrayList(int initialCapacity) {
      super(initialCapacity);
   }
   
   public LimitedArrayList(int initialCapacity,boolean hasReachedLimit) {
      super(initialCapacity);
      this.hasReachedLimit = hasReachedLimit;
   }
   
   @Override
   public boolean hasReachedLimit() {
      return hasReachedLimit;
   }

   /**
    * The flag is independent of the contents: add, remove and clear never change it, so whoever
    * truncates the data must set it.
    */
   @Override
   public void setLimitReached(boolean hasReachedLimit) {
      this.hasReachedLimit = hasReachedLimit;
   }
}
