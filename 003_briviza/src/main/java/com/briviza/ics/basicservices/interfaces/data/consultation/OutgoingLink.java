package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.util.List;

/**
 * <p>
 * OutgoingLinks listed in a Document.<br>
 * There can be several links gathered in the objectIdentifier.
 */
public class OutgoingLink
{
   /**
    * List of Links.
    */
   private final List<Link> links;

   /**
    * Object identifier.
    */
   private final String objectIdentifier;

   /**
    * Constructor.
    * @param objectIdentifier - String representing the identifier of the object.
    * @param links - List of Link objects.
    */
   public OutgoingLink(String objectIdentifier, List<Link> links)
   {
      super();
      this.objectIdentifier = objectIdentifier;
      this.links = links;
   }

   /**
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object o)
   {
      boolean result = false;
      if (o instanceof OutgoingLink)
      {
         // Both objects need a non-null object identifier and link list here, or a
         // NullPointerException is raised. The link lists must be equal element by element, in
         // order.
         if ((((OutgoingLink) o).getObjectIdentifier().equals(this.getObjectIdentifier())) && ((((OutgoingLink) o).getLinks().equals(this.getLinks()))))
         {
            result = true;
         }
      }
      return result;
   }

   /**
    * @return links
    */
   public List<Link> getLinks()
   {
      return this.links;
   }

   /**
    * @return objectIdentifier
    */
   public String getObjectIdentifier()
   {
      return this.objectIdentifier;
   }

   /**
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      // Same non-null requirement as equals. XOR of the two hashes keeps equal objects hashing
      // alike.
      return this.getObjectIdentifier().hashCode() ^ this.getLinks().hashCode();
   }

   /**
    * toString.
    */
   @Override
   public String toString()
   {
      return "(objectIdentifier=" + this.objectIdentifier + ")";
   }
}
