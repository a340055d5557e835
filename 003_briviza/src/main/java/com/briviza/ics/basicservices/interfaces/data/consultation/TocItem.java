package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * Toc item of cursored (filtered) TOC.
 */
public class TocItem
{
   /**
    * Description item.
    */
   private final TocItemDescription description;

   /**
    * Toc item level name.
    */
   private final String levelName;

   /**
    * Link.
    */
   private final Link link;

   /**
    * Constructor.
    * @param link - Link pointing to the object.
    * @param description - TocItemDescription object.
    * @param levelName - toc item level name as String.
    */
   public TocItem(TocItemDescription description, Link link, String levelName)
   {
      super();
      // Arguments come in the order description, link, then level name, and are stored as given.
      this.description = description;
      this.link = link;
      this.levelName = levelName;
   }

   /**
    * @return description.
    */
   public final TocItemDescription getDescription()
   {
      return this.description;
   }

   /**
    * @return levelName.
    */
   public final String getLevelName()
   {
      return this.levelName;
   }

   /**
    * @return link.
    */
   public final Link getLink()
   {
      return this.link;
   }

   /**
    * toString.
    */
   @Override
   public String toString()
   {
      // Link prints only its xmlContent, so link properties are not shown here.
      return "(link=" + this.link + ", description=" + this.description + ", levelName=" + this.levelName + ")";
   }
}
