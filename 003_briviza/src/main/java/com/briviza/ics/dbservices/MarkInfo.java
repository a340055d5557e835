package com.briviza.ics.dbservices;

import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.Date;
import java.util.List;

/**
 * Mark Information in database
 * 
 */
public class MarkInfo
{

   /**
    * The fields from publicationIdentifier to markAnchor take part in equals and hashCode; the
    * fields declared below them do not.
    */
   private PublicationIdentifier publicationIdentifier;
   private MarkIdentifier markIdentifier;
   private Restriction restriction;
   private Mark.MarkType markType;
   private String markTitle;
   private String description;

   private String author;
   private XPath xPath;
   private XPath subPath;
   private List<MarkAnchor.Type> anchorTypes;
   private Date creationDate;
   private MarkAnchor markAnchor;

   // Used in case of mark import failure (useful for a report)
   private String importMessage;

   // Used in the case of corrupted marks (for checking)
   private boolean isMarkCorrupted;

   // Used to store contextID
   private String contextID;

   // Used to store the consultation link
   private final Link consultationLink;

   /**
    * Constructor for Mark
    * 
    * @param markIdentifier
    *           markId
    * @param publicationIdentifier
    *           Publication Id
    * @param xPath
    *           xPath
    * @param subPath
    *           subPath
    * @param creationDate
    *           creation Date
    * @param description
    *           Description
    * @param author
    *           Author
    * @param markType
    *           mark Type
    * @param markTitle
    *           htmlTitle
    * @param restriction
    *           markRestriction
    * @param anchor
    *           mark anchor
    * @param anchorTypes
    *           list of anchorTypes
    * @param contextID
    *           context ID
    * @param consultationLink
    *           consultation link
    */
   public MarkInfo(MarkIdentifier markIdentifier,
	 PublicationIdentifier publicationIdentifier, XPath xPath,
	 XPath subPath, Date creationDate, String description, String author,
	 Mark.MarkType markType, String markTitle, Restriction restriction,
	 MarkAnchor anchor, List<MarkAnchor.Type> anchorTypes, String contextID,
	 Link consultationLink)
   {
      // A new mark starts with no import message and is not flagged as corrupted. Lists and other
      // objects are kept as given, not copied.
      this.markIdentifier = markIdentifier;
      this.publicationIdentifier = publicationIdentifier;
      this.markAnchor = anchor;
      this.description = description;
      this.author = author;
      this.xPath = xPath;
      this.subPath = subPath;
      this.creationDate = creationDate;
      this.markIdentifier = markIdentifier;
      this.restriction = restriction;
      this.anchorTypes = anchorTypes;
      this.markType = markType;
      this.markTitle = markTitle;
      this.importMessage = null;
      this.isMarkCorrupted = false;
      this.contextID = contextID;
      this.consultationLink = consultationLink;
   }

   /**
    * Equality covers the twelve descriptive fields only. importMessage, isMarkCorrupted, contextID
    * and consultationLink are ignored, so two marks that differ only there are equal. Two null
    * fields count as equal.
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
      MarkInfo other = (MarkInfo) obj;
      if (anchorTypes == null)
      {
	 if (other.anchorTypes != null)
	 {
	    return false;
	 }
      }
      else if (!anchorTypes.equals(other.anchorTypes))
      {
	 return false;
      }
      if (author == null)
      {
	 if (other.author != null)
	 {
	    return false;
	 }
      }
      else if (!author.equals(other.author))
      {
	 return false;
      }
      if (creationDate == null)
      {
	 if (other.creationDate != null)
	 {
	    return false;
	 }
      }
      else if (!creationDate.equals(other.creationDate))
      {
	 return false;
      }
      if (description == null)
      {
	 if (other.description != null)
	 {
	    return false;
	 }
      }
      else if (!description.equals(other.description))
      {
	 return false;
      }
      if (markAnchor == null)
      {
	 if (other.markAnchor != null)
	 {
	    return false;
	 }
      }
      else if (!markAnchor.equals(other.markAnchor))
      {
	 return false;
      }
      // markIdentifier, markType, subPath and xPath are compared by their string forms; the other
      // fields use equals.
      if (markIdentifier == null)
      {
	 if (other.markIdentifier != null)
	 {
	    return false;
	 }
      }
      else if (!markIdentifier.toString().equals(other.markIdentifier.toString()))
      {
	 return false;
      }
      if (markTitle == null)
      {
	 if (other.markTitle != null)
	 {
	    return false;
	 }
      }
      else if (!markTitle.equals(other.markTitle))
      {
	 return false;
      }
      if (markType == null)
      {
	 if (other.markType != null)
	 {
	    return false;
	 }
      }
      else if (!markType.toString().equals(other.markType.toString()))
      {
	 return false;
      }
      if (publicationIdentifier == null)
      {
	 if (other.publicationIdentifier != null)
	 {
	    return false;
	 }
      }
      else if (!publicationIdentifier.equals(other.publicationIdentifier))
      {
	 return false;
      }
      if (restriction == null)
      {
	 if (other.restriction != null)
	 {
	    return false;
	 }
      }
      else if (!restriction.equals(other.restriction))
      {
	 return false;
      }
      if (subPath == null)
      {
	 if (other.subPath != null)
	 {
	    return false;
	 }
      }
      else if (!subPath.toString().equals(other.subPath.toString()))
      {
	 return false;
      }
      if (xPath == null)
      {
	 if (other.xPath != null)
	 {
	    return false;
	 }
      }
      else if (!xPath.toString().equals(other.xPath.toString()))
      {
	 return false;
      }
      return true;
   }

   /**
    * Gets anchorTypes.
    * 
    * @return anchorTypes
    */
   public List<MarkAnchor.Type> getAnchorTypes()
   {
      // Returns the stored list itself, so changes made through it change this mark and its hash.
      return anchorTypes;
   }

   /**
    * Gets author name.
    * 
    * @return the Mark's author name
    */
   public String getAuthor()
   {
      return author;
   }

   /**
    * getConsulationLink
    * 
    * @return consultationLink
    */
   public Link getConsultationLink()
   {
      // consultationLink is final: it is set once by the constructor and has no setter.
      return consultationLink;
   }

   /**
    * Gets contextID
    * 
    * @return contextID
    */
   public String getContextID()
   {
      return contextID;
   }

   /**
    * Gets creation date.
    * 
    * @return the Mark's creation date
    */
   public Date getCreationDate()
   {
      return creationDate;
   }

   /**
    * Gets mark's description.
    * 
    * @return mark's description
    */
   public String getDescription()
   {
      return description;
   }

   /**
    * Gets {@link MarkAnchor}.
    * 
    * @return markAnchor
    */
   public MarkAnchor getMarkAnchor()
   {
      return markAnchor;
   }

   /**
    * Gets {@link MarkIdentifier}.
    * 
    * @return markIdentifier
    */
   public MarkIdentifier getMarkIdentifier()
   {
      return markIdentifier;
   }

   /**
    * Gets html title.
    * 
    * @return html title
    */
   public String getMarkTitle()
   {
      return markTitle;
   }

   /**
    * Gets mark type.
    * 
    * @return mark type
    */
   public Mark.MarkType getMarkType()
   {
      return markType;
   }

   /**
    * Gets message.
    * 
    * @return message
    */
   public String getMessage()
   {
      // Null until setMessage is called.
      return importMessage;
   }

   /**
    * Gets {@link PublicationIdentifier}.
    * 
    * @return publicationIdentifier
    */
   public PublicationIdentifier getPublicationIdentifier()
   {
      return publicationIdentifier;
   }

   /**
    * Gets {@link Restriction}.
    * 
    * @return restriction
    */
   public Restriction getRestriction()
   {
      return restriction;
   }

   /**
    * Gets subPath.
    * 
    * @return subPath
    */
   public XPath getSubPath()
   {
      return subPath;
   }

   /**
    * Gets xPath.
    * 
    * @return xPath
    */
   public XPath getXPath()
   {
      return xPath;
   }

   /**
    * Hashes the same twelve fields as equals, in alphabetical order. Each step computes result =
    * 31 * result + fieldHash, with 0 for a null field. Int overflow wraps around.
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;

      // The multiply runs even for a null field, so each field keeps a fixed weight. For example,
      // with only anchorTypes set, to hash h, the result is (31 + h) multiplied by 31 eleven more
      // times.
      result = prime * result;
      if (anchorTypes != null)
      {
	 result += anchorTypes.hashCode();
      }

      result = prime * result;
      if (author != null)
      {
	 result += author.hashCode();
      }

      result = prime * result;
      if (creationDate != null)
      {
	 result += creationDate.hashCode();
      }

      result = prime * result;
      if (description != null)
      {
	 result += description.hashCode();
      }

      result = prime * result;
      if (markAnchor != null)
      {
	 result += markAnchor.hashCode();
      }

      result = prime * result;
      if (markIdentifier != null)
      {
	 result += markIdentifier.hashCode();
      }

      result = prime * result;
      if (markTitle != null)
      {
	 result += markTitle.hashCode();
      }

      result = prime * result;
      if (markType != null)
      {
	 result += markType.hashCode();
      }

      result = prime * result;
      if (publicationIdentifier != null)
      {
	 result += publicationIdentifier.hashCode();
      }

      result = prime * result;
      if (restriction != null)
      {
	 result += restriction.hashCode();
      }

      result = prime * result;
      if (subPath != null)
      {
	 result += subPath.hashCode();
      }

      result = prime * result;
      if (xPath != null)
      {
	 result += xPath.hashCode();
      }

      return result;
   }

   /**
    * @return boolean
    */
   public boolean isMarkCorrupted()
   {
      // False until setMarkCorrupted(true) is called; this flag is not part of equality.
      return isMarkCorrupted;
   }

   /**
    * Sets the anchorTypes.
    * 
    * @param anchorTypes
    *           to set
    */
   public void setAnchorTypes(List<MarkAnchor.Type> anchorTypes)
   {
      // Stores the list as given, not copied. Changing it later alters equals and hashCode, so
      // avoid doing that while the mark is a key in a hash-based collection.
      this.anchorTypes = anchorTypes;
   }

   /**
    * Sets author name.
    * 
    * @param author
    *           the Mark's author name
    */
   public void setAuthor(String author)
   {
      this.author = author;
   }

   /**
    * Sets contextID.
    * 
    * @param contextID
    *           the contextID to set
    */
   public void setContextID(String contextID)
   {
      this.contextID = contextID;
   }

   /**
    * Sets {@link Date}.
    * 
    * @param creationDate
    *           to set
    */
   public void setCreationDate(Date creationDate)
   {
      this.creationDate = creationDate;
   }

   /**
    * Sets mark's description.
    * 
    * @param description
    *           mark's description
    */
   public void setDescription(String description)
   {
      this.description = description;
   }

   /**
    * Sets {@link MarkAnchor}.
    * 
    * @param markAnchor
    *           to set
    */
   public void setMarkAnchor(MarkAnchor markAnchor)
   {
      this.markAnchor = markAnchor;
   }

   /**
    * Sets if is marked isMarkCorrupted.
    * 
    * @param isMarkCorrupted
    *           is the mark corrupted
    */
   public void setMarkCorrupted(boolean isMarkCorrupted)
   {
      this.isMarkCorrupted = isMarkCorrupted;
   }

   /**
    * Sets {@link MarkIdentifier}.
    * 
    * @param markIdentifier
    *           identifier to set
    */
   public void setMarkIdentifier(MarkIdentifier markIdentifier)
   {
      // This changes equality and the hash, so a mark held in a hash set or map must be
      // re-inserted after the call.
      this.markIdentifier = markIdentifier;
   }

   /**
    * Sets html title.
    * 
    * @param markTitle
    *           title to set
    */
   public void setMarkTitle(String markTitle)
   {
      this.markTitle = markTitle;
   }

   /**
    * Sets mark type.
    * 
    * @param markType
    *           the mark type to set
    */
   public void setMarkType(Mark.MarkType markType)
   {
      this.markType = markType;
   }

   /**
    * Sets message.
    * 
    * @param importMsg
    *           message
    */
   public void setMessage(String importMsg)
   {
      this.importMessage = importMsg;
   }

   /**
    * Sets {@link PublicationIdentifier}.
    * 
    * @param dbMark
    *           identifier to set
    */
   public void setPublicationIdentifier(PublicationIdentifier dbMark)
   {
      this.publicationIdentifier = dbMark;
   }

   /**
    * Sets {@link Restriction}.
    * 
    * @param restriction
    *           the Mark's restriction
    */
   public void setRestriction(Restriction restriction)
   {
      this.restriction = restriction;
   }

   /**
    * Sets {@link XPath} subPath.
    * 
    * @param subPath
    *           the SingleMark's subPath
    */
   public void setSubPath(XPath subPath)
   {
      this.subPath = subPath;
   }

   /**
    * Sets {@link XPath}.
    * 
    * @param xPath
    *           the SingleMark's xPath
    */
   public void setXPath(XPath xPath)
   {
      this.xPath = xPath;
   }
}
