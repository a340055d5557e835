package com.briviza.awn.common.api.util;

import java.util.List;

/**
 * Interface for a list that tells if a very thing is truncated to the limit.
 * use this if you want to know if your data is completed.
 *
 * @param <T>
 */
public interface LimitedList<T> extends List<T> {

   /**
    * return true if the max limit is reached.
    * 
    * @return true if the max limit is reached
    */
   public boolean hasReachedLimit();
   
   /**
    * Set the information if the list reached limit.
    * 
    * @param hasReachedLimit
    */
   public void setLimitReached(boolean hasReachedLimit);
}
