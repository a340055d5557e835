package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * Mark structure.<br>
 * Mark have several structures attached (see MarkPath and Anchor classes).
 */
public class Mark
{
   /**
    * Anchor.
    */
   private final MarkAnchor anchor;

   /**
    * Author.
    */
   private final String author;

   /**
    * List of Consultation context identifiers.
    */
   private final List<ConsultationContextIdentifier> consultationContextIdentifiers;

   /**
    * ConsultationLink
    */
   private final Link consultationLink;

   /**
    * ContextID
    */
   private final ConsultationContextIdentifier contextID;

   /**
    * Creation date.
    */
   private final Date creationDate;

   /**
    * Description.
    */
   private final String description;

   /**
    * Mark identifier.
    */
   private final MarkIdentifier markIdentifier;

   /**
    * Mark type.
    */
   private final MarkType markType;

   /**
    * Whether the mark is corrupted.
    */
   private boolean corrupted;

   /**
    * Mark message if needed.
    */
   private String message;

   /**
    * Restriction.
    */
   private final Restriction restriction;

   /**
    * Title.
    */
   private final String title;

   /**
    * Constructor.
    * @param markIdentifier - identifier of the mark.
    * @param title - title of the mark.
    * @param creationDate - date the mark was created.
    * @param anchor - Anchor of the mark.
    * @param author - author of the mark.
    * @param restriction - restriction of the mark.
    * @param markType - type of mark (Bookmark, Annotation).
    * @param description - description of the mark.
    * @param consultationContextIdentifiers - consultation context identifiers.
    * @param message - sring to describe a message attached to the mark.
    * @param corrupted - whether the mark is corrupted.
    * @param contextID - consultation context identifier.
    * @param consultationLink - consultation link of the mark.
    */
   public Mark(MarkIdentifier markIdentifier, String title, Date creationDate, MarkAnchor anchor, String author,
               Restriction restriction, MarkType markType, String description,
               List<ConsultationContextIdentifier> consultationContextIdentifiers, String message, boolean corrupted,
               ConsultationContextIdentifier contextID, Link consultationLink)
   {
      this.markIdentifier = markIdentifier;
      this.title = title;
      this.anchor = anchor;
      this.author = author;
      this.restriction = restriction;
      this.creationDate = creationDate;
      this.markType = markType;
      this.description = description;
      // The identifier list is kept as passed, not copied.
      this.consultationContextIdentifiers = consultationContextIdentifiers;
      // Message and corrupted are the only mutable fields. All other fields are final and fixed at
      // construction.
      this.message = message;
      this.corrupted = corrupted;
      this.contextID = contextID;
      this.consultationLink = consultationLink;
   }

   /**
    * @param obj - Object to compare to.
    * @return boolean true if both objects have the same identifier and corruption state.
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
      Mark other = (Mark) obj;
      // Only the identifier and the corrupted state take part in equality. Title, anchor, dates
      // and every other field are ignored, so two marks with the same identifier but different
      // content are equal.
      if (this.markIdentifier == null)
      {
         if (other.markIdentifier != null)
         {
            return false;
         }
      }
      else if (!this.markIdentifier.equals(other.markIdentifier))
      {
         return false;
      }
      // Both marks must agree on corrupted. Since setCorrupted can flip it, two marks that were
      // equal stop being equal once only one of them is changed.
      if (this.isCorrupted())
      {
         if (!other.isCorrupted())
         {
            return false;
         }
      }
      else if (other.isCorrupted())
      {
         return false;
      }
      return true;
   }

   /**
    * @return anchor.
    */
   public final MarkAnchor getAnchor()
   {
      return this.anchor;
   }

   /**
    * Returns the author.
    * @return String representing the author.
    */
   public String getAuthor()
   {
      return this.author;
   }

   public List<ConsultationContextIdentifier> getConsultationContextIdentifiers()
   {
      return consultationContextIdentifiers;
   }

   public Link getConsultationLink()
   {
      return consultationLink;
   }

   public ConsultationContextIdentifier getContextID()
   {
      return contextID;
   }

   /**
    * @return creationDate.
    */
   public final Date getCreationDate()
   {
      return this.creationDate;
   }

   /**
    * @return description.
    */
   public final String getDescription()
   {
      return this.description;
   }

   /**
    * @return markIdentifier.
    */
   public final MarkIdentifier getMarkIdentifier()
   {
      return this.markIdentifier;
   }

   /**
    * @return markType.
    */
   public final MarkType getMarkType()
   {
      return this.markType;
   }

   /**
    * Return the message.
    * @return message - string.
    */
   public String getMessage()
   {
      return message;
   }

   /**
    * Returns the Mark's restriction.
    * @return a Restriction structure.
    */
   public final Restriction getRestriction()
   {
      return this.restriction;
   }

   /**
    * Returns the title.
    * @return String representing the title.
    */
   public final String getTitle()
   {
      return this.title;
   }

   /**
    * @return hashCode.
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      // Hashes the identifier only and leaves out corrupted, so the hash stays stable across
      // setCorrupted and consistent with equals. A null identifier gives 31 * 1 + 0 = 31.
      result = prime * result + ((this.markIdentifier == null) ? 0 : this.markIdentifier.hashCode());
      return result;
   }

   public boolean isCorrupted()
   {
      return corrupted;
   }

   /**
    * @param corrupted
    */
   public void setCorrupted(boolean corrupted)
   {
      // Changing this changes how equals compares this mark with others, but not its hash code.
      this.corrupted = corrupted;
   }

   /**
    * @param message
    */
   public void setMessage(String message)
   {
      this.message = message;
   }

   /**
    * toString.
    */
   @Override
   public String toString()
   {
      // Leaves out context identifiers, message, corrupted state and consultation link.
      return "(title=" + this.title + ", markIdentifier=" + this.markIdentifier + ", markType=" + this.markType + ", anchor=" + this.anchor
            + ", restriction=" + this.restriction + ", author=" + this.author + ", creationDate=" + this.creationDate + ", description=" + this.description + ")";
   }

   /**
    * <p>
    * Mark's absolute type.<br>
    * There are 2 types of marks :
    * <ul>
    * <li>Annotation
    * <li>Bookmark
    * </ul>
    * Thus, a structure involving "Mark" should always be linked with a MarkType (who is either Annotation or Bookmark).
    */
   public enum MarkType
   {
      /**
       * Annotation.<br>
       * An Annotation contains a text description.
       */
      ANNOTATION,
      /**
       * Bookmark.<br>
       * A Bookmark doesn't contain a text description.
       */
      BOOKMARK;
   }

}
