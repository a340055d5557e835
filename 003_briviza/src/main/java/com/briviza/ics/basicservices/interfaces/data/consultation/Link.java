package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;

import java.util.List;
import java.util.Objects;

/**
 * <p>
 * Link structure for outgoing links (see OutgoingLink class).<br>
 * Links have a xmlContent. Optionally, links can have
 * properties to replace variables in the xmlContent.<br>
 */
public class Link
{
   /**
    * Null when built with the one-argument constructor. The list is kept as passed, not copied, so
    * later changes to it show through this link.
    */
   private final List<Variable> properties;
   private final String xmlContent;

   /**
    * Constructor with xml content.
    * @param xmlContent - String representing the link's xml content.
    */
   public Link(String xmlContent)
   {
      this.xmlContent = xmlContent;
      this.properties = null;
   }

   /**
    * Constructor with xml content and properties.
    * @param xmlContent - String representing the link's xml content.
    * @param properties - properties for the link's xml content.
    */
   public Link(String xmlContent, List<Variable> properties)
   {
      this.xmlContent = xmlContent;
      this.properties = properties;
   }

   @Override
   public boolean equals(Object o)
   {
      boolean result = false;
      if (o == null)
      {
         result = false;
      }
      else if (o instanceof Link)
      {
         Link link = (Link) o;
         if ((link.xmlContent != null) && (this.xmlContent != null) && (link.properties != null) && (this.properties != null))
         {
            result = link.xmlContent.equals(this.xmlContent) && link.properties.equals(this.properties);
         }
         else if ((link.xmlContent != null) && (this.xmlContent != null) && (link.properties == null) && (this.properties == null))
         {
            result = link.xmlContent.equals(this.xmlContent);
         }
         else
         {
            if ((link.xmlContent == null) && (this.xmlContent == null))
            {
               result = Objects.equals(link.properties, this.properties);
            }
            else
            {
               result = false;
            }
         }
      }

      return result;
   }

   /**
    * @return the properties
    */
   public final List<Variable> getProperties()
   {
      return this.properties;
   }

   /**
    * @return the xmlContent
    */
   public final String getXmlContent()
   {
      return this.xmlContent;
   }

   @Override
   public int hashCode()
   {
      // XOR of the two field hashes, where a null field hashes to 0. A link with no properties
      // therefore hashes to its xmlContent's hash alone.
      return Objects.hashCode(this.getXmlContent()) ^ Objects.hashCode(this.getProperties());
   }

   /**
    * toString.
    */
   @Override
   public String toString()
   {
      // Properties are left out, so two links differing only in properties print the same.
      return "(xmlContent=" + this.xmlContent + ")";
   }
}
