/*
 * Holds two flags, fixed when the object is built, that tell whether a next page and a previous
 * page can be reached, and exposes them through getters and a one-line text form.
 */
package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * PageContentAvailability.
 */
public class PageContentAvailability
{
   /**
    * Next page availability.
    */
   private final boolean isNextPageAvailable;

   /**
    * Previous page availability.
    */
   private final boolean isPreviousPageAvailable;

   /**
    * PageContentAvailability.
    * @param isNextPageAvailable - boolean.
    * @param isPreviousPageAvailable - boolean.
    */
   public PageContentAvailability(boolean isNextPageAvailable, boolean isPreviousPageAvailable)
   {
      // Both fields are final, so an instance never changes after construction.
      this.isNextPageAvailable = isNextPageAvailable;
      this.isPreviousPageAvailable = isPreviousPageAvailable;
   }

   public final boolean isNextPageAvailable()
   {
      return this.isNextPageAvailable;
   }

   public final boolean isPreviousPageAvailable()
   {
      return this.isPreviousPageAvailable;
   }

   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      // An instance built with (true, false) prints as (isNextPageAvailable=true,
      // isPreviousPageAvailable=false).
      return "(isNextPageAvailable=" + this.isNextPageAvailable + ", isPreviousPageAvailable=" + this.isPreviousPageAvailable + ")";
   }
}
