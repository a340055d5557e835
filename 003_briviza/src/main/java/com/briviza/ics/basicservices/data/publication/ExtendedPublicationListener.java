package com.briviza.ics.basicservices.data.publication;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;

import java.net.URI;

/**
 * Extends the PublicationListener interface with other events status.
 */
public class ExtendedPublicationListener implements PublicationStatusListener
{
   /**
    * The initialization status of the publication. The initial state is FINISHED.
    */
   private PublicationListenerInterface.EventStatus initializationStatus;

   /**
    * The publication identifier.
    */
   private final PublicationIdentifier publicationIdentifier;

   /**
    * The PublicationImpl on which the update events are notified.
    */
   private final PublicationImpl publicationImpl;

   /**
    * Constructor. Set the update status to FINISHED.
    * @param pPublicationImpl the publication associated with this listener.
    */
   public ExtendedPublicationListener(final PublicationImpl pPublicationImpl)
   {
      super();
      publicationImpl = pPublicationImpl;
      // The identifier is captured once. Later events are matched against it rather than against
      // the publication.
      this.publicationIdentifier = publicationImpl.getIdentifier();
      // The status reads FINISHED until the first matching event arrives.
      this.initializationStatus = PublicationListenerInterface.EventStatus.FINISHED;
   }

   /**
    * @return the publication associated with this listener.
    */
   public PublicationImpl getPublicationImpl()
   {
      return publicationImpl;
   }

   /**
    * Notify the closing of the publication.
    */
   public void publicationClosed(final PublicationIdentifier pPublicationIdentifier)
   {
      // do nothing
   }

   /**
    * Notify the publication initialization status update.
    * @param pPublicationIdentifier the publication identifier
    * @param pStatus the update status
    * @param pErrorStatus the error status
    */
   public void publicationInitializationStatusChanged(final PublicationIdentifier pPublicationIdentifier,
         final PublicationListenerInterface.EventStatus pStatus,
         final PublicationStatusListener.ErrorStatus pErrorStatus)
   {
      // Events for other publications are ignored. Every matching status, including repeats, is
      // pushed to the publication with no change check.
      if (pPublicationIdentifier.equals(publicationIdentifier))
      {
         initializationStatus = pStatus;
         publicationImpl.setInitializationStatus(initializationStatus);
      }
   }

   /**
    * Notify the publication opening.
    */
   public void publicationOpened(final PublicationIdentifier pPublicationIdentifier)
   {
      // nothing to do.
   }

   /**
    * Notify the update of the publication properties.
    */
   public void publicationPropertiesChanged(final PublicationIdentifier pPublicationIdentifier,
         final PublicationStatusListener.UpdatedProperty pProperty)
   {
      // nothing to do.
   }

   /**
    * Notify the publication registration.
    */
   public void publicationRegistered(final PublicationIdentifier pPublicationIdentifier, final URI pPublicationURI) throws Exception
   {
      // nothing to do.
   }
}
