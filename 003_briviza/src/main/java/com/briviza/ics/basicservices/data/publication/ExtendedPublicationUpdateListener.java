/*
 * Keeps the latest status for each of a publication's three update kinds (online, offline
 * copy-and-update, offline replace) and passes them to the owning PublicationImpl. Only the
 * set-based updateStatusChanged changes any state; the other callbacks do nothing, and
 * publicationCopied returns null. Each event for this publication overwrites one of the three
 * fields. A combined UpdateStatus built from all three is then set, so the two kinds not named in
 * the event keep their last recorded values.
 */
package com.briviza.ics.basicservices.data.publication;

import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;

import java.net.URI;
import java.util.Set;

/**
 * Extends the PublicationUpdateListener interface with other events status.
 */
public class ExtendedPublicationUpdateListener implements PublicationUpdateListener
{
   /**
    * The update status.
    */

   private PublicationListenerInterface.EventStatus onlineUpdateStatus;
   /**
    * Offline copy-and-update status; it changes only on events whose UpdateStatus is
    * OFFLINE_COPY_AND_UPDATE.
    */
   private PublicationListenerInterface.EventStatus offlineUpdateStatusCopyAndUpdate;
   /**
    * Offline replace status; it receives the event status for every UpdateStatus other than ONLINE
    * and OFFLINE_COPY_AND_UPDATE.
    */
   private PublicationListenerInterface.EventStatus offlineUpdateStatusReplace;
   
   /**
    * The PublicationImpl on which the update events are notified.
    */
   private final PublicationImpl publicationImpl;

   /**
    * Constructor. Set the update status to FINISHED.
    * @param pPublicationImpl the publication associated with this listener. 
    */
   public ExtendedPublicationUpdateListener(final PublicationImpl pPublicationImpl)
   {
      publicationImpl = pPublicationImpl;
      // All three kinds start as FINISHED, so the first combined status reports any kind that has
      // had no event yet as finished.
      this.onlineUpdateStatus = PublicationListenerInterface.EventStatus.FINISHED;
      this.offlineUpdateStatusCopyAndUpdate = PublicationListenerInterface.EventStatus.FINISHED;
      this.offlineUpdateStatusReplace = PublicationListenerInterface.EventStatus.FINISHED;
   }

   /**
    * @return the publication associated with this listener.
    */
   public PublicationImpl getPublicationImpl()
   {
      return publicationImpl;
   }

   /**
    * Modification events leave the three stored statuses unchanged.
    */
   public void modificationStatusChanged(final ModificationIdentifier pModificationIdentifier,
         final PublicationIdentifier pPublicationIdentifier,
         final PublicationListenerInterface.EventStatus pStatus,
         final PublicationStatusListener.ErrorStatus pErrorStatus,
         final UpdateIdentifier pCurrentUpdateIdentifier)
   {
      // nothing to do.
   }

   /**
    * Nothing is copied, and null is returned to the caller.
    */
   public PublicationIdentifier publicationCopied(final PublicationIdentifier pOriginalPublication,
         final URI pCopyURI,
         final boolean pKeepIdentity) throws ApiException
   {
      // nothing to do.
      return null;
   }

   /**
    * Single-update events are ignored; only the set-based overload below updates the statuses.
    */
   public void updateStatusChanged(final UpdateIdentifier pUpdateIdentifier,
         final PublicationUpdateListener.UpdateStatus pUpdateStatus,
         final PublicationListenerInterface.EventStatus pEventStatus,
         final PublicationIdentifier pPublicationIdentifier)
   {
      // nothing to do.

   }

   public void updateStatusChanged(final Set<UpdateIdentifier> pUpdates,
         final PublicationUpdateListener.UpdateStatus pStatus,
         final PublicationListenerInterface.EventStatus pEventStatus,
         final PublicationIdentifier pPublicationIdentifier)
   {
      // Events with a null identifier, or for another publication, are dropped before any field
      // changes, so this listener only records its own publication's status.
      if (pPublicationIdentifier == null || !pPublicationIdentifier.equals(publicationImpl.getIdentifier()))
      {
         return;
      }

      // update the current update status of the publication
      if (pStatus.equals(PublicationUpdateListener.UpdateStatus.ONLINE))
         {
         this.onlineUpdateStatus = pEventStatus;
         }
      else if (pStatus.equals(PublicationUpdateListener.UpdateStatus.OFFLINE_COPY_AND_UPDATE))
         {
         this.offlineUpdateStatusCopyAndUpdate = pEventStatus;
         }
      else
      {
         // This branch acts as the catch-all, so any update kind other than the two tested above
         // is treated as offline replace.
         this.offlineUpdateStatusReplace = pEventStatus;
      }
         
      // The event changes only one of the three values passed here, e.g. an ONLINE event replaces
      // the first value while both offline values stay as last recorded.
      publicationImpl.setUpdateStatus(new com.briviza.ics.basicservices.interfaces.data.administration.UpdateStatus(
            this.onlineUpdateStatus,
            this.offlineUpdateStatusCopyAndUpdate,
            this.offlineUpdateStatusReplace));
   }

}
