package com.briviza.ics.basicservices.interfaces.data.consultation;

import com.briviza.ics.basicservices.interfaces.data.administration.DefragmentationStatus;
import com.briviza.ics.basicservices.interfaces.data.administration.PublicationsRepository;
import com.briviza.ics.basicservices.interfaces.data.administration.StructuralDocumentConfiguration;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateStatus;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;

import java.io.Serializable;
import java.net.URI;
import java.util.Locale;

/**
 * <p>
 * Publication represents an S1000D publication and is used to perform consultation operations.<br>
 */
public interface Publication extends Serializable
{
   /**
    * @return  - Returns true if comments meta-datas adding is allowed on the publication.
    */
   public boolean acceptsAirlineComments();

   /**
    * Implementations become Serializable through this interface, so any field they hold must be
    * serializable or transient for serialization to succeed.
    */
   public PublicationManager.PublicationAccess getAccess();

   /**
    * Returned as a plain int; this interface sets no range or unit for the rate, nor for the
    * structural one below.
    */
   public int getBlobBaseFragmentationRate();

   /**
    * @return defragmentationStatus
    */
   public DefragmentationStatus getDefragmentationStatus();

   public PublicationIdentifier getIdentifier();

   /**
    * InitializationStatus.
    * @return - initialization Status - EventStatus.
    */
   public PublicationListenerInterface.EventStatus getInitializationStatus();

   /**
    * @return  - Returns the publication issue number.
    */
   public String getIssueNumber();

   public Locale getLocale();

   public PublicationsRepository getPublicationsRepository();

   public PublicationManager.PublicationStatus getStatus();

   public int getStructuralBaseFragmentationRate();

   /**
    * Returns configuration used for document fragmentation
    */
   public StructuralDocumentConfiguration getStructuralDocumentConfiguration();

   public String getTitle();

   public UpdateStatus getUpdateStatus();

   public URI getUri();

   /**
    * Checks whether the publication is consistent with the database.
    * @return true if consistent
    * @throws PublicationException
    */
   public boolean isConsistentWithDatabase() throws PublicationException;

   /**
    * Returns true if the publication has an existing mark(s).
    * @return   boolean - true or false
    */
   public boolean isMarkExists();

   public boolean isOpen();

   /**
    * Set structuralDocumentConfiguration
    * @param structuralDocumentConfiguration
    */
   public void setStructuralDocumentConfiguration(StructuralDocumentConfiguration structuralDocumentConfiguration);

   /**
    * Redeclared only to put toString in the interface contract. Every implementation already
    * inherits one from Object, so none is forced to override it.
    */
   @Override
   public String toString();

}
