package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;

import java.util.List;

/**
 * Defines the anchors for marks.
 */
public class MarkAnchor
{
   /**
    * Anchor identifier.
    */
   protected final AnchorIdentifier identifier;

   /**
    * Full path.
    */
   protected final XPath fullPath;

   /**
    * Type of anchor.
    */
   protected final List<Type> types;

   /**
    * Constructor.
    * @param types - Types of anchor.
    * @param identifier - AnchorIdentifier object.
    * @param fullPath - Full path as XPath object.
    */
   public MarkAnchor(List<Type> types, AnchorIdentifier identifier, XPath fullPath)
   {
      this.identifier = identifier;
      this.types = types;
      // fullPath is stored but takes no part in equals, hashCode or toString.
      this.fullPath = fullPath;
   }

   /**
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      if (getClass() != obj.getClass())
      {
         return false;
      }
      MarkAnchor other = (MarkAnchor) obj;
      // Equality uses the identifier and the type list only, so two anchors differing only in full
      // path are equal. The type lists must match element by element, in the same order.
      if (this.identifier == null)
      {
         if (other.identifier != null)
         {
            return false;
         }
      }
      else if (!this.identifier.equals(other.identifier))
      {
         return false;
      }
      if (this.types == null)
      {
         if (other.types != null)
         {
            return false;
         }
      }
      else if (!this.types.equals(other.types))
      {
         return false;
      }
      return true;
   }

   /**
    * @return the identifier
    */
   public AnchorIdentifier getAnchorIdentifier()
   {
      return this.identifier;
   }

   /**
    * @return the full path
    */
   public XPath getFullPath()
   {
      return this.fullPath;
   }

   /**
    * @return the types
    */
   public List<Type> getTypes()
   {
      return this.types;
   }

   /**
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      // Gives the same result as 31 * (31 + h(identifier)) + h(types), with 0 for a null field.
      // Both fields null gives 31 * 31 = 961. factorResult only holds the multiplied value between
      // steps.
      final int prime = 31;
      int result = 1;
      int factorResult = result;
      if (this.identifier != null)
      {
         factorResult = result * prime;
         result = factorResult + this.identifier.hashCode();
      }
      else
      {
         factorResult = result * prime;
         result = factorResult + 0;
      }
      factorResult = result;
      if (this.types != null)
      {
         factorResult = result * prime;
         result = factorResult + this.types.hashCode();
      }
      else
      {
         factorResult = result * prime;
         result = factorResult + 0;
      }
      return result;
   }

   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      String res = "types=" + this.types;
      // The identifier part is dropped when it is null, and fullPath is never printed.
      if (this.identifier != null)
      {
         res += ", identifier=" + this.identifier.toString();
      }
      return res;
   }

   /**
    * <p>
    * Type of anchors.<br>
    * There are 3 types of anchor :
    * <ul>
    * <li>TOC : Anchor of type Table Of Content.<br>
    * This kind of anchor can be on a FileSystem TOC, a Document TOC, or a Blob.
    * <li>DOCUMENT : Anchor of type Document Fragment.<br>
    * This kind of anchor can be on a Document TOC or a Blob.
    * <li>BLOB : Anchor of type Blob.<br>
    * This kind of anchor can only be on a Blob.
    * </ul>
    * <p>
    * Furthermore :<br>
    * Toc anchors are always Global.<br>
    */
   public enum Type
   {
      /**
       * Table Of Content (TOC) type anchor.
       */
      TOC,
      /**
       * XML Document Fragment type anchor.
       */
      DOCUMENT,
      /**
       * Blob type anchor.
       */
      BLOB
   }
}
