package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * Page properties.
 */
public class PageProperties
{
   /**
    * Size of the page.
    */
   private final int pageSize;

   /**
    * Constructor.
    */
   public PageProperties()
   {
      // Defaults to 0. No range check is made in either constructor, so a negative size is kept as
      // given.
      this.pageSize = 0;
   }

   /**
    * Constructor.
    * @param pageSize - page size.
    */
   public PageProperties(int pageSize)
   {
      this.pageSize = pageSize;
   }

   /**
    * Returns the page size
    */
   public final int getPageSize()
   {
      return this.pageSize;
   }

   /**
    * toString.
    */
   @Override
   public String toString()
   {
      return "(pageSize=" + this.pageSize + ")";
   }
}
