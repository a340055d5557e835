/*
 * Describes one pending update of a publication. It holds the update qualifier, the list of update
 * identifiers and a flag telling whether the update changes the revision date. Questions about the
 * publication itself, namely its identifier, open and lock state and whether enough disk space
 * exists to copy it, are delegated to the PublicationImpl on each call, so answers reflect its
 * state at call time.
 */
package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateQualifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateReport;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;

/**
 * The Class UpdateReportImpl.
 * 
 * 
 */
public class UpdateReportImpl implements UpdateReport, Serializable {

   /**
    * Serial version.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Divisor that turns the directory size in bytes into the kilobyte unit compared with free
    * space.
    */
   private static final int ONE_THOUSAND = 1000;

   /**
    * Update identifier.
    */
   private List<UpdateIdentifier> updateIdentifiers;

   /** The update qualfier. */
   private final UpdateQualifier updateQualifier;

   /** The publication. */
   private final PublicationImpl publication;

   /** The flag for revision date variation. */
   private boolean modifiesRevDate;
   /**
    * Constructor.
    * 
    * @param modifiesRevDate
    *           whether the update modifies the revision date
    */
   public UpdateReportImpl(UpdateQualifier updateQualifier, UpdateIdentifier updateIdentifier, PublicationImpl publication,
         boolean modifiesRevDate) {
      // Delegates the shared fields, then builds a mutable list holding just the one identifier.
      this(updateQualifier, publication, modifiesRevDate);
      updateIdentifiers = new ArrayList<>();
      updateIdentifiers.add(updateIdentifier);
   }

   /**
    * Leaves the identifier list null; only the public constructor calls it, and that constructor
    * fills the list right after.
    */
   private UpdateReportImpl(UpdateQualifier updateQualifier, PublicationImpl publication,
         boolean modifiesRevDate) {
      this.publication = publication;
      this.updateQualifier = updateQualifier;
      this.modifiesRevDate = modifiesRevDate;
   }

   @Override
   public boolean canPublicationBeCopied() {
      // java.io.File accepts only a file-scheme URI here, otherwise it throws
      // IllegalArgumentException.
      File publicationFolder = new File(publication.getUri());
      try {
         // free space in Kb, directory size converted from bytes to Kb
         return (FileSystemUtils.freeSpaceKb(publicationFolder.getAbsolutePath()) > FileUtils
               .sizeOfDirectory(publicationFolder) / ONE_THOUSAND);
      } catch (IOException e) {
         // An I/O failure while measuring is reported as cannot copy rather than propagated.
         return false;
      }
   }

   @Override
   public PublicationIdentifier getPublicationIdentifier() {
      return publication.getIdentifier();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.briviza.ics.basicservices.interfaces.manager.administration.UpdateReport#getUpdateIdentifiers()
    */
   @Override
   public List<UpdateIdentifier> getUpdateIdentifiers() {
      // The internal list itself is returned, so changes made by a caller alter this report.
      return updateIdentifiers;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.briviza.ics.basicservices.interfaces.manager.administration.UpdateReport#getUpdateQualifier()
    */
   @Override
   public UpdateQualifier getUpdateQualifier() {
      return updateQualifier;
   }

   @Override
   public boolean isPublicationLocked() {
      // Asks the publication's lock manager on every call, so the result is not cached.
      return publication.getLockManager().isPublicationLocked();
   }

   @Override
   public boolean isPublicationOpen() {
      return publication.isOpen();
   }

   @Override
   public boolean modifiesRevDate() {
      return modifiesRevDate;
   }

   /**
    * Lets the revision-date flag change after construction even though the other fields are final.
    */
   public void setModifiesRevDate(boolean modifiesRevDate) {
      this.modifiesRevDate = modifiesRevDate;
   }

   @Override
   public String toString() {
      // For a publication P with updates U1 and U2 the result is "UpdateReport :
      // [PublicationIdentifier : P ; UpdateIdentifiers : - U1, U2,  - ]", trailing separator
      // included.
      final StringBuilder stringBuilder = new StringBuilder("UpdateReport : [");
      stringBuilder.append("PublicationIdentifier : ");
      stringBuilder.append(publication.getIdentifier().getIdentifier());
      stringBuilder.append(" ; UpdateIdentifiers : - ");
      for (UpdateIdentifier updateIdentifier : updateIdentifiers) {
         stringBuilder.append(updateIdentifier.getIdentifier());
         stringBuilder.append(", ");
      }
      stringBuilder.append(" - ");
      stringBuilder.append("]");
      return stringBuilder.toString();
   }

}
