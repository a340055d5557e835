package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * Fragment insertion properties.
 */
public class InsertProperties
{
   /**
    * Parameter for automatically showing nodes identifiers.
    */
   private final boolean insertNodeIdentifiers;

   /**
    * Parameter for automatically showing descriptive icons of link nodes.
    */
   private final boolean insertLinks;

   /**
    * Parameter for automatically showing headers and footers.
    */
   private final boolean insertHeaderAndFooter;

   /**
    * Parameter for automatically showing images referenced by links, people information, etc.
    */
   private final boolean insertPagesLinksAndImages;

   /**
    * Parameter for showing page cut tags.
    */
   private final boolean insertPageCutTags;

   /**
    * Parameter for custom banner and ancestors
    */
   private final boolean insertCustomBannersAncestors;

   /**
    * Parameter for print stylesheet link overriding
    */
   private final boolean overridePrintStyleSheetLinksToBlob;

   /**
    * Parameter for launching the missing blob AD
    */
   private final boolean insertAD;

   /**
    * Parameter for displaying icons instead of raw blobs
    */
   private final boolean insertIconsForBlobs;

   /**
    * Default Constructor, sets all remaining parameters to false
    * 
    * @param insertNodeIdentifiers - boolean saying whether node identifiers should be inserted into the document or not
    * @param insertLinks - boolean saying if links should be inserted into the document or not
    * @param insertHeaderAndFooter - boolean saying if metadata's header & footer should be inserted into the document
    *           or not
    * @param insertPagesLinksAndImages - boolean saying if pages links and images should be inserted into the document
    *           or not
    */
   public InsertProperties(boolean insertNodeIdentifiers, boolean insertLinks, boolean insertHeaderAndFooter,
         boolean insertPagesLinksAndImages)
   {
      // Only the first four flags are chosen here. Page cut tags, custom banners, print stylesheet
      // override and AD are passed as false, and the nine-argument constructor then sets icons for
      // blobs to false too. For example, new InsertProperties(true, true, false, false) holds five
      // false flags after the four given ones.
      this(insertNodeIdentifiers, insertLinks, insertHeaderAndFooter, insertPagesLinksAndImages, false, false, false,
            false);
   }

   /**
    * Constructor for insert properties
    * 
    * @param insertNodeIdentifiers - boolean saying whether node identifiers should be inserted into the document or not
    * @param insertLinks - boolean saying if links should be inserted into the document or not
    * @param insertHeaderAndFooter - boolean saying if metadata's header & footer should be inserted into the document
    *           or not
    * @param insertPagesLinksAndImages - boolean saying if pages links and images should be inserted into the document
    *           or not
    * @param insertPageCutTags - boolean saying if page cut tags should be inserted into the document or not
    */
   public InsertProperties(boolean insertNodeIdentifiers, boolean insertLinks, boolean insertHeaderAndFooter,
         boolean insertPagesLinksAndImages, boolean insertPageCutTags)
   {
      // Adds the page cut tag flag to the four basic ones. The remaining four flags all end up
      // false through the chain of constructors.
      this(insertNodeIdentifiers, insertLinks, insertHeaderAndFooter, insertPagesLinksAndImages, insertPageCutTags,
            false, false, false);
   }

   /**
    * Constructor for insert properties
    * 
    * @param insertNodeIdentifiers - boolean saying whether node identifiers should be inserted into the document or not
    * @param insertLinks - boolean saying if links should be inserted into the document or not
    * @param insertHeaderAndFooter - boolean saying if metadata's header & footer should be inserted into the document
    *           or not
    * @param insertPagesLinksAndImages - boolean saying if pages links and images should be inserted into the document
    *           or not
    * @param insertPageCutTags - boolean saying if page cut tags should be inserted into the document or not
    * @param insertCustomBannersAncestors - boolean saying if custom banner shouldn't be shown when there are a node
    *           ancestor
    */
   public InsertProperties(boolean insertNodeIdentifiers, boolean insertLinks, boolean insertHeaderAndFooter,
         boolean insertPagesLinksAndImages, boolean insertPageCutTags, boolean insertCustomBannersAncestors)
   {
      // The custom banners flag comes from the caller. Print stylesheet override and AD are false
      // here, and icons for blobs becomes false one step further along the chain.
      this(insertNodeIdentifiers, insertLinks, insertHeaderAndFooter, insertPagesLinksAndImages, insertPageCutTags,
            insertCustomBannersAncestors, false, false);
   }

   /**
    * Constructor for insert properties
    * 
    * @param insertNodeIdentifiers - boolean saying whether node identifiers should be inserted into the document or not
    * @param insertLinks - boolean saying if links should be inserted into the document or not
    * @param insertHeaderAndFooter - boolean saying if metadata's header & footer should be inserted into the document
    *           or not
    * @param insertPagesLinksAndImages - boolean saying if pages links and images should be inserted into the document
    *           or not
    * @param insertPageCutTags - boolean saying if page cut tags should be inserted into the document or not
    * @param insertCustomBannersAncestors - boolean saying if custom banner shouldn't be shown when there are a node
    *           ancestor
    * @param overridePrintStyleSheetLinksToBlob - specify whether you override the print stylesheets used by the main
    *           style
    * @param insertAD - specify whether the missing blob AD is launched
    */
   public InsertProperties(boolean insertNodeIdentifiers, boolean insertLinks, boolean insertHeaderAndFooter,
         boolean insertPagesLinksAndImages, boolean insertPageCutTags, boolean insertCustomBannersAncestors,
         boolean overridePrintStyleSheetLinksToBlob, boolean insertAD)
   {
      // Every shorter constructor ends here, and this one only adds false for icons for blobs. A
      // new flag would need its default added at each link of the chain.
      this(insertNodeIdentifiers, insertLinks, insertHeaderAndFooter, insertPagesLinksAndImages, insertPageCutTags,
            insertCustomBannersAncestors, overridePrintStyleSheetLinksToBlob, insertAD, false);
   }

   /**
    * Constructor for insert properties
    * 
    * @param insertNodeIdentifiers - boolean saying whether node identifiers should be inserted into the document or not
    * @param insertLinks - boolean saying if links should be inserted into the document or not
    * @param insertHeaderAndFooter - boolean saying if metadata's header & footer should be inserted into the document
    *           or not
    * @param insertPagesLinksAndImages - boolean saying if pages links and images should be inserted into the document
    *           or not
    * @param insertPageCutTags - boolean saying if page cut tags should be inserted into the document or not
    * @param insertCustomBannersAncestors - boolean saying if custom banner shouldn't be shown when there are a node
    *           ancestor
    * @param overridePrintStyleSheetLinksToBlob - specify whether you override the print stylesheets used by the main
    *           style
    * @param insertAD - specify whether the missing blob AD is launched
    * @param insertIconsForBlobs - specify whether you display blobs using icons at viewing
    */
   public InsertProperties(boolean insertNodeIdentifiers, boolean insertLinks, boolean insertHeaderAndFooter,
         boolean insertPagesLinksAndImages, boolean insertPageCutTags, boolean insertCustomBannersAncestors,
         boolean overridePrintStyleSheetLinksToBlob, boolean insertAD, boolean insertIconsForBlobs)
   {
      // This is the only constructor that assigns the fields. They are final, so every flag is
      // fixed once this returns and an instance never changes afterwards.
      super();
      this.insertNodeIdentifiers = insertNodeIdentifiers;
      this.insertLinks = insertLinks;
      this.insertHeaderAndFooter = insertHeaderAndFooter;
      this.insertPagesLinksAndImages = insertPagesLinksAndImages;
      this.insertPageCutTags = insertPageCutTags;
      this.insertCustomBannersAncestors = insertCustomBannersAncestors;
      this.overridePrintStyleSheetLinksToBlob = overridePrintStyleSheetLinksToBlob;
      this.insertAD = insertAD;
      this.insertIconsForBlobs = insertIconsForBlobs;
   }

   public boolean isInsertAD()
   {
      return insertAD;
   }

   public boolean isInsertCustomBannersAncestors()
   {
      return insertCustomBannersAncestors;
   }

   /**
    * @return the insertHeaderAndFooter
    */
   public boolean isInsertHeaderAndFooter()
   {
      return insertHeaderAndFooter;
   }

   public boolean isInsertIconsForBlobs()
   {
      return insertIconsForBlobs;
   }

   /**
    * @return the insertLinks
    */
   public final boolean isInsertLinks()
   {
      // Declared final, unlike most other getters here, so a subclass cannot change what this flag
      // reports. The same holds for isInsertNodeIdentifiers.
      return insertLinks;
   }

   /**
    * @return the insertNodeIdentifiers
    */
   public final boolean isInsertNodeIdentifiers()
   {
      return insertNodeIdentifiers;
   }

   /**
    * @return the insertPageCutTags
    */
   public boolean isInsertPageCutTags()
   {
      return insertPageCutTags;
   }

   public boolean isInsertPagesLinksAndImages()
   {
      return insertPagesLinksAndImages;
   }

   public boolean isOverridePrintStyleSheetLinksToBlob()
   {
      return overridePrintStyleSheetLinksToBlob;
   }

   /**
    * toString
    */
   @Override
   public String toString()
   {
      // Lists all nine flags in the same order as the nine-argument constructor's parameters, e.g.
      // "InsertProperties (insertNodeIdentifiers=true, insertLinks=false, ...)".
      StringBuilder buffer = new StringBuilder();
      buffer.append("InsertProperties");
      buffer.append(" (insertNodeIdentifiers=");
      buffer.append(insertNodeIdentifiers);
      buffer.append(", insertLinks=");
      buffer.append(insertLinks);
      buffer.append(", insertHeaderAndFooter=");
      buffer.append(insertHeaderAndFooter);
      buffer.append(", insertPagesLinksAndImages=");
      buffer.append(insertPagesLinksAndImages);
      buffer.append(", insertPageCutTags=");
      buffer.append(insertPageCutTags);
      buffer.append(", insertCustomBannersAncestors=");
      buffer.append(insertCustomBannersAncestors);
      buffer.append(", overridePrintStyleSheetLinksToBlob=");
      buffer.append(overridePrintStyleSheetLinksToBlob);
      buffer.append(", insertAD=");
      buffer.append(insertAD);
      buffer.append(", insertIconsForBlobs=");
      buffer.append(insertIconsForBlobs);
      buffer.append(")");
      return buffer.toString();
   }
}
